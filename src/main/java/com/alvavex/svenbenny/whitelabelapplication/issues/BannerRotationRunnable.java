package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.support.v4.view.PagerAdapter;

/**
 * Shows the next banner (after the last one, the first) and runs again after the banner interval.
 */
final class BannerRotationRunnable implements Runnable {

	final LibraryIssuesFragment fragment;

	BannerRotationRunnable(final LibraryIssuesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		final PagerAdapter adapter = fragment.bannerView != null ? fragment.bannerView.getAdapter() : null;
		// With one banner or none nothing rotates, but the runnable still reschedules itself.
		if (adapter != null && adapter.getCount() > 1) {
			// Example: on banner 2 of 3 the next is (2 + 1) % 3 = 0.
			fragment.bannerView.setCurrentItem((fragment.bannerView.getCurrentItem() + 1) % adapter.getCount(), true);
		}
		// Keeps running until it is removed from the fragment's handler.
		fragment.handler.postDelayed(this, fragment.bannerChangeInterval);
	}
}
