package com.alvavex.svenbenny.whitelabelapplication.singleissue;

import android.content.SharedPreferences;

import com.google.android.vending.a.b_2;
import com.google.android.vending.a.l;

public final class LicenseVerifier implements l {
	final b_2 validator;
	final SharedPreferences.Editor editor;
	final DownloadStateListener listener;

	public LicenseVerifier(b_2 validator, SharedPreferences.Editor editor, DownloadStateListener listener) {
		this.validator = validator;
		this.editor = editor;
		this.listener = listener;
	}

	@Override
	public final void a() {
		// Name and size of the first file are saved only when both are present; -1 marks an
		// unknown size.
		if (validator.b(0) != null && validator.c(0) != -1) {
			editor.putString("Single_issue_file_name", validator.b(0));
			editor.putLong("Single_issue_file_size", validator.c(0));
			System.out.println("Set: " + validator.b(0) + " size: " + validator.c(0));
			// apply writes asynchronously, so a reader straight after may still see old values.
			editor.apply();
		}

		// State 0 is reported whether or not anything was saved.
		listener.onStateChanged(0);
	}

	@Override
	public final void a(int i) {
		// The int argument is ignored; every call reports state 1.
		listener.onStateChanged(1);
	}

	@Override
	public final void b() {
		listener.onStateChanged(2);
	}
}
