/*
 * Tells whether the device has an active network that is connected or connecting.
 */
package com.alvavex.svenbenny.applib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * True while the active network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetwork = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null network means no active network, which counts as unavailable.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
