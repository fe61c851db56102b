package com.alvavex.svenbenny.applib.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.appboy.Appboy;
import com.appboy.ui.slideups.AppboySlideupManager;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alvavex.svenbenny.applib.ReaderActivity;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.ServicePlusMarkerCallback;

public class GcmRegistrar {
    /**
     * The only instance, since the constructor is private.
     */
    public static final GcmRegistrar INSTANCE = new GcmRegistrar();
    static final String TAG = GcmRegistrar.class.getSimpleName();
    private static boolean appboyReady = false;

    // Set some application-specific shared preferences keys.
    static final String REGISTRATION_ID_SHARED_PREFERENCE =
            "gcm_pref_registration_id";
    static final String GCM_REGISTRATION_ID_KEY =
            "gcm_registration_id";
    static final String APP_VERSION_KEY = "gcm_appVersion";

    // Member fields.
    Context context;
    String registrationId;
    GoogleCloudMessaging gcm;

    private GcmRegistrar() {
        // Private constructor for singleton.
    }

    /**
     * Keeps the application context of the activity, which RegisterTask later uses in the
     * background; the activity itself is not held.
     */
    public final void register(Activity activity) {
        this.context = activity.getApplicationContext();
        // Check device for Play Services APK.
        if (checkPlayServices(activity)) {
            this.gcm = GoogleCloudMessaging.getInstance(activity);

            // Check if we have a registration ID already.
            final SharedPreferences sharedPreferences = activity.getSharedPreferences(
                    REGISTRATION_ID_SHARED_PREFERENCE, Context.MODE_PRIVATE);
            // "" is the default, so a missing ID and an empty ID are handled the same way.
            registrationId = sharedPreferences.getString(GCM_REGISTRATION_ID_KEY, "");
            if (registrationId.isEmpty()) {
                Logger.info(TAG, "Registration not found.");
                registrationId = "";
            } else {
                // Check if we need to update the registration ID.
                // We do this by storing and checking the application version.
                int currentApplicationVersion = getAppVersionCode(activity);
                // MIN_VALUE works as "never recorded", so an ID saved without a version forces
                // registering again.
                int recordedApplicationVersion = sharedPreferences.getInt(APP_VERSION_KEY,
                        Integer.MIN_VALUE);
                // Any change of versionCode throws away the stored ID and triggers a new
                // registration.
                if (recordedApplicationVersion != currentApplicationVersion) {
                    Logger.info(TAG, "App version changed.");
                    registrationId = "";
                }
            }

            if (registrationId.isEmpty()) {
                // Register with GCM.
                // The task stores the new registration ID in the shared preferences.
                (new RegisterTask(this)).execute();
            } else {
                // Send the stored registration ID to our downstream subscribers.
                sendStoredRegistrationId(activity);
            }
        }
    }

    public static void startAppboy(Activity activity) {
        if (ReaderActivity.appboyEnabled) {
            // See if Appboy is ready
            appboyReady = Appboy.getInstance(activity).openSession(activity);
        }
    }

    public final void onActivityResumed(Activity activity) {
        // Check device for Play Services APK.
        checkPlayServices(activity);

        if (ReaderActivity.appboyEnabled) {
            AppboySlideupManager.getInstance().registerSlideupManager(activity);
            if (GcmRegistrar.appboyReady) {
                // Only runs once startAppboy has reported that Appboy is ready.
                Appboy.getInstance(activity).requestSlideupRefresh();
            }
        }
    }

    public static void onActivityPaused(Activity activity) {
        if (ReaderActivity.appboyEnabled) {
            AppboySlideupManager.getInstance().unregisterSlideupManager(activity);
        }
    }

    public static void onActivityStopped(Activity activity) {
        if (ReaderActivity.appboyEnabled) {
            Appboy.getInstance(activity).closeSession(activity);
        }
    }
    /**
     * Checks that the Google Play Services APK is available on the device.
     * When it is not, either shows an error dialog or logs that the device
     * is not supported.
     */
    private static boolean checkPlayServices(Activity activity) {
        // 0 means Play Services is available; any other code means register() skips GCM.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Show a dialog for the error.
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000)
                        .show();
            } else {
                Logger.info(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    static int getAppVersionCode(Context context) {
        int appVersion = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // On a lookup failure an exception is thrown rather than returning 0, so 0 is never
            // stored as the version.
            appVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
        return appVersion;
    }

    public static void sendStoredRegistrationId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
            REGISTRATION_ID_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        // null as the default means nothing is sent until an ID has been stored.
        String storedRegistrationId = sharedPreferences.getString(GCM_REGISTRATION_ID_KEY, null);
        if (storedRegistrationId != null) {
            if (ReaderActivity.appboyEnabled) {
                Appboy.getInstance(context).registerAppboyGcmMessages(storedRegistrationId);
            }
            // Register the device with the service
            if (ReaderActivity.pushEnabled && ServicePlusManager.INSTANCE.isInitialized()) {
                ServicePlusManager.INSTANCE.registerDevice(storedRegistrationId, new ServicePlusMarkerCallback() {});
            }
        }
    }
}
