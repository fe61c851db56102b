/*
 * Shows the live window page named in the ServicePlus app config in a WebView, and can open the
 * same URL in an external browser. When the view is built it initializes the ServicePlus manager
 * and fetches the config if needed, or loads the page at once when a config is already present.
 * Otherwise the page load, and the showing of the external browser menu item, wait for the
 * config-complete event it registers for while attached. The menu item is enabled from two places
 * because the menu may be created before or after the config arrives.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.driven.R;
import com.alvavex.svenbenny.applib.feedback.BaseWebFragment;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.whitelabelapplication.BillingFacade;

import de.greenrobot.event.EventBus;

public final class LiveFragment extends BaseWebFragment {
    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Registered for the whole time the fragment is attached, which covers the config fetch
        // that onCreateView may start.
        EventBus.getDefault().register(this, ServicePlusGetAppConfigCompleteEvent.class);
    }

    // Teardown: stop receiving events before the base class runs
    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The item stays hidden unless the manager is initialized, holds a config and that config
        // asks for the button.
        if (ServicePlusManager.INSTANCE.isInitialized() && ServicePlusManager.INSTANCE.getAppConfig() != null &&
                ServicePlusManager.INSTANCE.getAppConfig().showLiveWindowExternalBrowserButton()) {
            // Enable external browser button, in case they want it visible
            final MenuItem item = menu.findItem(R.id.externalBrowser);
            if (item != null) {
                item.setVisible(true);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean didHandleMenuItem = false;

        // The item counts as handled even when no config is available, in which case nothing
        // opens.
        if (item.getItemId() == R.id.externalBrowser) {
            // they want to open in external browser, show ext. browser activity

            if (ServicePlusManager.INSTANCE.isInitialized() && ServicePlusManager.INSTANCE.getAppConfig() != null) {
                // ACTION_VIEW with the live URL lets the system pick the app that opens it.
                Intent externalBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServicePlusManager.INSTANCE.getAppConfig().getLiveWindowUrl()));
                getActivity().startActivity(externalBrowserIntent);
            }

            didHandleMenuItem = true;
        } else {
            didHandleMenuItem = super.onOptionsItemSelected(item);
        }

        return didHandleMenuItem;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitle(R.string.live_title);

        View root = inflateLayout(R.layout.live_fragment, container, false);

        webView = (WebView) root.findViewById(R.id.live_webview);

        // Three cases: not initialized means initialize with the brand resources and fetch;
        // initialized without a config means fetch only; with a config the page loads now. In the
        // first two the page loads later, in the event handler.
        if (!ServicePlusManager.INSTANCE.isInitialized()) {
            ServicePlusManager.INSTANCE.initialize(getActivity(), getResources().getString(R.string.brand_id), getResources().getString(R.string.brand_app_name),
                    getResources().getString(R.string.brand_api_key), BillingFacade.getStoreName(getActivity()));
            ServicePlusManager.INSTANCE.fetchAppConfig();
        } else if (ServicePlusManager.INSTANCE.getAppConfig() == null) {
            // This handles the case where the lib is initialized but the app config is null
            ServicePlusManager.INSTANCE.fetchAppConfig();
        } else {
            initWebView();
        }

        return root;
    }

    @Override
    public final void initWebView() {
        super.initWebView();
        // Needs a non-null app config; both callers only get here once one exists.
        webView.loadUrl(ServicePlusManager.INSTANCE.getAppConfig().getLiveWindowUrl());
    }

    @Override
    public final void onEventMainThread(final ServicePlusGetAppConfigCompleteEvent event) {
        // A failed fetch leaves the web view empty and the menu unchanged.
        if (event.success) {
            initWebView();

            // Check to see if the menu is set up
            if (menu != null && ServicePlusManager.INSTANCE.getAppConfig().showLiveWindowExternalBrowserButton()) {
                // Enable external browser button, in case they want it visible
                final MenuItem item = menu.findItem(R.id.externalBrowser);
                if (item != null) {
                    item.setVisible(true);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        }
    }
}
