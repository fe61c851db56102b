/*
 * Shows a URL from the intent's extras in a WebView that is created in code and added to a layout
 * container. A progress bar is shown until the first page finishes loading, and an optional expand
 * button then opens the URL in an external app. buildArguments writes the "Url" and
 * "allow_external" keys that onCreate reads back. Link navigation stays inside the WebView, the
 * activity title follows the page title, and onPause and onResume are forwarded to the WebView.
 */
package com.alvavex.svenbenny.mibkit.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alvavex.svenbenny.mibkit.IdRes;
import com.alvavex.svenbenny.mibkit.LayoutRes;
import com.alvavex.svenbenny.mibkit.utils.UrlSchemeWebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends FragmentActivity {

    /**
     * Created in onCreate; onPause and onResume assume onCreate has already run.
     */
    WebView webView;

    /**
     * Gibt ein Bundle mit den übergebenen Daten zurück. Das Bundle kann als Extras des Intents
     * genutzt werden, um diese Activity zu starten.
     *
     * @param url           die URL
     * @param allowExternal URLs können extern mittels Browser geöffnet werden.
     * @return a Bundle with all required values to show this Activity, used as the intent's extras
     */
    public static Bundle buildArguments(String url, boolean allowExternal) {
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putBoolean("allow_external", allowExternal);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        final Bundle bundle = getIntent().getExtras();
        final String url = bundle.getString("Url");
        final boolean allowExternal = bundle.getBoolean("allow_external");

        setContentView(LayoutRes.webview_dialog);
        RelativeLayout webViewLayout = (RelativeLayout) findViewById(IdRes.webview_dialog_webview);
        final ProgressBar loadingProgress = (ProgressBar) findViewById(IdRes.webview_dialog_loading_progress);
        final ImageButton expandButton = (ImageButton) findViewById(IdRes.webview_dialog_expand_button);

        webView = new WebView(this);

        if (allowExternal) {
            // A single tap opens the URL from the extras, not the page currently shown, with
            // ACTION_VIEW, so another app handles it.
            final GestureDetector expandDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            });
            expandButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    expandDetector.onTouchEvent(event);
                    // Every event on the button is consumed so the detector receives the whole
                    // gesture.
                    return true;
                }
            });
        }

        webView.setWebViewClient(new UrlSchemeWebViewClient(this) {
            private final int startedState = 1;
            private final int overrideState = 2;

            // Records whether the last callback was a page start or an override, so onPageFinished
            // can tell a finished page load from one cut short by an override.
            private int loadState;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadState = startedState;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The new URL is loaded in this same WebView and true is returned, so navigation
                // stays in the dialog; the superclass method is not called here.
                loadState = overrideState;
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finish arriving after an override and before the next page start is ignored;
                // the following start sets the state back, so that page's finish hides the
                // progress bar.
                if (loadState == startedState) {
                    // Nothing in this class makes the progress bar visible again, so it only marks
                    // the first completed load.
                    loadingProgress.setVisibility(View.GONE);
                    if (allowExternal) {
                        expandButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Falls back to the extras URL when the page supplies no title.
                setTitle(title != null ? title : url);
            }
        });

        WebSettings webviewSettings = webView.getSettings();
        webviewSettings.setJavaScriptEnabled(true);
        webviewSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webviewSettings.setAllowFileAccess(true);
        webviewSettings.setDomStorageEnabled(true);

        webView.loadUrl(url);

        // The WebView is added to the layout after loading has already begun.
        webViewLayout.addView(webView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding lets the WebView pause its own processing while the activity is not in the
        // foreground.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
