/*
 * Takes the subscriptions fetched for LibraryIssuesFragment and applies them on the UI thread. A
 * subscription matching the fragment's featured id, while its featured type is "subscription",
 * goes to updateFeaturedProduct. Those flagged for the grid are collected as ProductInfo entries.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.app.Activity;

import com.alvavex.svenbenny.serviceplus.ServicePlusSubscriptionsCallback;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the featured subscription in the featured view, and puts the subscriptions meant for the
 * issues grid into the grid.
 */
final class FeaturedSubscriptionCallback implements ServicePlusSubscriptionsCallback {

	final LibraryIssuesFragment fragment;

	FeaturedSubscriptionCallback(final LibraryIssuesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSubscriptionsLoaded(final List<ServicePlusSubscription> subscriptions) {
		final Activity activity = fragment.getActivity();
		// Results for a fragment that has left its activity are dropped.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final List<ProductInfo> products = new ArrayList<ProductInfo>();
				for (final ServicePlusSubscription subscription : subscriptions) {
					// Both checks run for every subscription, so the featured one can also appear
					// in the grid.
					if ("subscription".equals(fragment.featuredType) && subscription.getId() == fragment.featuredId) {
						LibraryIssuesFragment.updateFeaturedProduct(fragment, null, null, subscription);
					}
					if (subscription.displayInIssuesGrid()) {
						products.add(new ProductInfo(subscription));
					}
				}
				// The whole batch goes in one call, so the grid is sorted once. Entries with the
				// same id and type are replaced.
				fragment.addProducts(products);
			}
		});
	}

	@Override
	public final void onFailure() {
	}
}
