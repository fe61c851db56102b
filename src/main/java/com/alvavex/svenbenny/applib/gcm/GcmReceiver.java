package com.alvavex.svenbenny.applib.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.appboy.AppboyGcmReceiver;

/**
 * <p>
 * Receiver handles intents from Google Cloud Messaging.
 * </p>
 */
public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get registration ID, if present.
        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
            // Uses the same preferences file and key as GcmRegistrar, so both see the same stored
            // ID.
            SharedPreferences prefs = context.getSharedPreferences(
                GcmRegistrar.REGISTRATION_ID_SHARED_PREFERENCE, Context.MODE_PRIVATE);
            Bundle extras = intent.getExtras();
            String newRegistrationId = extras.getString("registration_id");
            // Null and empty IDs are both ignored.
            if (newRegistrationId != null && !newRegistrationId.equals("")) {
                // Apply the registration ID if it is not the one we already have on file.
                if (!newRegistrationId.equals(prefs.getString(GcmRegistrar.GCM_REGISTRATION_ID_KEY, null))) {
                    // A new registration ID from GCM was received.
                    // Persist this to local storage and register it with it's providers.
                    prefs.edit().putString(GcmRegistrar.GCM_REGISTRATION_ID_KEY, newRegistrationId).apply();
                    GcmRegistrar.sendStoredRegistrationId(context);
                }
            }
        }
        // Forward intents not claimed by Appboy to the receiver component.
        if (!AppboyGcmReceiver.a(intent)) {
            // Redirects the intent to the explicit component from getReceiverComponent and starts
            // it through WakefulBroadcastReceiver.startWakefulService().
            startWakefulService(context, intent.setComponent(getReceiverComponent(context)));
        }
    }

    /**
     * Returns the component that GCM intents not claimed by Appboy are forwarded to.
     * Subclasses can override this implementation to provide a custom component.
     *
     * @param context The application context.
     * @return ComponentName indicating the component that should handle the GCM intent.
     */
    protected ComponentName getReceiverComponent(Context context) {
        // By default the target is GcmIntentService in this app's own package.
        return new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
    }
}
