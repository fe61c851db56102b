package com.alvavex.svenbenny.applib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
	/**
	 * The dialog cannot be dismissed by the user, because setCancelable(false) is set here and cancel is
	 * turned off again on the dialog.
	 */
	public ProgressDialogFragment() {
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		MegabyteProgressDialog dialog = new MegabyteProgressDialog(getActivity());
		Bundle args = getArguments();
		if(null != args) {
			// The "max" argument is read only when the fragment has arguments; without it the bar
			// keeps its default maximum.
			dialog.setMax(args.getInt("max"));
		}

		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	public final void setProgress(int progress) {
		// Before the dialog is created, getDialog() is null and the update is dropped, not queued.
		MegabyteProgressDialog dialog = (MegabyteProgressDialog)getDialog();
		if(dialog != null) {
			dialog.setProgress(progress);
		}
	}
}
