// Stand-in for the Appboy SDK's com.appboy.Appboy (sessions, custom events, shares, push registration): it keeps the calls on the device and sends nothing.
package com.appboy;

import android.app.Activity;
import android.content.Context;

import com.appboy.enums.SocialNetwork;

public class Appboy {
    private static Appboy instance;
    private boolean sessionOpen;

    private Appboy() {
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    /** @return true when this call opened a new session */
    public boolean openSession(Activity activity) {
        boolean opened = !sessionOpen;
        sessionOpen = true;
        return opened;
    }

    /** @return true when a session was open */
    public boolean closeSession(Activity activity) {
        boolean closed = sessionOpen;
        sessionOpen = false;
        return closed;
    }

    public boolean logCustomEvent(String eventName) {
        return eventName != null;
    }

    public boolean logShare(SocialNetwork socialNetwork) {
        return socialNetwork != null;
    }

    public void registerAppboyGcmMessages(String registrationId) {
    }

    public void requestSlideupRefresh() {
    }
}
