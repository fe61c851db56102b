/*
 * Exercises the ServicePlusManager singleton against a WebServiceServer that serves the files
 * under stubs/webservice/data and is started once for the class. Before each test the manager's
 * cached config, library and pending flags are cleared, its private initialized flag is reset by
 * reflection, and initialize runs with the build's brand strings. The resource base URL that
 * initialize reads is checked and then pointed at the server. Results come back as EventBus events
 * gathered by Events, and the await helpers pump the Robolectric main looper until the awaited
 * event or callback has arrived.
 */
package com.alvavex.svenbenny.serviceplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alvavex.svenbenny.serviceplus.events.ServicePlusBaseEvent;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetLibraryCompleteEvent;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusInitCompleteEvent;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;
import com.driven.R;

import org.apache.http.client.HttpResponseException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import webservice.WebServiceServer;

/** ServicePlusManager against the web service stand-in, called as the app calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServicePlusManagerTest {
    /**
     * Shared by every test; port 0 lets the server pick a port, and getUrl gives the base the
     * manager is pointed at.
     */
    private static WebServiceServer server;
    /**
     * JUnit makes a new test object per method, so each test collects into a fresh list.
     */
    private final Events events = new Events();
    private final ServicePlusManager manager = ServicePlusManager.INSTANCE;

    /** Receives the events that ServicePlusManager posts. */
    public static class Events {
        /**
         * Every event in arrival order; awaitEvent takes the newest one of a type from here.
         */
        final List<ServicePlusBaseEvent> received = new ArrayList<>();

        /**
         * EventBus finds this handler by its onEvent name, and the base-event parameter makes it
         * receive every ServicePlus event subclass.
         */
        public void onEvent(ServicePlusBaseEvent event) {
            received.add(event);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new WebServiceServer(new File("stubs/webservice/data"), 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initialize() throws Exception {
        // The manager is a process-wide singleton: each test starts it as a new process would,
        // with the base URL of service_plus_url moved to the server's free port.
        setField("initialized", false);
        // Clearing the cached state and the pending flags makes each fetch start from nothing,
        // whatever an earlier test left behind.
        manager.appConfig = null;
        manager.appConfigLoaded = false;
        manager.appConfigRequestPending = false;
        manager.library = null;
        manager.libraryRequestPending = false;
        // Registered before initializeManager, so the init-complete event it posts becomes the
        // first entry in received.
        EventBus.getDefault().register(events);
        initializeManager();
        // The assertion pins the value initialize read from resources, before the private field is
        // overwritten with the server's URL.
        assertEquals("http://127.0.0.1:8765/", getField("baseUrl"));
        setField("baseUrl", server.getUrl());
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void getsTheConfigLibraryAndIssuesOfTheService() {
        // received[0] is the event that initialize posted during setup.
        assertTrue(events.received.get(0) instanceof ServicePlusInitCompleteEvent);

        manager.fetchAppConfig();
        assertTrue(awaitEvent(ServicePlusGetAppConfigCompleteEvent.class).success);
        // The image URL is only expected to use the server's base once the config has loaded,
        // which is why this follows the config event.
        assertEquals(server.getUrl() + "images/issues/2.png?w=344&h=", manager.getIssueImageUrl(2, false));

        manager.fetchLibrary();
        assertTrue(awaitEvent(ServicePlusGetLibraryCompleteEvent.class).success);
        // The served library lists issues 1 and 2 and entitles only 1; the isEntitled checks below
        // rely on that.
        assertEquals(Arrays.asList(1L, 2L), manager.getLibrary().getAvailableIssues());
        assertEquals(Arrays.asList(1L), manager.getLibrary().getEntitlements());

        final List<ServicePlusIssue> issues = new ArrayList<>();
        // fetchIssues answers through its callback rather than through an event, so the test polls
        // the list that the callback fills.
        manager.fetchIssues(manager.getLibrary().getAvailableIssues(), loaded -> issues.addAll(loaded));
        await(() -> !issues.isEmpty());
        assertEquals("Sample issue", issues.get(0).getTitle());
        assertTrue(issues.get(0).isEntitled());
        assertFalse(issues.get(1).isEntitled());
        assertEquals(server.getUrl() + "v5/issues/2/content", issues.get(1).getContentUrl());
    }

    @Test
    public void aLibraryRefusedByTheServicePostsAFailureEvent() {
        // The config fetch still succeeds with this token; only the library fetch is refused.
        manager.setSessionToken("expired-token");
        manager.fetchAppConfig();
        assertTrue(awaitEvent(ServicePlusGetAppConfigCompleteEvent.class).success);

        manager.fetchLibrary();
        ServicePlusGetLibraryCompleteEvent event = awaitEvent(ServicePlusGetLibraryCompleteEvent.class);
        assertFalse(event.success);
        // The HTTP status sits in an HttpResponseException that is the cause of the event's
        // exception, so the test unwraps it once.
        assertEquals(401, ((HttpResponseException) event.exception.getCause()).getStatusCode());
        // Setup cleared the library, so null shows the refused fetch stored nothing.
        assertNull(manager.getLibrary());
    }

    @Test
    public void aConfigThatFailsParsingLeavesTheNextFetchFree() throws Exception {
        // Only config.json is copied, with inclusive_issue_id changed from a number to a string; a
        // second server serves it so the shared one keeps the good data.
        File data = Files.createTempDirectory("config").toFile();
        String config = new String(Files.readAllBytes(new File("stubs/webservice/data/config.json").toPath()), "UTF-8");
        Files.write(new File(data, "config.json").toPath(), config.replace("\"inclusive_issue_id\": 1", "\"inclusive_issue_id\": \"none\"").getBytes("UTF-8"));
        WebServiceServer badServer = new WebServiceServer(data, 0);
        try {
            setField("baseUrl", badServer.getUrl());
            manager.fetchAppConfig();
            // The first fetch must fail, and the second must still post an event of its own; a
            // count of two shows the failure left no request pending.
            assertFalse(awaitEvent(ServicePlusGetAppConfigCompleteEvent.class).success);
            manager.fetchAppConfig();
            await(() -> events.received.stream().filter(ServicePlusGetAppConfigCompleteEvent.class::isInstance).count() == 2);
        } finally {
            // Stopped even when an assertion fails; the next setup points baseUrl back at the
            // shared server.
            badServer.stop();
        }
    }

    @Test
    public void withoutPhoneStatePermissionTheDeviceIdComesFromAnotherSource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's TelephonyManager shadow now refuses reading phone state.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // Resetting the flag lets initialize run through again under the changed permission.
        setField("initialized", false);
        initializeManager();
        assertNotNull(manager.getDeviceId());
    }

    /** Initializes the manager as the app does, with the brand of the build. */
    private void initializeManager() {
        Application app = RuntimeEnvironment.getApplication();
        // The last argument names the store as GooglePlay.
        manager.initialize(app, app.getString(R.string.brand_id), app.getString(R.string.brand_app_name),
                app.getString(R.string.brand_api_key), "GooglePlay");
    }

    private <T extends ServicePlusBaseEvent> T awaitEvent(Class<T> type) {
        // Once an earlier test has started the app, its LibraryManager answers a config event by
        // fetching the library, so other events may follow the awaited one.
        await(() -> events.received.stream().anyMatch(type::isInstance));
        // reduce keeps the last matching event, so a repeated fetch is judged by its newest
        // result; get cannot fail because the wait found at least one.
        return type.cast(events.received.stream().filter(type::isInstance).reduce((a, b) -> b).get());
    }

    /** Lets the main looper run the HTTP callbacks until done, for at most thirty seconds. */
    private static void await(java.util.function.BooleanSupplier done) {
        // Each round idles the looper and then sleeps 10 ms, and the loop stops early once done
        // holds; 3000 rounds give the limit.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked again after the loop, so a timeout fails as an assertion instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    private void setField(String name, Object value) throws Exception {
        Field field = ServicePlusManager.class.getDeclaredField(name);
        // setAccessible gives the test access to the private fields; a renamed field fails here
        // with NoSuchFieldException.
        field.setAccessible(true);
        field.set(manager, value);
    }

    private Object getField(String name) throws Exception {
        Field field = ServicePlusManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(manager);
    }
}
