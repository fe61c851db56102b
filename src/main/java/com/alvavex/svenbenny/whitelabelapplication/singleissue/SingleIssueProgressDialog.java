/*
 * Uses the base progress dialog fragment's dialog unchanged, except for its title, which comes
 * from the single-issue download string.
 */
package com.alvavex.svenbenny.whitelabelapplication.singleissue;

import android.app.Dialog;
import android.os.Bundle;

import com.driven.R;
import com.alvavex.svenbenny.applib.ProgressDialogFragment;

public final class SingleIssueProgressDialog extends ProgressDialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setTitle(R.string.single_issue_download_title);

		return dialog;
	}
}
