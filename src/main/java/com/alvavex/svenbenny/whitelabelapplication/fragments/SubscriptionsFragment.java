/*
 * Builds a plain ListView backed by an initially empty IssueGridAdapter. It asks
 * ServicePlusManager for the ids the library offers minus the active ones, with itself as the
 * callback, and fills the adapter as the results arrive. Nothing is fetched when there is no
 * library or it has no subscription list.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.ServicePlusSubscriptionsCallback;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssueGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing the subscriptions the library offers and the user does not hold; each card's buy
 * button starts the purchase.
 */
public final class SubscriptionsFragment extends DialogFragment implements ServicePlusSubscriptionsCallback {

	private IssueGridAdapter adapter;

	public static SubscriptionsFragment newInstance() {
		return new SubscriptionsFragment();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setTitle(com.driven.R.string.subscriptions_popup_title);
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ListView listView = new ListView(getActivity());
		// The adapter only grows in onSubscriptionsLoaded.
		adapter = new IssueGridAdapter(getActivity(), 0, new ArrayList<ProductInfo>());
		listView.setAdapter(adapter);

		final Library library = ServicePlusManager.INSTANCE.getLibrary();
		if (library != null && library.getAvailableSubscriptionProducts() != null) {
			// The ids are copied so that removeAll does not change the library's own list. For
			// example, available 1, 2, 3 with 2 active fetches 1 and 3.
			final List<Long> ids = new ArrayList<Long>(library.getAvailableSubscriptionProducts());
			ids.removeAll(library.getActiveSubscriptionProducts());
			ServicePlusManager.INSTANCE.fetchSubscriptions(ids, this);
		}
		return listView;
	}

	@Override
	public final void onSubscriptionsLoaded(final List<ServicePlusSubscription> subscriptions) {
		final Activity activity = getActivity();
		// Results that arrive after the fragment has left its activity are dropped.
		if (activity == null) {
			return;
		}
		// Adapter changes are made on the UI thread, since this callback may come on another
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A second delivery (after the cached one) replaces the entries with the same id.
				for (final ServicePlusSubscription subscription : subscriptions) {
					for (int i = 0; i < adapter.getTotalCount(); i++) {
						if (adapter.getItem(i).getId() == subscription.getId()) {
							adapter.remove(adapter.getItem(i));
							break;
						}
					}
					adapter.add(new ProductInfo(subscription));
				}
			}
		});
	}

	@Override
	public final void onFailure() {
	}
}
