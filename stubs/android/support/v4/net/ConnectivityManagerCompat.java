/*
 * Stand-in replacement for the Android support library v4 class
 * android.support.v4.net.ConnectivityManagerCompat, written for this project; hands on to the framework.
 */
package android.support.v4.net;

import android.net.ConnectivityManager;

public final class ConnectivityManagerCompat {
    private ConnectivityManagerCompat() {
    }

    /** Whether the active network is metered (the user may pay for its traffic). */
    public static boolean isActiveNetworkMetered(ConnectivityManager cm) {
        return cm.isActiveNetworkMetered();
    }
}
