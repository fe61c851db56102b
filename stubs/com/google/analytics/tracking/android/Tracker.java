// Stand-in for Google Analytics v2's com.google.analytics.tracking.android.Tracker: views and events stay on the device; nothing is sent.
package com.google.analytics.tracking.android;

public class Tracker {
    Tracker() {
    }

    /**
     * Empty here; the library sends the view.
     */
    public void sendView(String appScreen) {
    }

    public void sendEvent(String category, String action, String label, Long value) {
    }
}
