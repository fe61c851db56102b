// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: registration contacts no server; it answers a registration id made on the device from the app and its sender ids.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // A new object on each call here; the library returns one shared instance.
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * The same app and senders always get the same id.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String key = context.getPackageName() + ":" + TextUtils.join(",", senderIds);
        return "local-" + Integer.toHexString(key.hashCode());
    }
}
