// Stand-in for the Flurry Analytics SDK's com.flurry.android.FlurryAgent: sessions and events stay on the device; nothing is sent.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    /**
     * Empty here; Flurry itself starts a session it reports.
     */
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void setUseHttps(boolean useHttps) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }
}
