/*
 * Consumes every touch on the view it is attached to: onTouch returns true without looking at the
 * event, so each touch counts as handled.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Just consume touch events.
 */
final class ImportExportTouchListener implements View.OnTouchListener {

	final ImportExportFragment	fragment;

	ImportExportTouchListener(ImportExportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
