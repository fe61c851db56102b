package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.driven.R;
import com.alvavex.svenbenny.whitelabelapplication.wizard.ImportWizardFragment;

/**
 * Starts the import wizard when clicking the "Import" button.
 */
final class ImportClickListener implements View.OnClickListener {

	final ImportExportFragment	fragment;

	ImportClickListener(ImportExportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.showImportTitle();

		final FragmentTransaction frgManager = fragment.getFragmentManager().beginTransaction();
		// Adds the wizard to the content frame and adds the transaction to the back stack under
		// the same tag, so Back returns here.
		frgManager.add(R.id.contentFrame,
				new ImportWizardFragment(), "import_wizard");
		frgManager.addToBackStack("import_wizard");
		frgManager.commit();
	}
}
