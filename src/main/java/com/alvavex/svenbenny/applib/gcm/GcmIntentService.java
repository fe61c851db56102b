package com.alvavex.svenbenny.applib.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Base handler of the GCM intents that GcmReceiver forwards. Subclasses handle the message and
 * then call this, which releases the wake lock the receiver took.
 */
public class GcmIntentService extends IntentService {

    /** The constructor Android uses when GcmReceiver forwards to this service itself. */
    public GcmIntentService() {
        // The class name becomes the name of the worker thread.
        this(GcmIntentService.class.getSimpleName());
    }

    public GcmIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Releases the receiver's wake lock. Calling this before the subclass's work is done lets
        // the device sleep mid-task.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
