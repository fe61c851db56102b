package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.driven.R;
import com.alvavex.svenbenny.applib.BookmarkManager;
import com.alvavex.svenbenny.mibkit.utils.ViewUtils;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetLibraryCompleteEvent;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.whitelabelapplication.events.DeleteIssueEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the library from the web service and hands it to the registered LibraryCallbacks. It also
 * tracks the issues on the device (local: unpacked, downloaded: unpacked or still a .mib), the
 * unread ones ("UnreadIssues") and the new ones ("Badge New"), and deletes issues on
 * DeleteIssueEvent.
 */
public final class LibraryManager {

    /**
     * Reloads after a failed app config request.
     */
    interface RetryListener {
        void onRetry();
    }

    /**
     * Set while callbacks wait for a library after a failed app config request; cleared once a
     * library arrives or no callback is left.
     */
    static RetryListener listener;

    private static LibraryManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a callback may add or remove callbacks while they are being notified.
     */
    private final List<LibraryCallback> callbacks = new CopyOnWriteArrayList<LibraryCallback>();
    private final RetryListener retryListener = new RetryListener() {
        @Override
        public void onRetry() {
            load();
        }
    };

    /**
     * Keeps only the application context, so the single instance never holds an activity alive.
     */
    public static synchronized LibraryManager getInstance(Context context) {
        if (instance == null) {
            instance = new LibraryManager(context.getApplicationContext());
        }
        return instance;
    }

