package com.alvavex.svenbenny.whitelabelapplication.issues;

import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts loaded issues into the grid and shows the featured one, if among them, in the featured
 * view. Runs on the main thread.
 */
final class IssuesLoadedRunnable implements Runnable {

	final LibraryIssuesFragment fragment;
	final List<ServicePlusIssue> issues;

	IssuesLoadedRunnable(final LibraryIssuesFragment fragment, final List<ServicePlusIssue> issues) {
		this.fragment = fragment;
		this.issues = issues;
	}

	@Override
	public final void run() {
		final List<ProductInfo> products = new ArrayList<ProductInfo>();
		for (final ServicePlusIssue issue : issues) {
			products.add(new ProductInfo(issue));
			// The featured view is updated only for type "issue" with a matching id, and each
			// matching issue in the list updates it again.
			if ("issue".equals(fragment.featuredType) && issue.getId() == fragment.featuredId) {
				LibraryIssuesFragment.updateFeaturedProduct(fragment, null, issue, null);
			}
		}
		// All products are handed over in one call after the loop, in the order the issues were
		// loaded.
		fragment.addProducts(products);
	}
}
