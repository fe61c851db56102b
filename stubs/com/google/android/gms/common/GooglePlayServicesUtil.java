// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: Play services counts as present on the device unless a test's own call to setAvailability says otherwise.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    private static final int SERVICE_DISABLED = 3;
    private static final int SERVICE_INVALID = 9;

    private static int availability = SUCCESS;

    private GooglePlayServicesUtil() {
    }

    /** For tests only: the result code later checks answer; 0 makes Play services present again. */
    public static void setAvailability(int resultCode) {
        availability = resultCode;
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == SERVICE_DISABLED || errorCode == SERVICE_INVALID;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Always a plain dialog here, unlike the library, which gives null for a code that is not
        // user-recoverable.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (" + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
