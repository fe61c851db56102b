package com.alvavex.svenbenny.mibkit.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alvavex.svenbenny.mibkit.utils.UrlSchemeWebViewClient;

/**
 * Content wrapper for webviews
 * 
 */
public class WebContent extends SlideContent {

	private int backgroundMode = 0;
	WebView webView = null;
    private boolean fitToWidth = false; // should this webview display automatically at 100% its slide's width?
    private boolean resizeOnRotate = false;

    public final void setFitToWidth(boolean fitToWidth) {
        this.fitToWidth = fitToWidth;
    }

    public final void setResizeOnRotate(boolean resizeOnRotate) {
        this.resizeOnRotate = resizeOnRotate;
    }

    GestureDetector gestureDetector;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final View createView(final Context ctx) {
		// Each call replaces the stored webView, so dispatchViewEntered reaches only the latest
		// view.
		webView = new WebView(ctx);

		//
		// create view, load web content
		//
        // check if we have a remote uri
        boolean isRemote = uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https"));
        String targetUrl = isRemote ? uri.toString() : "file://" + uri.toString();

		WebSettings webViewSettings = webView.getSettings();
		// File access is turned on only for local content; remote pages get none.
		webViewSettings.setAllowFileAccess(!isRemote);
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setSupportZoom(false);
		webViewSettings.setPluginState(WebSettings.PluginState.ON);
		webViewSettings.setDomStorageEnabled(true);
		// These two setters exist from API 16 on; older versions skip them.
		if (android.os.Build.VERSION.SDK_INT > 15) {
			// the page's own scripts may not read other files or send them to other origins
			webViewSettings.setAllowFileAccessFromFileURLs(false);
			webViewSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		WebChromeClient wvcc = new WebChromeClient();
		webView.setWebChromeClient(wvcc);
		webView.setWebViewClient(new UrlSchemeWebViewClient(ctx));
		// Mode 1 clears the colour, the drawable and the resource background. Any other value
		// keeps the WebView's default background.
		if (backgroundMode == 1) {
			webView.setBackgroundColor(Color.TRANSPARENT);
			if (android.os.Build.VERSION.SDK_INT >= 16) { // JELLY_BEAN
				webView.setBackground(null);
			}
			webView.setBackgroundResource(0);
		}
        gestureDetector = new GestureDetector(ctx, new WebGestureListener(this));
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // The detector sees every event first. Events it does not consume go to the
                // WebView, and the parent is told not to intercept them, so drags scroll inside
                // the page.
                boolean ret = gestureDetector.onTouchEvent(event);
                if (!ret) {
                    webView.requestDisallowInterceptTouchEvent(true);
                    ret = v.onTouchEvent(event);
                }
                return ret;
            }
        });


        // Set before loadUrl so the page lays out with the wide viewport from the start.
        if (fitToWidth) {
            // set webview modes
            webViewSettings.setUseWideViewPort(true);
            webViewSettings.setLoadWithOverviewMode(true);
        }

		webView.loadUrl(targetUrl);

		return webView;
	}

	/**
	 * custom background mode
	 * 1 = background set as transparent.
	 * @param bgMode the background mode to set
	 */
	public final void setBackgroundMode(int bgMode) {
		this.backgroundMode = bgMode;
	}

	/**
	 * dispatch view entered events...
	 * @param bounds true if the view was entered inside, false if outside
	 */
	public final void dispatchViewEntered(boolean bounds) {
		// check whether we have a webview, then inject JavaScript
		if (webView != null) {
			// Does nothing before createView has run. The page must define these functions, or the
			// call has no effect.
			if (bounds) {
				webView.loadUrl("javascript:onViewEnteredInside(true)");
			} else {
				webView.loadUrl("javascript:onViewEnteredOutside(true)");
			}
		}
	}
}
