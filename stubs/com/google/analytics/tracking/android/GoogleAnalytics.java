// Stand-in for Google Analytics v2's com.google.analytics.tracking.android.GoogleAnalytics: hands out local trackers; nothing is sent.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Gives a new tracker each call; the library reuses one per id.
     */
    public Tracker getTracker(String trackingId) {
        return new Tracker();
    }

    public void setDebug(boolean debug) {
    }

    public void closeTracker(Tracker tracker) {
    }
}
