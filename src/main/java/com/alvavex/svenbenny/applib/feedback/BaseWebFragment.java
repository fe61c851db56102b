package com.alvavex.svenbenny.applib.feedback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvavex.svenbenny.applib.BaseActionBarFragment;
import com.alvavex.svenbenny.applib.MenuIds;
import com.alvavex.svenbenny.applib.ViewIds;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;

/**
 * Base fragment for fragments the show embedded web content.
 */
public class BaseWebFragment extends BaseActionBarFragment
{
    /**
     * Kept so that WebPageClient can refresh the items once a page finishes loading.
     */
    protected Menu menu;
    protected MenuItem backItem;
    protected MenuItem forwardItem;
    protected MenuItem reloadItem;
    /**
     * True between onPageStarted and onPageFinished; it decides whether the reload item stops or
     * reloads.
     */
    protected boolean pageLoading = false;

    /** WebView showing the web content */
    public WebView webView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.base_web_menu, menu);
        this.menu = menu;

        this.backItem = this.menu.findItem(ViewIds.back);
        this.forwardItem = this.menu.findItem(ViewIds.forward);
        this.reloadItem = this.menu.findItem(ViewIds.reload);

        // The menu can be built before the WebView exists, so the navigation state is only read
        // when webView is set.
        if (this.webView != null) {
            if (this.backItem != null) {
                this.backItem.setEnabled(webView.canGoBack());
            }
            if (this.forwardItem != null) {
                this.forwardItem.setEnabled(webView.canGoForward());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Only this branch checks webView for null; the back, forward and reload branches assume
        // it has been set.
        if (item.getItemId() == ViewIds.externalBrowser && this.webView != null) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(this.webView.getUrl()));
            // Hands the current URL to an external app through ACTION_VIEW.
            getActivity().startActivity(webIntent);
            result = true;
        } else if (item.getItemId() == ViewIds.back) {
            this.webView.goBack();
            if (!this.webView.canGoBack()) {
                // The item is only ever disabled here; the page callbacks in WebPageClient enable
                // it again.
                item.setEnabled(false);
            }
            result = true;
        } else if (item.getItemId() == ViewIds.forward) {
            this.webView.goForward();
            if (!this.webView.canGoForward()) {
                item.setEnabled(false);
            }
            result = true;
        } else if (item.getItemId() == ViewIds.reload) {
            // The same item acts as stop while a page is loading and as reload otherwise.
            if (this.pageLoading) {
                this.webView.stopLoading();
            } else {
                this.webView.reload();
            }
            result = true;
        } else {
            // the superclass will handle other menu items
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make sure the options menu is created for this fragment
        setHasOptionsMenu(true);
    }

    /**
     * The WebView is only set up after the app config loads successfully; on failure it is left
     * unconfigured.
     */
    public void onEventMainThread(ServicePlusGetAppConfigCompleteEvent event) {
        if (event.success) {
            initWebView();
        }
    }

    /**
     * Initialize the WebView used by this fragment.
     * View must be initialized first.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        // ensure that all web links will be rendered in this WebView.
        this.webView.setWebViewClient(createWebViewClient());
        // enable JavaScript
        this.webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Factory method for creating WebViewClient implementations. Subclasses
     * can override this
     *
     * @return Returns the newly created client.
     */
    protected WebViewClient createWebViewClient() {
        // Passes this fragment so the client can update its menu items and pageLoading.
        return new WebPageClient(this);
    }
}
