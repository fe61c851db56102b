package com.alvavex.svenbenny.mibkit.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvavex.svenbenny.mibkit.events.InternalEvent;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.events.MediaEvent;
import com.alvavex.svenbenny.mibkit.events.PopupEvent;
import com.alvavex.svenbenny.mibkit.events.TriggerEvent;

import de.greenrobot.event.EventBus;

/**
 * Custom WebViewClient. Overrides
 * <ul>
 * <li>shouldOverrideUrlLoating for handling custom URL schemes (opens them in an external Browser for example)</li>
 * <li>onPageFinished to tell the page that the view entered the safe zone</li>
 * </ul>
 *
 */
public class UrlSchemeWebViewClient extends WebViewClient {

    /**
     * The context used to start activities for openwindow urls.
     */
    private final Context context;

    /**
     * Construct new instance of {@link UrlSchemeWebViewClient}.
     *
     * @param context the context in which this client is used.
     */
    public UrlSchemeWebViewClient(Context context) {
        this.context = context;
    }

    /**
     * Override shouldOverrideLoading to handle URL scheme urls.
     * Extracts the scheme from the url and handles its:
     * <ul>
     * <li>openwindow</li>
     * <li>popup</li>
     * <li>media</li>
     * <li>internal</li>
     * <li>jump</li>
     * <li>trigger</li>
     * </ul>
     *
     * @see WebViewClient#shouldOverrideUrlLoading(WebView, String)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);

        // SCHEME::OPENWINDOW
        if (uri != null
                && uri.getScheme() != null
                && uri.getScheme().equalsIgnoreCase("openwindow")) {
            String urlString = uri.getSchemeSpecificPart();
            // remove two leading slashes
            urlString = urlString.substring(2);
            // construct VIEW intent
            // Note that you need to specify an URI accepted by a browser (e.g. http://..., mailto:...etc)
            // alternatively this can bu used to start applications if you specify uris like appname://...
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            // start; a link that no installed app handles is not opened
            try {
                this.context.startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            // SCHEME::POPUP/slide
        } else if (uri != null
                && uri.getScheme() != null
                && uri.getScheme().equalsIgnoreCase("popup")) {
            // everything after popup:// needs to be a popup or anchor name, e.g. 'info1'
            String urlString = uri.getSchemeSpecificPart();
            // remove two leading slashes
            urlString = urlString.substring(2);

            String[] parts = urlString.split("/");

            PopupEvent e = new PopupEvent();
            e.mPopup = parts[0];
            // split never yields null elements, so only the length check matters.
            if (parts.length > 1 && parts[1] != null) {
                e.mAction = parts[1];
            }

            EventBus.getDefault().post(e);

            // SCHEME::MEDIA
        } else if (uri != null
                && uri.getScheme() != null
                && uri.getScheme().equalsIgnoreCase("media")) {
            // everything after media:// needs to be a media id, optionally followed by the action e.g. 'media://media-id/play'
            String urlString = uri.getSchemeSpecificPart();
            // remove two leading slashes
            urlString = urlString.substring(2);

            String[] parts = urlString.split("/");

            MediaEvent e = new MediaEvent();
            e.mMediaId = parts[0];
            if (parts.length > 1 && parts[1] != null) {
                e.mAction = parts[1];
            }

            EventBus.getDefault().post(e);

            // SCHEME::INTERNAL/destination
        } else if (uri != null
                && uri.getScheme() != null
                && uri.getScheme().equalsIgnoreCase("internal")) {
            // everything after internal:// needs to be a relative file URL from the folder this webview is in
            String urlString = uri.getSchemeSpecificPart();
            // remove leading slashes
            urlString = urlString.substring(2);

            InternalEvent e = new InternalEvent();
            e.mDestination = urlString;

            EventBus.getDefault().post(e);

            // SCHEME::JUMP
        } else if (uri != null
                && uri.getScheme() != null
                && uri.getScheme().equalsIgnoreCase("jump")) {
            // everything after the first slash is the jump path
            String urlString = uri.toString();
            String page = uri.toString().substring(urlString.indexOf("/") + 1, urlString.length());

            JumpEvent e = new JumpEvent();
            e.mPath = page;

            EventBus.getDefault().post(e);

            // SCHEME::TRIGGER
        } else if (uri != null
                && uri.getScheme() != null
                && uri.getScheme().equalsIgnoreCase("trigger")) {

            TriggerEvent e = new TriggerEvent();
            // The same two-character cut as the other schemes, without the comment.
            e.mTriggerId = uri.getSchemeSpecificPart().substring(2);

            EventBus.getDefault().post(e);

            // default
        } else {
            // The URL is loaded here and true is returned, so every navigation goes through this
            // method.
            view.loadUrl(url);
        }

        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs on every finished page, so the page must define onViewEnteredSafeZone for the call
        // to do anything.
        view.loadUrl("javascript:onViewEnteredSafeZone(true)");

        super.onPageFinished(view, url);
    }
}
