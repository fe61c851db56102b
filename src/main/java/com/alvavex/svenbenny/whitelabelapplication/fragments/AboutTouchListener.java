/*
 * Returning true marks every touch as handled, so touches on the view it is set on never reach the
 * views beneath it.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Just consume touch events.
 */
final class AboutTouchListener implements View.OnTouchListener {

	final AboutFragment	fragment;

	AboutTouchListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
