/*
 * Runs the reader activity under Robolectric against a local test web service and checks what push
 * registration leaves in the gcm_pref_registration_id preferences and on the server. Each test
 * builds the activity itself. setUp starts the service and forces the push flag on. tearDown takes
 * the activity down and restores the flag and the Play Services availability, so the next test
 * starts from the same point.
 */
package com.alvavex.svenbenny.applib.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alvavex.svenbenny.applib.ReaderActivity;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.driven.TestWebService;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Push registration as ReaderActivity starts it. brand_push_enabled is false in the app's
 * resources; ReaderActivity only ever switches its static pushEnabled flag on from that resource
 * and registers when the flag is set, so a test sets the flag as the resource would.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrarTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private ActivityController<WhiteLabelActivity> reader;

    @Before
    public void setUp() throws Exception {
        TestWebService.start(app);
        ReaderActivity.pushEnabled = true;
        prefs = app.getSharedPreferences("gcm_pref_registration_id", 0);
    }

    @After
    public void tearDown() {
        // Every test must have assigned reader before tearDown runs.
        reader.pause().stop().destroy();
        ReaderActivity.pushEnabled = false;
        // Puts availability back to 0, undoing the 1 that the no-Play-Services test sets.
        GooglePlayServicesUtil.setAvailability(0);
    }

    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    @Test
    public void startingRegistersAndSendsTheIdToTheService() throws Exception {
        reader = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        // Registration runs asynchronously, so the test waits until the server knows the id that
        // is now stored in preferences.
        TestWebService.await(() -> TestWebService.server().isRegistered(prefs.getString("gcm_registration_id", null)));

        assertEquals(1, prefs.getInt("gcm_appVersion", 0));
        // The registrar outlives the activity, so it keeps the application instead.
        assertSame(app, GcmRegistrar.INSTANCE.context);
    }

    @Test
    public void aChangedIdFromGcmReplacesTheStoredOne() throws Exception {
        reader = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        TestWebService.await(() -> TestWebService.server().isRegistered(prefs.getString("gcm_registration_id", null)));

        // Simulates GCM handing out a new id by broadcasting its registration intent with a
        // registration_id extra.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "changed"), null);
        // Idling the main looper lets the broadcast receivers run before the stored id is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("changed", prefs.getString("gcm_registration_id", null));
        TestWebService.await(() -> TestWebService.server().isRegistered("changed"));
    }

    @Test
    public void aNewAppVersionRegistersAgain() throws Exception {
        // Seeds an id stored under app version 0, below the 1 the first test expects, so start-up
        // must treat the stored id as stale.
        prefs.edit().putString("gcm_registration_id", "old").putInt("gcm_appVersion", 0).commit();
        reader = Robolectric.buildActivity(WhiteLabelActivity.class).setup();

        // The stored version turning into 1 shows that registration ran again, and by then the old
        // id must have been replaced.
        TestWebService.await(() -> prefs.getInt("gcm_appVersion", 0) == 1);
        assertFalse("old".equals(prefs.getString("gcm_registration_id", null)));
    }

    @Test
    public void withoutPlayServicesAnErrorDialogShowsAndNothingRegisters() {
        // Makes Play Services report as unavailable, so start-up shows the error dialog instead of
        // registering.
        GooglePlayServicesUtil.setAvailability(1);
        reader = Robolectric.buildActivity(WhiteLabelActivity.class).setup();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.contains("gcm_registration_id"));
    }
}
