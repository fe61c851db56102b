/*
 * Copies IssuePreviewFragment.products into its pager adapter. The callbacks run it on the UI
 * thread, and it does nothing before the adapter exists.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

/**
 * Refreshes the underlying UI.
 */
final class IssuePreviewRefreshTask implements Runnable {

	private final IssuePreviewFragment	fragment;

	IssuePreviewRefreshTask(IssuePreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.pagerAdapter != null)
			fragment.pagerAdapter.setItems(fragment.products);
	}
}
