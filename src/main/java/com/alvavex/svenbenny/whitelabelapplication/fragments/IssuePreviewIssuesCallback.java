/*
 * Merges the issues loaded by ServicePlusManager into IssuePreviewFragment.products. An existing
 * type 0 entry with the same id is updated through setFromIssue; otherwise a new ProductInfo is
 * appended. It then posts refreshTask to the UI thread if the fragment still has an activity, and
 * asks BillingFacade for details of all products.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;

import com.alvavex.svenbenny.serviceplus.ServicePlusIssuesCallback;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;
import com.alvavex.svenbenny.whitelabelapplication.BillingFacade;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.List;

final class IssuePreviewIssuesCallback implements ServicePlusIssuesCallback {

	private final IssuePreviewFragment	fragment;

	IssuePreviewIssuesCallback(IssuePreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onIssuesLoaded(List<ServicePlusIssue> issues) {
		for (final ServicePlusIssue issue : issues) {
			boolean found = false;
			// type 0 marks issue products
			for (final ProductInfo info : fragment.products)
				if (info.getType() == 0)
					if (info.getId() == issue.getId()) {
						info.setFromIssue(issue);
						found = true;
						break;
					}

			if (!found)
				fragment.products.add(new ProductInfo(issue));
		}

		// The billing query below still runs when the fragment has no activity.
		final Activity activity = fragment.getActivity();
		if (activity != null)
			activity.runOnUiThread(fragment.refreshTask);

		BillingFacade.getInstance().queryProductDetails(fragment.products, fragment.productsListener);
	}
}
