// Stand-in for the Localytics SDK's com.localytics.android.LocalyticsSession: sessions, screens and events stay on the device; nothing is uploaded.
package com.localytics.android;

import android.content.Context;

import java.util.Map;

public final class LocalyticsSession {

    public LocalyticsSession(Context context, String key) {
    }

    public void open() {
    }

    public void close() {
    }

    public void upload() {
    }

    public void tagScreen(String screen) {
    }

    public void tagEvent(String event, Map<String, String> attributes) {
    }
}
