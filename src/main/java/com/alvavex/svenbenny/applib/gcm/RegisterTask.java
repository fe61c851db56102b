package com.alvavex.svenbenny.applib.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alvavex.svenbenny.applib.ReaderActivity;
import com.alvavex.svenbenny.applib.StringIds;
import com.alvavex.svenbenny.mibkit.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous task to register the application with Google Cloud Messaging.
 */
final class RegisterTask extends AsyncTask {
	/** GCM registrar */
    final GcmRegistrar registrar;

    RegisterTask(GcmRegistrar registrar) {
        super();
        this.registrar = registrar;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The returned message is ignored because onPostExecute does nothing; a failure is logged
        // where it is caught.
        return registerWithGcm();
    }

    @Override
    protected final void onPostExecute(Object msg) {
    }

    /**
     * Registers the application with GCM servers.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private String registerWithGcm() {
        String msg;
        try {
            // Creates the client lazily in case register() did not set it.
            if (registrar.gcm == null) {
                registrar.gcm = GoogleCloudMessaging.getInstance(this.registrar.context);
            }
            
            String alvavexSenderId = this.registrar.context.getResources().getString(StringIds.push_gcm_sender_id);
            String appboySenderId = this.registrar.context.getResources().getString(StringIds.com_appboy_push_gcm_sender_id);
            

            // Acquire the registration ID.
            List<String> senderList = new ArrayList<String>();
            // With both flags off the sender list is empty, and the registration call is still
            // made.
            if (ReaderActivity.appboyEnabled) {
                // The contains checks keep one copy when both resources give the same sender ID.
                if (!senderList.contains(appboySenderId)) {
                    senderList.add(appboySenderId);
                }
            }
            if (ReaderActivity.pushEnabled) {
                if (!senderList.contains(alvavexSenderId)) {
                    senderList.add(alvavexSenderId);
                }
            }

            registrar.registrationId = registrar.gcm.register(senderList.toArray(new String[senderList.size()]));

            msg = "Device registered, registration ID=" + registrar.registrationId;

            // Store the registration ID together with the current app version.
            final SharedPreferences sharedPreferences = this.registrar.context.getSharedPreferences(
                    GcmRegistrar.REGISTRATION_ID_SHARED_PREFERENCE, Context.MODE_PRIVATE);
            int applicationVersion = GcmRegistrar.getAppVersionCode(this.registrar.context);
            Logger.info(GcmRegistrar.TAG, "Saving regId on app version " + applicationVersion);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(GcmRegistrar.GCM_REGISTRATION_ID_KEY, this.registrar.registrationId);
            editor.putInt(GcmRegistrar.APP_VERSION_KEY, applicationVersion);
            // Written synchronously here, before the stored ID is read back in
            // sendStoredRegistrationId.
            editor.commit();

            // Send the newly stored registration ID to its providers.
            GcmRegistrar.sendStoredRegistrationId(this.registrar.context);
        } catch (IOException ex) {
            // If there is an error, don't just keep trying to register.
            // Require the user to click a button again, or perform
            // exponential back-off.
            msg = "Error :" + ex.getMessage();
            Logger.error(GcmRegistrar.TAG, "Registration failed", ex);
        }
        return msg;
    }
}
