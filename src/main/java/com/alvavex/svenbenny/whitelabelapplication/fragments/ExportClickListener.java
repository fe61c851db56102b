package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.driven.R;
import com.alvavex.svenbenny.whitelabelapplication.wizard.ExportWizardFragment;

/**
 * Starts the export wizard when clicking the "Export" button.
 */
final class ExportClickListener implements View.OnClickListener {

	final ImportExportFragment	fragment;

	ExportClickListener(ImportExportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.showExportTitle();

		final FragmentTransaction frgManager = fragment.getFragmentManager().beginTransaction();
		// Adds the wizard to the content frame and adds the transaction to the back stack under
		// the same tag, so Back returns here.
		frgManager.add(R.id.contentFrame,
				new ExportWizardFragment(), "export_wizard");
		frgManager.addToBackStack("export_wizard");
		frgManager.commit();
	}
}
