package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.app.Activity;

import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;

/**
 * Registers the fragment with the library manager again, which loads the library again; skipped
 * once the fragment has left its activity.
 */
final class LibraryRetryRunnable implements Runnable {

	final LibraryIssuesFragment fragment;

	LibraryRetryRunnable(final LibraryIssuesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		final Activity activity = fragment.getActivity();
		// The retry may run after the fragment has been detached, and without an activity there is
		// no context for the library manager, so it is skipped.
		if (activity != null && fragment.isAdded()) {
			LibraryManager.getInstance(activity).registerCallback(fragment);
		}
	}
}
