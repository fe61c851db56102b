/*
 * Shows the account web page named in the ServicePlus app config, passing the stored session token
 * and, on the first showing, an initial-launch flag as query parameters. The page loads when the
 * view is built if a config exists, otherwise after the config-complete event. Its own menu
 * supplies back, forward and reload items tied to the web view, and MyAccountWebViewClient handles
 * the page's login, logout and close links. appendParams builds the query strings for both
 * classes.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.driven.R;
import com.alvavex.svenbenny.applib.feedback.BaseWebFragment;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.whitelabelapplication.BillingFacade;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MyAccountFragment extends BaseWebFragment {
    private static final String tag = MyAccountFragment.class.getSimpleName();
    /**
     * Names the shared preferences file that records whether the account page has been shown.
     */
    private static final String prefsName = MyAccountFragment.class.getSimpleName();

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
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
        // Inflates its own menu instead of calling super, and keeps the item references so they
        // can follow the web view's navigation state.
        inflater.inflate(R.menu.my_account_menu, menu);

        this.menu = menu;

        backItem = this.menu.findItem(R.id.back);
        forwardItem = this.menu.findItem(R.id.forward);
        reloadItem = this.menu.findItem(R.id.reload);

        // The web view may not exist yet; the back and forward items then keep their default
        // state.
        if (webView != null) {
            if (backItem != null)
                backItem.setEnabled(webView.canGoBack());
            if (forwardItem != null)
                forwardItem.setEnabled(webView.canGoForward());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitle(R.string.myaccount_title);
        setHasOptionsMenu(true);

        View root = inflateLayout(R.layout.myaccount_fragment, container, false);

        webView = (WebView) root.findViewById(R.id.myaccount_webview);

        // Initialization and the config check are separate steps, so a manager initialized just
        // now still goes on to fetch the config or use it.
        if (!ServicePlusManager.INSTANCE.isInitialized()) {
            ServicePlusManager.INSTANCE.initialize(getActivity(), getResources().getString(R.string.brand_id), getResources().getString(R.string.brand_app_name),
                    getResources().getString(R.string.brand_api_key), BillingFacade.getStoreName(getActivity()));
        }
        if (ServicePlusManager.INSTANCE.getAppConfig() == null) {
            // Without an app config yet, the page loads when it arrives.
            ServicePlusManager.INSTANCE.fetchAppConfig();
        } else {
            initWebView();
        }

        return root;
    }

    @Override
    public final void initWebView() {
        super.initWebView();

        // The manager's user agent is set before any page loads.
        webView.getSettings().setUserAgentString(ServicePlusManager.INSTANCE.getUserAgent());

        String url = ServicePlusManager.INSTANCE.getAppConfig().getMyAccountViewUrl();

        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("session_token", ServicePlusManager.INSTANCE.getSessionToken());

        // initial_launch=1 is added only when the config enables it and the has_been_shown
        // preference is still false.
        if (ServicePlusManager.INSTANCE.getAppConfig().isMyAccountViewInitialLaunch() && !getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean("has_been_shown", false)) {
            urlParams.put("initial_launch", "1");
        }

        webView.loadUrl(appendParams(url, urlParams));

        // Written after every load, so from the second call on the initial launch flag is never
        // sent.
        getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean("has_been_shown", true).apply();
    }

    @Override
    protected final WebViewClient createWebViewClient() {
        // Replaces the base client so the page's scheme links are intercepted.
        return new MyAccountWebViewClient(this);
    }

    @Override
    public void onEventMainThread(final ServicePlusGetAppConfigCompleteEvent event) {
        if (event.success) {
            initWebView();
        }
    }

    // Appends the params to the url as query parameters
    static String appendParams(String url, Map<String, String> params) {
        // Empty params return the url unchanged, even when it is null; a null url with params
        // gives null.
        if (params.isEmpty()) {
            return url;
        } else if (url == null) {
            return null;
        } else {
            // The first pair starts with "&" when the url already has a query that does not end in
            // "&", and with "?" otherwise.
            String linkSeparator = (url.contains("?") && !url.endsWith("&")) ? "&" : "?";

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A separator is added only before the second and later pairs, so "page" with
                // session_token abc gives "page?session_token=abc" and "page?x=1" gives
                // "page?x=1&session_token=abc"; with several pairs, the HashMap sets their order.
                if (!linkSeparator.endsWith("&") && !linkSeparator.endsWith("?")) {
                    linkSeparator += "&";
                }
                // A null value is written as an empty value ("key="); keys and values are appended
                // without encoding.
                linkSeparator += entry.getKey() + "=" + ((entry.getValue() != null) ? entry.getValue() : "");
            }

            return url + linkSeparator;
        }
    }
}
