/*
 * Turns license-check results into DownloadStateListener states: allow reports 0, dontAllow 1 and
 * applicationError 2, and the reason codes are ignored. On allow, the first expansion file's name
 * and size are saved through the editor, but only when the policy knows both.
 */
package com.alvavex.svenbenny.whitelabelapplication.singleissue;

import android.content.SharedPreferences;

import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public final class LicenseVerifier implements LicenseCheckerCallback {
	final APKExpansionPolicy validator;
	final SharedPreferences.Editor editor;
	final DownloadStateListener listener;

	public LicenseVerifier(APKExpansionPolicy validator, SharedPreferences.Editor editor, DownloadStateListener listener) {
		this.validator = validator;
		this.editor = editor;
		this.listener = listener;
	}

	@Override
	public final void allow(int reason) {
		if (validator.getExpansionFileName(0) != null && validator.getExpansionFileSize(0) != -1) {
			editor.putString("Single_issue_file_name", validator.getExpansionFileName(0));
			editor.putLong("Single_issue_file_size", validator.getExpansionFileSize(0));
			System.out.println("Set: " + validator.getExpansionFileName(0) + " size: " + validator.getExpansionFileSize(0));
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background, before the listener is told.
			editor.apply();
		}

		listener.onStateChanged(0);
	}

	@Override
	public final void dontAllow(int reason) {
		listener.onStateChanged(1);
	}

	@Override
	public final void applicationError(int errorCode) {
		listener.onStateChanged(2);
	}
}
