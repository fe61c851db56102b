/*
 * Shows a title-less dialog styled with StyleIds.LicensesPopup whose whole content is inflated
 * from LayoutIds.license_dialog_fragment.
 */
package com.alvavex.svenbenny.applib;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class LicenseDialogFragment extends DialogFragment {
	public static LicenseDialogFragment newInstance() {
		return new LicenseDialogFragment();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStyle must run before the dialog is built, which is why it is called in onCreate
		// rather than onCreateView.
		setStyle(STYLE_NO_TITLE, StyleIds.LicensesPopup);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.license_dialog_fragment, container, false);
	}
}
