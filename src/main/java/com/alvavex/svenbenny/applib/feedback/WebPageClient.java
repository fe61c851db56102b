package com.alvavex.svenbenny.applib.feedback;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvavex.svenbenny.applib.DrawableResources;

/**
 * WebViewClient that keeps the navigation menu items of the owning fragment
 * in sync with page loading.
 */
public class WebPageClient extends WebViewClient {

    /** Owning fragment */
    final BaseWebFragment owner;

    public WebPageClient(BaseWebFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Manage UI elements
        this.owner.pageLoading = true;
        if (this.owner.backItem != null) {
            // Unlike onPageFinished, this runs without checking whether the fragment is still
            // attached or whether the menu exists.
            this.owner.backItem.setEnabled(this.owner.webView.canGoBack());
        }
        if (this.owner.forwardItem != null) {
            this.owner.forwardItem.setEnabled(this.owner.webView.canGoForward());
        }
        if (this.owner.reloadItem != null) {
            // The reload item shows the stop icon while a page loads, matching the stopLoading
            // branch in BaseWebFragment.
            this.owner.reloadItem.setIcon(DrawableResources.web_stop_button);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Skip UI updates unless the fragment is in a usable state.
        if (this.owner.isDetached() || !this.owner.isAdded()) {
            // Exits before touching getResources() or the menu when the first check is true or the second is
            // false, so pageLoading also keeps its old value.
            return;
        }

        // Manage UI elements
        this.owner.pageLoading = false;
        if (this.owner.menu != null) {
            if (this.owner.backItem != null) {
                this.owner.backItem.setEnabled(this.owner.webView.canGoBack());
            }
            if (this.owner.forwardItem != null) {
                this.owner.forwardItem.setEnabled(this.owner.webView.canGoForward());
            }

            // getResources() is checked for null because the reload icon drawable is loaded through it.
            if (this.owner.reloadItem != null && this.owner.getResources() != null) {
                this.owner.reloadItem.setIcon(this.owner.getResources().getDrawable(DrawableResources.web_reload_button));
            }
        }
    }
}
