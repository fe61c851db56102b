/*
 * Shows a dialog whose ViewPager pages through the ProductInfo entries held in products. On a
 * fresh start, onCreateView sends the issue ids from the arguments to ServicePlusManager, and in
 * one case the subscription ids too. The issue and subscription callbacks merge results into
 * products, ask BillingFacade for product details and post refreshTask, which copies products into
 * pagerAdapter on the UI thread. onSaveInstanceState stores products and the current page's
 * product, and a restore takes them back without fetching. Dismissal posts a closed
 * IssuePreviewEvent, and detaching deletes the cached cover files of the adapter's items.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.serviceplus.ServicePlusIssuesCallback;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.ServicePlusSubscriptionsCallback;
import com.alvavex.svenbenny.whitelabelapplication.ProductDetailsResultListener;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.PreviewPagerAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.views.IssuePreviewPageContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dialog showing a paged preview of issues and subscriptions.
 */
public final class IssuePreviewFragment extends DialogFragment {

	@SuppressWarnings("unused")
	private static final String					TAG					= IssuePreviewFragment.class.getSimpleName();

	private ViewPager							pager;
	/**
	 * Package-private because IssuePreviewRefreshTask reads it; the task skips refreshing while it
	 * is still null before onCreateView.
	 */
	PreviewPagerAdapter							pagerAdapter;

	private ProductInfo							focusedProduct;

	/**
	 * Shared with the callbacks, which post refreshTask to the UI thread and hand productsListener
	 * to BillingFacade.
	 */
	Runnable									refreshTask			= new IssuePreviewRefreshTask(this);
	ProductDetailsResultListener				productsListener	= new IssuePreviewProductsListener(this);

	private ServicePlusIssuesCallback			issuesCallback		= new IssuePreviewIssuesCallback(this);

	private ServicePlusSubscriptionsCallback	subscriptionsCallback = new IssuePreviewSubscriptionsCallback(this);

	/**
	 * Callbacks write to this list while other loops iterate it. CopyOnWriteArrayList iterators
	 * work on a snapshot and do not throw ConcurrentModificationException.
	 */
	Collection<ProductInfo>						products			= new CopyOnWriteArrayList<ProductInfo>();

	public static IssuePreviewFragment newInstance(List<Long> issues, List<Long> subscriptions, ProductInfo product) {
		final IssuePreviewFragment fragment = new IssuePreviewFragment();
		fragment.setStyle(DialogFragment.STYLE_NO_TITLE, com.driven.R.style.IssuePreviewStyle);
		final Bundle args = new Bundle();
		// toArray() yields an Object[], which is Serializable; onCreateView casts it back to
		// Object[] and each element to Long.
		args.putSerializable("issues", issues.toArray());
		args.putSerializable("subscriptions", subscriptions.toArray());
		args.putParcelable("focused_product", product);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		final IssuePreviewEvent event = new IssuePreviewEvent();
		event.mClosed = true;
		de.greenrobot.event.EventBus.getDefault().post(event);
	}

	@Override
	public final void onDetach() {
		// Finds each cover file through getCoverPath, skipping null items and a missing activity.
		// The loop runs before super.onDetach().
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			final ProductInfo info = pagerAdapter.getItem(i);
			if (info == null || getActivity() == null)
				continue;
			final File cover = new File(getCoverPath(getActivity(), info));
			if (cover.exists())
				cover.delete();
		}
		super.onDetach();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A transparent window background means only the inflated layout's own drawing shows.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater
				.inflate(com.driven.R.layout.issue_preview_fragment, container, false);
		pagerAdapter = new PreviewPagerAdapter();
		pager = (ViewPager) view.findViewById(com.driven.R.id.issue_preview_item_pager);
		pager.setAdapter(pagerAdapter);
		// Keeps two pages on each side of the current one built.
		pager.setOffscreenPageLimit(2);
		pager.setPageMargin(getResources()
				.getDimensionPixelSize(com.driven.R.dimen.issue_preview_negative_page_margin));

		final IssuePreviewPageContainer pageContainer = (IssuePreviewPageContainer) view.findViewById(com.driven.R.id.pager_container);
		// The layout may lack pager_container, so the pager is handed to it only when it is
		// present.
		if (pageContainer != null)
			pageContainer.setViewPager(pager);

		// A non-null state means recreation: saved products go straight to the adapter and no
		// fetch is made.
		if (savedInstanceState != null) { // view is restored
			final ArrayList<ProductInfo> data = savedInstanceState.<ProductInfo> getParcelableArrayList("products");
			if (data != null) {
				products.addAll(data);
				pagerAdapter.setItems(products);
			}
			focusedProduct = savedInstanceState.getParcelable("focused_product");
		} else {

			focusedProduct = getArguments().getParcelable("focused_product");

			final List<Long> issues = new ArrayList<Long>();
			final Object[] issuePrimitives = (Object[]) getArguments().getSerializable("issues");
			if (issuePrimitives != null)
				for (final Object issuePrimitive : issuePrimitives)
					issues.add((Long) issuePrimitive);
			// Results arrive in IssuePreviewIssuesCallback, which fills products.
			ServicePlusManager.INSTANCE.fetchIssues(issues, issuesCallback);

			final List<Long> activeSubIds = ServicePlusManager.INSTANCE.getLibrary()
					.getActiveSubscriptionProducts();
			// Subscriptions are fetched only when the active subscription list is non-null and
			// empty.
			if (activeSubIds != null && activeSubIds.isEmpty()) {
				final List<Long> subscriptions = new ArrayList<Long>();
				final Object[] subPrimitives = (Object[]) getArguments().getSerializable("subscriptions");
				if (issuePrimitives != null)
					for (final Object subPrimitive : subPrimitives)
						subscriptions.add((Long) subPrimitive);
				ServicePlusManager.INSTANCE.fetchSubscriptions(subscriptions, subscriptionsCallback);
			}
		}

		// Selects the first page whose product has the focused product's type and id. With no
		// match, the pager stays on its current page.
		if (focusedProduct != null)
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				final ProductInfo info = pagerAdapter.getItem(i);
				if (info != null && info.getType() == focusedProduct.getType()
						&& info.getId() == focusedProduct.getId()) {
					pager.setCurrentItem(i);
					break;
				}
			}
		return view;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The current page's product becomes the focus that a restore reopens on.
		final ProductInfo info = pagerAdapter.getItem(pager.getCurrentItem());
		if (info != null)
			outState.putParcelable("focused_product", info);
		if (products != null)
			outState.<ProductInfo> putParcelableArrayList("products", new ArrayList<ProductInfo>(products));
	}

	/**
	 * A product titled "Spring" maps to "<external cache dir>/Spring_cover.jpg"; onDetach deletes
	 * the file at this path.
	 */
	public static String getCoverPath(Context context, ProductInfo product) {
		return context.getExternalCacheDir() + File.separator + product.getTitle() + "_cover.jpg";
	}
}
