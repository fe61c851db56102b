/*
 * Merges loaded subscriptions into IssuePreviewFragment.products, keeping only those whose
 * displayInIssuesGrid() is true. A type 1 entry with the same id is updated through
 * setFromSubscription; otherwise a new ProductInfo is appended. It then posts refreshTask to the
 * UI thread when an activity is attached, and queries BillingFacade for details of all products.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;

import com.alvavex.svenbenny.serviceplus.ServicePlusSubscriptionsCallback;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;
import com.alvavex.svenbenny.whitelabelapplication.BillingFacade;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.List;

final class IssuePreviewSubscriptionsCallback implements ServicePlusSubscriptionsCallback {

	private final IssuePreviewFragment	fragment;

	IssuePreviewSubscriptionsCallback(IssuePreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSubscriptionsLoaded(List<ServicePlusSubscription> subscriptions) {
		for (final ServicePlusSubscription sub : subscriptions)
			if (sub.displayInIssuesGrid()) {
				boolean found = false;
				// type 1 marks subscription products
				for (final ProductInfo info : fragment.products)
					if (info.getType() == 1)
						if (info.getId() == sub.getId()) {
							info.setFromSubscription(sub);
							found = true;
							break;
						}

				if (!found)
					fragment.products.add(new ProductInfo(sub));
			}

		final Activity activity = fragment.getActivity();
		if (activity != null)
			activity.runOnUiThread(fragment.refreshTask);

		BillingFacade.getInstance().queryProductDetails(fragment.products, fragment.productsListener);
	}

	/**
	 * A failed load changes nothing: products, the pager and billing are left as they were.
	 */
	@Override
	public final void onFailure() {
	}
}
