/*
 * Shows the import/export screen with two buttons. Each button's listener first calls
 * showImportTitle or showExportTitle to retitle the action bar. It then adds its wizard fragment
 * to the content frame and puts the transaction on the back stack. ImportExportTouchListener
 * consumes touches on the root view.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvavex.svenbenny.applib.BaseActionBarFragment;

public final class ImportExportFragment extends BaseActionBarFragment {

	/**
	 * Package-private so the click listeners can retitle the action bar before opening their
	 * wizards.
	 */
	void showImportTitle() {
		setActionBarTitle(com.driven.R.string.import_title);
	}

	void showExportTitle() {
		setActionBarTitle(com.driven.R.string.export_title);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setActionBarTitle(com.driven.R.string.import_export_title);
		final View view = inflater.inflate(com.driven.R.layout.import_export_fragment, container, false);
		view.setOnTouchListener(new ImportExportTouchListener(this));

		((Button) view.findViewById(com.driven.R.id.importButton)).setOnClickListener(new ImportClickListener(this));
		((Button) view.findViewById(com.driven.R.id.exportButton)).setOnClickListener(new ExportClickListener(this));

		return view;
	}

}
