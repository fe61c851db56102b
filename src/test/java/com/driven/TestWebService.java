package com.driven;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.BillingFacade;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import webservice.WebServiceServer;

/**
 * The web service stand-in on a free port, with ServicePlusManager started on it as the app
 * starts it and the app config loaded, so purchases can be sent to the server to verify.
 */
public final class TestWebService {

    /**
     * One server is shared by all tests until stop() clears it.
     */
    private static WebServiceServer server;

    private TestWebService() {
    }

    /** Starts the manager as a new process would, with service_plus_url moved to the server. */
    public static void start(Context app) throws Exception {
        // Requests left over from the previous test are settled before the manager is reset.
        settle();
        if (server == null) {
            // Port 0 lets the server take a free port.
            server = new WebServiceServer(new File("stubs/webservice/data"), 0);
        }
        ServicePlusManager manager = ServicePlusManager.INSTANCE;
        set("initialized", false);
        set("appConfig", null);
        set("appConfigLoaded", false);
        set("appConfigRequestPending", false);
        Resources res = app.getResources();
        manager.initialize(app, res.getString(R.string.brand_id), res.getString(R.string.brand_app_name),
                res.getString(R.string.brand_api_key), BillingFacade.getStoreName(app));
        set("baseUrl", server.getUrl());
        manager.fetchAppConfig();
        await(manager::isAppConfigLoaded);
    }

    /** The running server, to ask what the app sent it. */
    public static WebServiceServer server() {
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Lets the requests still running answer, so no late answer reaches the next test. */
    public static void settle() throws Exception {
        // Robolectric drops the main looper's messages between tests; one left by EventBus's main
        // thread poster would keep it waiting for that message, delivering nothing more.
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        ((Handler) poster.get(EventBus.getDefault())).sendEmptyMessage(0);
        Field client = ServicePlusManager.class.getDeclaredField("httpClient");
        Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
        client.setAccessible(true);
        pool.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(client.get(ServicePlusManager.INSTANCE));
        // Two rounds are needed, because idling after the first round can start another request.
        for (int i = 0; i < 2; i++) {
            await(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds, while the HTTP client answers. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The wait is bounded at 3000 rounds of 10 ms each, about 30 s plus the time spent idling.
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so it fails only if it still does not
        // hold.
        assertTrue("timed out", condition.call());
    }

    private static void set(String name, Object value) throws Exception {
        Field field = ServicePlusManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(ServicePlusManager.INSTANCE, value);
    }
}
