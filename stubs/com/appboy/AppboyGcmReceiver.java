// Stand-in for the Appboy SDK's com.appboy.AppboyGcmReceiver. Only its static check, called a(Intent) by the app, is used; Appboy push messages never arrive here.
package com.appboy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AppboyGcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * True for Appboy's own intents: a notification or slideup of Appboy was opened.
     */
    public static boolean a(Intent intent) {
        String action = intent.getAction();
        return action != null && (action.endsWith(".intent.APPBOY_NOTIFICATION_OPENED")
                || action.endsWith(".intent.APPBOY_SLIDEUP_CLICKED"));
    }
}
