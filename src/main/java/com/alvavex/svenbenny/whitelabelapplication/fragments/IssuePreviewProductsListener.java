/*
 * Merges billing details into IssuePreviewFragment.products, processing only result 1 with a
 * non-null map; anything else leaves products unchanged. Where a product's id is a key and its
 * type equals the returned Product's type, setFromProduct merges the details and the key is
 * removed. Keys left over become new ProductInfo entries, so products 5 and 7 with results for 5
 * and 9 update 5 and add 9.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;

import com.alvavex.svenbenny.billing.Product;
import com.alvavex.svenbenny.whitelabelapplication.ProductDetailsResultListener;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.Map;

/**
 * Merges retrieved product details into the preview's products.
 */
final class IssuePreviewProductsListener implements ProductDetailsResultListener {

	private final IssuePreviewFragment	fragment;

	IssuePreviewProductsListener(IssuePreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onProductDetails(int result, Map<Long, Product> results) {
		if (result != 1 || results == null)
			return;
		for (final ProductInfo info : fragment.products)
			if (results.containsKey(info.getId())) {
				final Product product = results.get(info.getId());
				if (info.getType() == product.getType()) {
					info.setFromProduct(product);
					// Removing the key keeps this product out of the append loop below; it changes
					// the map that was passed in.
					results.remove(info.getId());
				}
			}
		for (final Product product : results.values())
			fragment.products.add(new ProductInfo(product));
		final Activity activity = fragment.getActivity();
		if (activity != null)
			activity.runOnUiThread(fragment.refreshTask);
	}
}