    private LibraryManager(Context context) {
        this.context = context;
        // ServicePlus may already be set up by other code; it is initialized only when it is not.
        if (!ServicePlusManager.INSTANCE.isInitialized()) {
            Resources resources = context.getResources();
            ServicePlusManager.INSTANCE.initialize(context, resources.getString(R.string.brand_id), resources.getString(R.string.brand_app_name),
                    resources.getString(R.string.brand_api_key), BillingFacade.getStoreName(context));
        }
        // Only these three event types are delivered here, from the default bus.
        EventBus.getDefault().register(this, ServicePlusGetAppConfigCompleteEvent.class,
                ServicePlusGetLibraryCompleteEvent.class, DeleteIssueEvent.class);
        // The first load is posted, so the activity creating this manager has registered for the
        // config events before the cached config is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    /**
     * Adds the callback; it gets the library held now, and the next one.
     */
    public void registerCallback(LibraryCallback callback) {
        addCallback(callback, false);
    }

    /**
     * Adds the callback. With reload the library is fetched again and only the fetched one is
     * handed over; otherwise the library held now is handed over at once, and fetched again when
     * it is missing or out of date.
     */
    public void addCallback(LibraryCallback callback, boolean reload) {
        // A callback is stored once, yet it gets the held library on every call.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        Library library = ServicePlusManager.INSTANCE.getLibrary();
        if (library != null && !reload) {
            callback.onLibraryLoaded(library);
        }
        // A stale library is handed over first; the callback gets the fetched one later.
        if (reload || library == null || !library.isUpToDate()) {
            load();
        }
    }

    public void removeCallback(LibraryCallback callback) {
        callbacks.remove(callback);
        // With no callback waiting, the retry listener is dropped.
        if (callbacks.isEmpty()) {
            listener = null;
        }
    }

    // The library needs a loaded app config; without one the config is fetched first and the
    // library follows when it arrives.
    private void load() {
        if (ServicePlusManager.INSTANCE.isAppConfigLoaded()) {
            ServicePlusManager.INSTANCE.fetchLibrary();
        } else {
            ServicePlusManager.INSTANCE.fetchAppConfig();
        }
    }

    public void onEventMainThread(ServicePlusGetAppConfigCompleteEvent event) {
        if (event.success) {
            // A cached config is posted before the request ends and does not count as loaded.
            if (ServicePlusManager.INSTANCE.isAppConfigLoaded()) {
                ServicePlusManager.INSTANCE.fetchLibrary();
            }
        } else if (!callbacks.isEmpty()) {
            // Retried only while some callback waits, 5000 ms later on the main thread.
            listener = retryListener;
            handler.postDelayed(new RetryRunnable(this), 5000);
        }
    }

    public void onEventMainThread(ServicePlusGetLibraryCompleteEvent event) {
        Library library = ServicePlusManager.INSTANCE.getLibrary();
        // A success with no library held notifies no callback.
        if (event.success && library != null) {
            listener = null;
            // Badges are written before callbacks run, so callbacks already see the new count.
            markNewIssues(library);
            for (LibraryCallback callback : callbacks) {
                callback.onLibraryLoaded(library);
            }
        } else if (!event.success) {
            for (LibraryCallback callback : callbacks) {
                callback.onLibraryError(event.exception);
            }
        }
    }

    /**
     * Deletes the issue folder and archive, marks its bookmarks unavailable and resets its card to
     * download or buy.
     */
    public void onEvent(DeleteIssueEvent event) {
        String id = String.valueOf(event.mIssueId);
        // The issues directory is joined without a separator, so its path must end with one.
        String issuePath = ServicePlusManager.INSTANCE.getIssuesDirectory() + id;
        ViewUtils.deleteRecursively(new File(issuePath));
        // Deleted whether or not it exists; an issue may be unpacked, packed or both.
        new File(issuePath + ".mib").delete();
        BookmarkManager.getInstance(context).setIssueAvailable(issuePath, false);

        Library library = ServicePlusManager.INSTANCE.getLibrary();
        boolean entitled = library != null && library.getEntitlements() != null
                && library.getEntitlements().contains(event.mIssueId);
        // The card state becomes 1 when the library lists the issue among its entitlements, else
        // 0.
        context.getSharedPreferences("AlvaVexStoreItemViewStates", Context.MODE_PRIVATE).edit()
                .remove(id + "_downloadID")
                .putInt(id, entitled ? 1 : 0)
                .apply();
        // A deleted issue no longer counts as unread.
        context.getSharedPreferences("UnreadIssues", Context.MODE_PRIVATE).edit().remove(id).apply();
    }

    // Every available issue seen for the first time is new, unless it is already on the device.
    private void markNewIssues(Library library) {
        if (library.getAvailableIssues() == null) {
            return;
        }
        SharedPreferences badges = context.getSharedPreferences("Badge New", Context.MODE_PRIVATE);
        List<Long> downloaded = getDownloadedIssueIds();
        SharedPreferences.Editor editor = badges.edit();
        for (Long id : library.getAvailableIssues()) {
            // Ids already recorded keep their value, so the badge is decided once per id. Example:
            // available [5, 7], 5 on the device, none recorded: 5 gets false, 7 gets true, and the
            // count is 1.
            if (!badges.contains(String.valueOf(id))) {
                editor.putBoolean(String.valueOf(id), !downloaded.contains(id));
            }
        }
        editor.apply();
    }

    public int getNewIssueCount() {
        int count = 0;
        // Only true values count; false ones mark ids seen but not new.
        for (Object isNew : context.getSharedPreferences("Badge New", Context.MODE_PRIVATE).getAll().values()) {
            if (Boolean.TRUE.equals(isNew)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Issues downloaded and not opened since.
     */
    public Collection<Long> getUnreadIssueIds() {
        List<Long> ids = new ArrayList<Long>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences("UnreadIssues", Context.MODE_PRIVATE).getAll().entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                addId(ids, entry.getKey());
            }
        }
        return ids;
    }

    /**
     * Ids of the unpacked issues (folders holding an issue.xml) in the issues directory.
     */
    public static List<Long> getLocalIssueIds() {
        List<Long> ids = new ArrayList<Long>();
        File[] dirs = new File(ServicePlusManager.INSTANCE.getIssuesDirectory()).listFiles(new IssueDirectoryFilter());
        // listFiles gives null when the directory is missing or unreadable; the list is then
        // empty.
        if (dirs != null) {
            for (File dir : dirs) {
                addId(ids, dir.getName());
            }
        }
        return ids;
    }

    /**
     * Ids of the issues in the issues directory, unpacked or still a .mib archive.
     */
    public static List<Long> getDownloadedIssueIds() {
        List<Long> ids = new ArrayList<Long>();
        File[] files = new File(ServicePlusManager.INSTANCE.getIssuesDirectory()).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Any folder counts here, with or without an issue.xml.
                if (file.isDirectory()) {
                    addId(ids, name);
                } else if (name.endsWith(".mib")) {
                    // Strips ".mib", so 12.mib gives 12; with a folder 12 as well, the id still
                    // appears once.
                    addId(ids, name.substring(0, name.length() - 4));
                }
            }
        }
        return ids;
    }

    // Names that are not numeric ids (such as migrated slugs) are left out.
    private static void addId(List<Long> ids, String name) {
        try {
            Long id = Long.valueOf(name);
            // Ids keep the order they are found in and appear only once.
            if (!ids.contains(id)) {
                ids.add(id);
            }
        } catch (NumberFormatException e) {
            // not an issue id
        }
    }

    @SuppressWarnings("unchecked")
    public static Comparator<ProductInfo> getComparator() {
        return new ProductInfoComparator();
    }
}
