/*
 * Drives push handling end to end under Robolectric: each test broadcasts an intent to the app's
 * manifest-registered receiver, idles the main looper so the receiver runs, and then inspects what
 * it left behind. For GCM messages, deliver checks that the receiver started
 * WhiteLabelIntentService, runs that service on the intent itself and reads notification id 1 from
 * the shadow NotificationManager. The other intents are judged by the activity they start or the
 * fragment they add. TestWebService is started before each test and stopped once after the class,
 * and any activity held in reader is torn down after each test.
 */
package com.alvavex.svenbenny.whitelabelapplication.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.driven.TestWebService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Push messages and Appboy intents delivered to the manifest's receiver, as Android delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Read when JUnit creates the test instance, so each test sees its own started services,
     * activities and notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity a test launched, or null when it launched none, which is why tearDown checks
     * it.
     */
    private ActivityController<WhiteLabelActivity> reader;

    @Before
    public void setUp() throws Exception {
        // Started per test; stopServer stops it only once, after all tests in the class.
        TestWebService.start(app);
    }

    @After
    public void tearDown() {
        if (reader != null) {
            // Runs the activity through the rest of its lifecycle so it does not outlive the test.
            reader.pause().stop().destroy();
        }
    }

    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    @Test
    public void aMessageShowsANotificationWhoseTapOpensTheIssuePreview() throws Exception {
        // The app has run once (it registers for push then), which unpacked the demo issue.
        reader = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        // Waits for the "content" fragment before destroying the activity, so the push then
        // arrives with no activity open.
        TestWebService.await(() -> reader.get().getSupportFragmentManager().findFragmentByTag("content") != null);
        reader.pause().stop().destroy();

        // With both an issue and a message, the message becomes the notification text word for
        // word.
        Notification notification = deliver("{\"issue\":{\"id\":1,\"title\":\"Spring\"},\"message\":\"Out now\"}");
        assertEquals("Out now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The PendingIntent holds the intent a tap would launch; starting the activity with it
        // shows what the tap does.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        reader = Robolectric.buildActivity(WhiteLabelActivity.class, tap).setup();
        // The preview lives in the child fragment manager of "storelibrary", so preview walks two
        // managers and await polls until both exist.
        TestWebService.await(() -> preview(reader.get()) != null);
        // The preview's "focused_product" must carry the issue id 1 from the payload.
        assertEquals(1, ((ProductInfo) preview(reader.get()).getArguments().getParcelable("focused_product")).getId());
    }

    @Test
    public void withoutAMessageTheTextNamesTheIssue() throws Exception {
        Notification notification = deliver("{\"issue\":{\"id\":1,\"title\":\"Spring\"}}");
        // With no "message" key, the text falls back to "New issue: " plus the issue title, here
        // "Spring".
        assertEquals("New issue: Spring", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void withoutAMessageOrAnIssueTheTextNamesNone() throws Exception {
        Notification notification = deliver("{}");
        // With neither key a notification is still posted, and its title part is empty, leaving
        // exactly "New issue: " with its trailing space.
        assertEquals("New issue: ", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPayloadWithoutAnIssueOpensTheLibrary() throws Exception {
        Notification notification = deliver("{\"message\":\"Hello\"}");
        // Without an issue, the tap intent carries the library URI as its data instead of opening
        // an issue preview.
        assertEquals("internal://library/open", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void aBadPayloadShowsNothing() throws Exception {
        // A truncated JSON payload posts nothing under id 1, so getNotification returns null, and
        // the service logs the parse failure under its tag.
        assertNull(deliver("{\"issue\":"));
        assertTrue(ShadowLog.getLogsForTag("WhiteLabelIntentService").stream().anyMatch(l -> l.msg.equals("Unable to parse GCM message")));
    }

    @Test
    public void anOpenedAppboyNotificationStartsTheApp() {
        // The "cid" extra must reach the started activity unchanged.
        send(new Intent("com.driven.intent.APPBOY_NOTIFICATION_OPENED").putExtra("cid", "c1"));

        // No activity was built in this test, so the activity that was started can only come from
        // the receiver.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WhiteLabelActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("home", started.getStringExtra("destination"));
        assertEquals("c1", started.getStringExtra("cid"));
        assertEquals("Appboy", started.getStringExtra("source"));
    }

    @Test
    public void aClickedAppboySlideupOpensTheAlerts() throws Exception {
        // An activity showing content must exist first, since the slide-up click is checked by the
        // "alerts" fragment it adds to that activity.
        reader = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        TestWebService.await(() -> reader.get().getSupportFragmentManager().findFragmentByTag("content") != null);
        send(new Intent("com.driven.intent.APPBOY_SLIDEUP_CLICKED"));

        assertNotNull(reader.get().getSupportFragmentManager().findFragmentByTag("alerts"));
    }

    /** A GCM message as Android hands it to the receiver, then to the intent service it starts. */
    private Notification deliver(String payload) {
        // The payload travels as the string extra "payload".
        send(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload));
        // The receiver only starts the service; Robolectric does not run started services, so the
        // test checks which one it was and runs it itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WhiteLabelIntentService.class.getName(), service.getComponent().getClassName());
        // create then handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(WhiteLabelIntentService.class, service).create().handleIntent();
        // Null when nothing was posted under id 1, which aBadPayloadShowsNothing relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private void send(Intent intent) {
        // An ordered broadcast with no required permission reaches the receiver declared in the
        // manifest.
        app.sendOrderedBroadcast(intent, null);
        // Delivery is posted to the main looper; idling it makes the receiver run before the
        // caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment preview(WhiteLabelActivity activity) {
        Fragment library = activity.getSupportFragmentManager().findFragmentByTag("storelibrary");
        // Null until the store library exists.
        return library == null ? null : library.getChildFragmentManager().findFragmentByTag("preview");
    }
}
