/*
 * Intercepts the account page's scheme links. A login link carries a session token that is stored
 * and used to reload the page, and a logout link clears the token and reloads. After either one
 * the library is fetched again. A close link asks the sliding menu to switch to now reading, and
 * every other URL is left to the WebView.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.webkit.WebView;

import com.alvavex.svenbenny.applib.ReaderActivity;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.applib.feedback.WebPageClient;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public final class MyAccountWebViewClient extends WebPageClient {
    /**
     * Kept to reach the fragment's web view and activity.
     */
    final MyAccountFragment fragment;

    protected MyAccountWebViewClient(final MyAccountFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean didHandle = true;

        if (url.startsWith("alvavex://myaccountview/login/")) {
            // login

            // login token contained in last url segment
            String[] split = url.split("/");
            String sessionToken = split[split.length - 1];

            HashMap<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("session_token", sessionToken);

            String urlWithParams = MyAccountFragment.appendParams(ServicePlusManager.INSTANCE.getAppConfig().getMyAccountViewUrl(), urlParams);

            // The reload uses the new token directly, so it does not depend on setSessionToken
            // having run first.
            fragment.webView.loadUrl(urlWithParams);

            ServicePlusManager.INSTANCE.setSessionToken(sessionToken);

            ServicePlusManager.INSTANCE.fetchLibrary();

            if (ReaderActivity.appboyEnabled) {
                com.appboy.Appboy.getInstance(fragment.getActivity()).logCustomEvent("Subscription API Logged In");
            }
        } else if (url.startsWith("alvavex://myaccountview/logout")) {
            // logout
            ServicePlusManager.INSTANCE.setSessionToken(null);
            // The token is cleared before it is read back for the reload URL, so the page gets
            // whatever the manager now reports.
            ServicePlusManager.INSTANCE.fetchLibrary();

            HashMap<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("session_token", ServicePlusManager.INSTANCE.getSessionToken());

            String urlWithParams = MyAccountFragment.appendParams(ServicePlusManager.INSTANCE.getAppConfig().getMyAccountViewUrl(), urlParams);

            fragment.webView.loadUrl(urlWithParams);
        } else if (url.startsWith("alvavex://myaccountview/close")) {
            // close: switch to the "now reading" menu entry
            EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.NOW_READING));
        } else {
            // false lets the WebView load this URL itself; true for the three handled links stops
            // that load.
            didHandle = false;
        }

        return didHandle;
    }
}
