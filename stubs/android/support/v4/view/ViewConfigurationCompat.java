/*
 * Stand-in replacement for the Android support library v4 class
 * android.support.v4.view.ViewConfigurationCompat, written for this project; hands on to the framework.
 */
package android.support.v4.view;

import android.view.ViewConfiguration;

public final class ViewConfigurationCompat {
    private ViewConfigurationCompat() {
    }

    public static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }
}
