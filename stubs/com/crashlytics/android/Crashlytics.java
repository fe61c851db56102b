// Stand-in for the Crashlytics crash reporter's com.crashlytics.android.Crashlytics: starting it reports nothing.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {
    private Crashlytics() {
    }

    /**
     * Empty here; Crashlytics itself starts crash reporting.
     */
    public static void start(Context context) {
    }
}
