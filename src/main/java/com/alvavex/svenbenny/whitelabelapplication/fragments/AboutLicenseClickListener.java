/*
 * Click listener that shows a new LicenseDialogFragment through the owning AboutFragment's
 * fragment manager, under the tag "licenseDialogFragment".
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.view.View;

import com.alvavex.svenbenny.applib.LicenseDialogFragment;

/**
 * Opens the license dialog fragment.
 */
final class AboutLicenseClickListener implements View.OnClickListener {

	/**
	 * Owner whose fragment manager hosts the dialog.
	 */
	final AboutFragment	fragment;

	AboutLicenseClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		LicenseDialogFragment.newInstance().show(fragment.getFragmentManager(), "licenseDialogFragment");
	}
}
