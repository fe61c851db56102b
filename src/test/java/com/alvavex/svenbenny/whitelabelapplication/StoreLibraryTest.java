package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.BookmarkManager;
import com.alvavex.svenbenny.applib.ContentFragment;
import com.alvavex.svenbenny.applib.analytics.AnalyticsManager;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.analytics.ProviderConfig;
import com.alvavex.svenbenny.mibkit.utils.DecompressManager;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.events.DownloadMIBEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.NetworkConnectivityEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.IssuePreviewFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.IssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.SlidingMenuFragment;
import com.alvavex.svenbenny.whitelabelapplication.views.AbstractProductItemView;
import com.android.vending.billing.InAppBillingService;
import com.driven.R;
import com.driven.TestWebService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The store library of the launcher against the web service stand-in: the jobs of issue 12. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // tall enough to show the whole library list
public class StoreLibraryTest {

    /**
     * Put into the manager's baseUrl to make loads fail, while the real URL is saved and restored
     * later. It is also the target of a filler download request, which exists only to use up the
     * first download id.
     */
    private static final String UNREACHABLE = "http://127.0.0.1:9/";

    /**
     * The Robolectric application for the current test; preferences, system services and
     * broadcasts all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The process-wide singleton that set() and get() reach into by reflection. Its fields keep
     * their values from one test to the next unless newProcess resets them.
     */
    private final ServicePlusManager manager = ServicePlusManager.INSTANCE;
    /**
     * One collector per test instance. newProcess registers it and close unregisters it, so
     * received only ever holds events posted during the current test.
     */
    private final Events events = new Events();
    /**
     * Assigned by launch and torn down in close. It stays null in a test that never launches.
     */
    private ActivityController<WhiteLabelActivity> controller;

    /** Receives what the cards and the connectivity receiver post. */
    public static class Events {
        /**
         * Tests compare this list with exact lists, so both the order and the number of posts
         * matter. For example, a purchase click must add exactly one result code.
         */
        final List<Object> received = new ArrayList<>();

        /**
         * EventBus finds these handlers by the onEvent name and the parameter type. The list
         * stores only the payload, never the event object.
         */
        public void onEvent(ProductPurchasedEvent event) {
            received.add(event.mResult);
        }

        public void onEvent(LoadNewMIBEvent event) {
            received.add(event.mMIBPath);
        }

        public void onEvent(NetworkConnectivityEvent event) {
            // A notice that the receiver has started is stored as the string "receiver", and any
            // other post as its Boolean hasConnection. A drop followed by a reconnect therefore
            // gives ["receiver", false, true].
            received.add(event.startBroadcastReceiver ? "receiver" : event.hasConnection);
        }
    }

    @Before
    public void newProcess() throws Exception {
        TestWebService.settle();
        // LibraryManager and ServicePlusManager live as long as the process; each test is a new one.
        Field instance = LibraryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            EventBus.getDefault().unregister(instance.get(null));
            instance.set(null, null);
        }
        set("library", null);
        set("libraryRequestPending", false);
        // A static flag that outlives the activity. The launch test expects the fetched config to
        // turn it on, so it has to start as false.
        WhiteLabelActivity.subscriptionApiEnabled = false;
        // Every test begins with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestWebService.start(app);
        // The guard is needed because the launch test calls newProcess a second time in the middle
        // of the test, while the collector is still registered. Registering the same subscriber
        // twice would fail.
        if (!EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().register(events);
        }
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(events);
        // Destroying the activity releases its receivers and fragments before the next test builds
        // a new one.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Re-initialises billing with 0, which undoes the init(app, 1) and init(app, 2) calls that
        // some tests make.
        BillingFacade.getInstance().init(app, 0);
    }

    @AfterClass
    public static void stopServer() {
        // The web service is shared by all tests in the class and stopped once, after the last
        // one.
        TestWebService.stop();
    }

    // A card follows the unpacking of its own issue only (1, not 12), also once it left the window and came back.
    @Test
    public void aCardFollowsTheUnpackingOfItsOwnIssueOnly() throws Exception {
        // Keyed by issue id. A missing key shows that no card recorded a state for that issue.
        SharedPreferences states = app.getSharedPreferences("AlvaVexStoreItemViewStates", 0);
        WhiteLabelActivity activity = launch("internal://library/open");
        await(() -> card(allTab((IssuesFragment) await(() -> fragment(activity, "storelibrary"))), "Sample issue"));
        // Unpacking archive "12" must leave issue 1's card untouched, so no state for "1" appears.
        unpack("12");
        assertFalse(states.contains("1"));

        open("internal://library/open");
        AbstractProductItemView card = await(() -> sampleCard(activity));
        // Detaching and reattaching at the same index keeps the card's layout position. The card
        // has to resume listening after it is attached again.
        ViewGroup row = (ViewGroup) card.getParent(); // leaves the window and comes back, as a list's row may
        int at = row.indexOfChild(card);
        row.removeView(card);
        row.addView(card, at);
        unpack("1");
        // The download button disappears only because the card saw its own issue unpacked, even
        // though it was detached and reattached in between.
        assertEquals(View.GONE, card.findViewById(R.id.download_button).getVisibility());
    }

    // A drag that the list takes from the banner (a cancel, no up) lets the banners rotate again.
    @Test
    public void bannersRotateAgainAfterTheListTakesADrag() throws Exception {
        WhiteLabelActivity activity = launch("internal://library/open");
        View all = allTab((IssuesFragment) await(() -> fragment(activity, "storelibrary")));
        ViewPager banners = (ViewPager) all.findViewById(R.id.bannerView);
        // The library must deliver both banners before touches are sent; with fewer pages the
        // pager could not rotate at all.
        await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        // Window coordinates of the banner. The move offsets below are relative to its left edge
        // and to 20 px below its top.
        int[] at = new int[2];
        banners.getLocationInWindow(at);
        // Every event shares one down and event time, which is enough for the pager and the list
        // to read the sequence as a single gesture.
        long t = SystemClock.uptimeMillis();
        // across the banner, which takes the drag, then down, which the list takes from it
        int[][] moves = {{MotionEvent.ACTION_DOWN, 150, 0}, {MotionEvent.ACTION_MOVE, 100, 0},
                {MotionEvent.ACTION_MOVE, 90, 100}, {MotionEvent.ACTION_MOVE, 90, 250}, {MotionEvent.ACTION_UP, 90, 250}};
        for (int[] m : moves) {
            // Each row is {action, x offset, y offset}. A 50 px horizontal move comes first, then
            // 250 px downward, so the list intercepts the gesture and the banner receives a
            // cancel.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], at[0] + m[1], at[1] + 20 + m[2], 0));
        }
        int shown = banners.getCurrentItem();
        idleFor(27000); // rotation waits five intervals after a touch
        // A different page shows that the rotation timer restarted after the cancelled drag.
        assertTrue(banners.getCurrentItem() != shown);
    }

    /** Issue 1's package as the archive of issue id, unpacked as the app unpacks a download. */
    private void unpack(String id) throws Exception {
        // The archive is named after the requested id, but its content is always issue 1's
        // package. That lets a test unpack an issue whose content the server does not serve.
        File archive = new File(manager.getIssuesDirectory(), id + ".mib");
        try (InputStream in = new URL(get(manager, "baseUrl") + "v5/issues/1/content").openStream()) {
            // Files.copy without a replace option fails if the .mib file already exists, so each
            // id can be unpacked once per test.
            Files.copy(in, archive.toPath());
        }
        // Extracts the way the app does for a download; the second argument is null here.
        new DecompressManager(app).extract(archive.getPath(), null);
        // The archive's disappearance is taken as the sign that extraction has finished.
        await(() -> !archive.exists());
        // Gives the main looper time to deliver what the extraction posted before any assertions
        // run.
        idleFor(500);
    }

    // Job 1: config and library at launch; with the server gone, the cached copies and retries.
    @Test
    public void launchAppliesTheConfigAndLoadsTheLibraryOrItsCachedCopy() throws Exception {
        set("appConfig", null);
        set("appConfigLoaded", false);
        // Launched without a link, so the app's own start-up flow decides what shows, including
        // the inclusive issue prompt.
        WhiteLabelActivity activity = launch(null);
        // Waits for both the prompt and the library, because each comes from its own request to
        // the server.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && manager.getLibrary() != null);

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.inclusive_issue_download_dialog_title), shadowOf(prompt).getTitle());
        @SuppressWarnings("unchecked")
        List<ProviderConfig> analytics = (List<ProviderConfig>) get(AnalyticsManager.getInstance(), "configs");
        assertEquals("driven-flurry", analytics.get(0).key);
        assertTrue(WhiteLabelActivity.subscriptionApiEnabled);
        // The my account entry appears in the menu only after the config has been applied.
        assertNotNull(withText(menu(activity).getView(), app.getString(R.string.myaccount_title)));

        // next launch, an hour later, with the server gone
        controller.pause().stop().destroy();
        // The library's cached copy sits in a cache folder next to the issues directory.
        File lib = new File(manager.getIssuesDirectory(), "../cache/lib.json");
        // setLastModified reports failure by returning false, hence the assertion. Backdating by
        // 3600 seconds makes the cached copy an hour old.
        assertTrue(lib.setLastModified(System.currentTimeMillis() - 3600 * 1000));
        // Simulates a fresh process. The events collector stays registered, because close has not
        // run.
        newProcess();
        set("appConfig", null);
        set("appConfigLoaded", false);
        // The working URL is saved so it can be restored once the retries should succeed.
        String url = (String) get(manager, "baseUrl");
        set("baseUrl", UNREACHABLE);
        WhiteLabelActivity next = launch("internal://library/open");
        IssuesFragment issues = (IssuesFragment) await(() -> fragment(next, "storelibrary"));
        ViewPager tabs = (ViewPager) issues.getView().findViewById(R.id.viewPager);
        // Four tabs from the cached library alone, since the server cannot be reached.
        await(() -> tabs.getAdapter().getCount() == 4);
        assertNotNull(manager.getAppConfig());
        // A library served from the cache is reported as out of date until a load succeeds.
        assertFalse(manager.getLibrary().isUpToDate());

        // This reference lets the test show afterwards that the menu was replaced rather than
        // kept.
        SlidingMenuFragment cachedConfigMenu = menu(next);
        set("baseUrl", url);
        // With the URL restored, five seconds of looper time let the pending retries reach the
        // server.
        idleFor(5000);
        await(() -> manager.isAppConfigLoaded() && manager.getLibrary().isUpToDate());
        assertTrue(menu(next) != cachedConfigMenu); // the fresh config rebuilt the menu too
        idleFor(500);
        assertEquals(4, tabs.getAdapter().getCount()); // the category once, after the second load too
    }

    // Yes to the inclusive issue's question opens the library, whose card downloads it as its Download button does.
    @Test
    public void inclusiveIssueYesDownloadsItInTheLibrary() throws Exception {
        set("appConfig", null);
        set("appConfigLoaded", false);
        // Wi-Fi is set so the download starts without the metered-network confirmation that the
        // card test has to answer.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        WhiteLabelActivity activity = launch(null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Answers yes to the inclusive issue prompt, which should open the library.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        AbstractProductItemView free = await(() -> sampleCard(activity));
        // The cancel button becomes visible once the card's download is running.
        await(() -> free.findViewById(R.id.download_cancel_button).getVisibility() == View.VISIBLE);
        // With no filler request enqueued, the app's request is the first one, with id 0.
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(get(manager, "baseUrl") + "v5/issues/1/content", shadowOf(request).getUri().toString());
        // No sticky download event is left behind once the card has taken over the download.
        assertNull(EventBus.getDefault().getStickyEvent(DownloadMIBEvent.class));
    }

    // A tap on a card opens the preview on its product, paging through the products of the tab.
    @Test
    public void tappingACardPreviewsTheProductsOfTheTab() throws Exception {
        // An empty folder for issue 1 makes it count as downloaded, so it also shows in the
        // downloaded tab.
        new File(manager.getIssuesDirectory(), "1").mkdirs();
        WhiteLabelActivity activity = launch("internal://library/open");
        IssuesFragment issues = (IssuesFragment) await(() -> fragment(activity, "storelibrary"));
        await(() -> card(allTab(issues), "Demo issue")).performClick();
        Fragment preview = await(() -> issues.getChildFragmentManager().findFragmentByTag("preview"));
        // The preview focuses the tapped card's product, id 2. Its pages also include the tab's
        // other product, as the next line checks.
        assertEquals(2, ((ProductInfo) preview.getArguments().getParcelable("focused_product")).getId());
        await(() -> card(preview.getView(), "Sample issue"));
        ((DialogFragment) preview).dismiss();

        // the downloaded tab pages through the downloaded issues
        withText(issues.getView(), app.getString(R.string.downloaded_issues_title)).performClick();
        // This is the tag FragmentPagerAdapter gives its pages: the pager id and the position.
        // Position 2 is the downloaded tab.
        await(() -> card(issues.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":2").getView(),
                "Sample issue")).performClick();
        // A second preview, opened from the downloaded tab, again pages through the products of
        // that tab.
        Fragment second = await(() -> issues.getChildFragmentManager().findFragmentByTag("preview"));
        await(() -> card(second.getView(), "Sample issue"));
    }

    // Job 2: the store library screen.
    @Test
    public void storeLibraryShowsTabsBannersFeaturedAndBadge() throws Exception {
        WhiteLabelActivity activity = launch("internal://library/open");
        IssuesFragment issues = (IssuesFragment) await(() -> fragment(activity, "storelibrary"));
        ViewPager tabs = (ViewPager) issues.getView().findViewById(R.id.viewPager);
        await(() -> tabs.getAdapter().getCount() == 4);
        // Page index 3 is the category tab, which comes after the fixed tabs.
        assertEquals("Magazine", tabs.getAdapter().getPageTitle(3));
        View all = allTab(issues);
        ViewPager banners = (ViewPager) all.findViewById(R.id.bannerView);
        await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        // The archive button stays hidden here because no issue is downloaded; the archive test
        // turns it on.
        assertEquals(View.GONE, all.findViewById(R.id.featured_content_archive_button).getVisibility());
        View libraryButton = (View) withText(menu(activity).getView(), app.getString(R.string.issues_title)).getParent();
        // The badge next to the library entry in the menu counts the new items, here 2.
        assertEquals("2", ((TextView) libraryButton.findViewById(R.id.sliding_menu_new_items)).getText().toString());

        idleFor(5000);
        // After five seconds without a touch, auto-rotation has moved on to banner 1.
        assertEquals(1, banners.getCurrentItem());
        banners.setCurrentItem(0);
        idleFor(100);
        // Banner 0 is tapped after moving back to it. Its preview focuses product 1.
        banners.getChildAt(0).performClick();
        Fragment preview = await(() -> issues.getChildFragmentManager().findFragmentByTag("preview"));
        assertEquals(1, ((ProductInfo) preview.getArguments().getParcelable("focused_product")).getId());
        ((DialogFragment) preview).dismiss();
        // Lets the dismissal finish, so that the next lookup for "preview" cannot return the
        // closing dialog.
        idleFor(100);

        // The featured view opens a preview focused on product 2.
        all.findViewById(R.id.featured_content_view).performClick();
        preview = await(() -> issues.getChildFragmentManager().findFragmentByTag("preview"));
        assertEquals(2, ((ProductInfo) preview.getArguments().getParcelable("focused_product")).getId());
    }

    // Job 3: the preview, with the prices of the Play store stand-in.
    @Test
    public void previewShowsPricedCardsSharesAndSubscribes() throws Exception {
        // The price is set before launch so the card can show the store's text in place of the Buy
        // hint.
        googleStore().setPrice("com.driven.issue2", "2,99 €");
        // An issue link opens its preview directly, without a tap on a card.
        WhiteLabelActivity activity = launch("internal://issue/2");
        IssuesFragment issues = (IssuesFragment) await(() -> fragment(activity, "storelibrary"));
        IssuePreviewFragment preview = (IssuePreviewFragment) await(() -> issues.getChildFragmentManager().findFragmentByTag("preview"));
        AbstractProductItemView card = await(() -> card(preview.getView(), "Demo issue"));
        TextView buy = (TextView) card.findViewById(R.id.purchase_button);
        await(() -> buy.getText().toString().equals("2,99 €"));

        card.findViewById(R.id.sharing_button).performClick();
        // The share goes through a chooser, and the real share intent is found in its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a blank line, then the description.
        assertEquals("Demo issue\n\nThe demo issue.", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image must be a non-empty file that the app wrote.
        assertTrue(new File(image.getPath()).length() > 0);

        card.findViewById(R.id.subscribe_button).performClick();
        DialogFragment popup = (DialogFragment) await(() -> activity.getSupportFragmentManager().findFragmentByTag("SubscriptionsPopup"));
        await(() -> card(popup.getView(), "Yearly subscription"));
    }

    // Job 4: the card's actions: buy, star, download (cancelled once), then read.
    @Test
    public void cardsBuyStarDownloadCancelAndRead() throws Exception {
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // The shadow numbers requests from 0. This filler takes id 0, so the app's requests get
        // ids 1 and 2.
        downloads.enqueue(new DownloadManager.Request(Uri.parse(UNREACHABLE))); // a device numbers downloads from 1
        WhiteLabelActivity activity = launch("internal://library/open");
        View all = allTab((IssuesFragment) await(() -> fragment(activity, "storelibrary")));
        AbstractProductItemView unpaid = await(() -> card(all, "Demo issue"));
        AbstractProductItemView free = await(() -> card(all, "Sample issue"));

        unpaid.findViewById(R.id.purchase_button).performClick();
        // Without a billing store set up, one click posts a single purchase result, 99, and the
        // card stays on Buy.
        assertEquals(Arrays.asList(99), events.received);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.purchase_button).getVisibility());

        String path = manager.getIssuesDirectory() + "1";
        free.findViewById(R.id.favorite_button).performClick();
        await(() -> BookmarkManager.getInstance(app).hasIssueBookmark(path));
        free.findViewById(R.id.favorite_button).performClick();
        // A second tap on the star removes the bookmark the first tap added.
        await(() -> !BookmarkManager.getInstance(app).hasIssueBookmark(path));

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        free.findViewById(R.id.download_button).performClick();
        // With no active network, the download button only shows a toast and enqueues nothing.
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());

        // On a mobile network the card first asks for confirmation, which the next click accepts.
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        free.findViewById(R.id.download_button).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE); // download on a metered network
        free.findViewById(R.id.download_cancel_button).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The cancelled request, id 1, was removed, so only the filler is left.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(View.VISIBLE, free.findViewById(R.id.download_button).getVisibility());

        free.findViewById(R.id.download_button).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(2);
        assertEquals(get(manager, "baseUrl") + "v5/issues/1/content", shadowOf(request).getUri().toString());
        // Completes the download as id 2, the app's second request.
        completeDownload(request, 2);
        await(() -> free.findViewById(R.id.read_button).getVisibility() == View.VISIBLE);
        // Completing a download also marks the issue as unread.
        assertTrue(app.getSharedPreferences("UnreadIssues", 0).getBoolean("1", false)); // posted download_complete too
        // The finished download is opened in the content fragment, identified by its guid.
        await(() -> "sample-guid-0001".equals(content(activity).getIssue().issueGuid));

        open("internal://library/open");
        AbstractProductItemView downloaded = await(() -> sampleCard(activity));
        downloaded.findViewById(R.id.read_button).performClick();
        // Read posts a LoadNewMIBEvent for the issue's path, which becomes the newest entry in
        // received.
        assertEquals(path, events.received.get(events.received.size() - 1));
    }

    // Buying with either store stand-in comes back unpaid: the card stays on Buy.
    @Test
    public void purchasesComeBackUnpaidWithEitherStore() throws Exception {
        // Play billing is started, but no price is set, so the card has no price to show.
        googleStore();
        WhiteLabelActivity activity = launch("internal://library/open");
        View all = allTab((IssuesFragment) await(() -> fragment(activity, "storelibrary")));
        AbstractProductItemView unpaid = await(() -> card(all, "Demo issue"));
        TextView buy = (TextView) unpaid.findViewById(R.id.purchase_button);
        assertEquals("", buy.getText().toString()); // no price from the store: the hint shows
        assertEquals("Buy", buy.getHint().toString());
        buy.performClick();
        // The Play purchase comes back with a single result.
        await(() -> !events.received.isEmpty());

        // Switches the facade to store 1, whose failed purchase posts no event.
        BillingFacade.getInstance().init(app, 1); // Amazon answers a failed purchase with nothing
        unpaid.findViewById(R.id.purchase_button).performClick();
        idleFor(500);
        // The only entry, -1, comes from the first purchase; the second store adds nothing.
        assertEquals(Arrays.asList(-1), events.received);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.purchase_button).getVisibility());
        // An unpaid issue never offers a download.
        assertEquals(View.GONE, unpaid.findViewById(R.id.download_button).getVisibility());
    }

    // Job 5: the archive deletes the downloaded issues selected.
    @Test
    public void archiveDeletesTheSelectedIssues() throws Exception {
        Path issue = Paths.get(manager.getIssuesDirectory(), "1");
        // Copies the server's issue tree into the issues directory, the way a finished download
        // leaves it.
        copy(Paths.get("stubs/webservice/data/issues/1"), issue); // as a download left it
        // Gives issue 1 a stored state of 3, which deleting it must reset.
        app.getSharedPreferences("AlvaVexStoreItemViewStates", 0).edit().putInt("1", 3).commit();
        WhiteLabelActivity activity = launch("internal://library/open");
        View all = allTab((IssuesFragment) await(() -> fragment(activity, "storelibrary")));
        View archiveButton = all.findViewById(R.id.featured_content_archive_button);
        // A downloaded issue makes the archive button visible.
        assertEquals(View.VISIBLE, archiveButton.getVisibility());

        archiveButton.performClick();
        Fragment archive = await(() -> fragment(activity, "Archive"));
        ListView list = (ListView) archive.getView().findViewById(R.id.archive_list);
        await(() -> list.getAdapter().getCount() == 1);
        // Checking a row starts the list's action mode, and its menu holds the delete item.
        list.setItemChecked(0, true);
        // The action mode is read from the decor view's field, which get() finds in a superclass.
        ActionMode mode = (ActionMode) get(activity.getWindow().getDecorView(), "mPrimaryActionMode");
        assertTrue(mode.getMenu().performIdentifierAction(R.id.delete, 0));
        // Confirms the deletion dialog, which removes the issue's folder.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Files.exists(issue));
        // Deleting resets the card state to 1.
        assertEquals(1, app.getSharedPreferences("AlvaVexStoreItemViewStates", 0).getInt("1", -1));
    }

    // Job 6: Google subscriptions that Play no longer holds are deleted on the server.
    @Test
    public void googleSubscriptionsNotOwnedAreDeletedOnTheServer() throws Exception {
        googleStore();
        // bought on Play earlier; Play no longer holds it, the server still does
        assertTrue(manager.postPurchase("subscription", "{\"productId\":\"com.driven.subscription\"}", "signature"));
        launch(null);
        // Waits until the library has loaded, lists no active subscriptions and is up to date. By
        // then the check against Play has run.
        await(() -> manager.getLibrary() != null && manager.getLibrary().getActiveSubscriptionProducts().isEmpty()
                && manager.getLibrary().isUpToDate());
        // false here is read as the server no longer holding the purchase.
        assertFalse(manager.deletePurchase("com.driven.subscription"));
    }

    // Job 7: losing and regaining the connection reloads the library.
    @Test
    public void regainingTheConnectionReloadsTheLibrary() throws Exception {
        String url = (String) get(manager, "baseUrl");
        set("baseUrl", UNREACHABLE);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // With no network at launch, the app starts its connectivity receiver and posts
        // "receiver".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch("internal://library/open");
        await(() -> events.received.contains("receiver"));

        set("baseUrl", url);
        // The loss is announced with EXTRA_NO_CONNECTIVITY set, which is recorded as false.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        // The next broadcast, with Wi-Fi active, is recorded as true and reloads the library from
        // the restored URL.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> manager.getLibrary() != null);
        // Nothing else was posted: just the start notice, the loss and the regain.
        assertEquals(Arrays.asList("receiver", false, true), events.received);
    }

    // Job 8: internal: links.
    @Test
    public void internalUrisOpenWhatTheActivityNames() throws Exception {
        // An unknown internal link opens nothing and leaves the library closed.
        WhiteLabelActivity activity = launch("internal://nothing/here");
        idleFor(500);
        assertNull(fragment(activity, "storelibrary"));

        // A subscriptions link with no id opens the popup but not the library.
        open("internal://subscriptions/open");
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("SubscriptionsPopup"));
        assertNull(fragment(activity, "storelibrary"));

        // A subscriptions link with an id opens the library and a preview focused on a product of
        // type 1 with that id.
        open("internal://subscriptions/10");
        IssuesFragment issues = (IssuesFragment) await(() -> fragment(activity, "storelibrary"));
        assertPreview(issues, 1, 10);
        // An issue link whose id is not a number still opens a preview, with type 0 and id -1.
        open("internal://issue/x");
        assertPreview(issues, 0, -1);
        open("internal://library/open");
        idleFor(100);
        assertNotNull(fragment(activity, "storelibrary"));
    }

    /**
     * Checks the focused product, then dismisses the preview and idles so that the next lookup
     * finds only a new preview.
     */
    private void assertPreview(IssuesFragment issues, int type, long id) throws Exception {
        Fragment preview = await(() -> issues.getChildFragmentManager().findFragmentByTag("preview"));
        ProductInfo focused = preview.getArguments().getParcelable("focused_product");
        assertEquals(type, focused.getType());
        assertEquals(id, focused.getId());
        ((DialogFragment) preview).dismiss();
        idleFor(100);
    }

    /** Launches the app; once the demo issue shows, a link given reaches it as a tap on it would. */
    private WhiteLabelActivity launch(String uri) throws Exception {
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        // Links are sent only after the content fragment is visible; an earlier intent would reach
        // the activity before its screen exists.
        await(() -> fragment(controller.get(), "content"));
        if (uri != null) {
            open(uri);
        }
        return controller.get();
    }

    private void open(String uri) {
        // newIntent delivers the link to the running activity through onNewIntent rather than
        // starting a new one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** The Play store stand-in, bound as the Play store app would be, and Google billing started on it. */
    private InAppBillingService googleStore() {
        // A service object that the shadow binds in place of the real store app.
        InAppBillingService playStore = new InAppBillingService(app);
        // The bind intent has to resolve to a service in the store's package, otherwise binding
        // would find nothing.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // Binding to that component returns this object, so billing talks to it directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), playStore);
        BillingFacade.getInstance().init(app, 2);
        // Idling runs the connection callback posted by the bind. Without it, isReady would still
        // be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingFacade.isReady());
        return playStore;
    }

    /** What the system's download manager does with the app's request: fetches it, then reports it complete. */
    private void completeDownload(DownloadManager.Request request, long id) throws Exception {
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        // Fetches the request's URL and sends the headers the app attached to it.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
        for (Pair<String, String> header : shadow.getRequestHeaders()) {
            connection.setRequestProperty(header.first, header.second);
        }
        byte[] body;
        try (InputStream in = connection.getInputStream()) {
            // The whole body is held in memory. Its length becomes both the total size and the
            // bytes received.
            body = in.readAllBytes();
        }
        File file = new File(shadow.getDestination().getPath());
        // The destination's parent folder may not exist yet, so it is created first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        shadow.setTotalSize(body.length);
        shadow.setBytesSoFar(body.length);
        // The status is set before the broadcast, so a query made when the completion is received
        // finds the download successful.
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The id must be the shadow's id for the request, or the app would not match it to its
        // download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    private static NetworkInfo network(int type) {
        // A connected, available network of the given type, such as TYPE_WIFI or TYPE_MOBILE.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    private static void clickLatestDialog(int button) throws InterruptedException {
        // Uses whichever dialog was shown last, then idles so the click's effects are in place
        // before the caller's next step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idleFor(100);
    }

    private static void copy(Path from, Path to) throws Exception {
        // Files.walk visits each directory before its contents, so every folder is created before
        // any file inside it is copied.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Goes through toString so that relative paths can be resolved onto a target path.
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
    }

    private static Fragment fragment(WhiteLabelActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that has been added but is not visible counts as absent, so await keeps
        // waiting until it is shown.
        return f != null && f.isVisible() ? f : null;
    }

    private static ContentFragment content(WhiteLabelActivity activity) {
        return (ContentFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
    }

    /** The Sample issue's card in the library's All tab, or null while the library isn't shown. */
    private static AbstractProductItemView sampleCard(WhiteLabelActivity activity) {
        return fragment(activity, "storelibrary") == null ? null
                : card(allTab((IssuesFragment) fragment(activity, "storelibrary")), "Sample issue");
    }

    private static View allTab(IssuesFragment issues) {
        // Takes the first child fragment of the library's pager as the All tab.
        return issues.getChildFragmentManager().getFragments().get(0).getView();
    }

    private static SlidingMenuFragment menu(WhiteLabelActivity activity) {
        return (SlidingMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
    }

    /** The product card showing this title. */
    private static AbstractProductItemView card(View view, String title) {
        // A product view matches when the text of its product_title equals the title.
        return (AbstractProductItemView) find(view, v -> v instanceof AbstractProductItemView
                && title.contentEquals(((TextView) v.findViewById(R.id.product_title)).getText()));
    }

    private static TextView withText(View view, String text) {
        return (TextView) find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static View find(View view, Predicate<View> wanted) {
        // A pre-order search: the view itself is tested first, then each child from left to right,
        // and the loop stops at the first hit. In a row holding a card, the row's own text views
        // are checked before any later sibling.
        for (int i = 0; !wanted.test(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        // Ends with one more test of the view itself, so a match found by the loop condition is
        // still returned.
        return wanted.test(view) ? view : null;
    }

    /** Runs the main looper, its clock too (for layout), until the value is there (not null, not false). */
    private static <T> T await(Callable<T> value) throws Exception {
        // At most 3000 rounds of 20 ms on the looper clock, so about 60 s of simulated time, plus
        // at least 30 s of real sleep.
        for (int i = 0; i < 3000; i++) {
            T v = value.call();
            // A Boolean false counts as not there yet, so a condition can be awaited in the same
            // way as a value.
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives background threads, such as network loads, time to finish.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static void idleFor(long millis) throws InterruptedException {
        // Advances in 100 ms steps and rounds up, so idleFor(250) runs three steps, 300 ms.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private void set(String name, Object value) throws Exception {
        // Looks only at fields declared on ServicePlusManager itself, not on its superclasses.
        Field field = ServicePlusManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(manager, value);
    }

    private static Object get(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        // Climbs the superclasses until one declares the field, so inherited private fields can be
        // read as well.
        while (!Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
            type = type.getSuperclass();
        }
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // Release dates are sent in UTC and read so in any zone.
    @Test
    public void releaseDatesReadInUtcInAnyZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone away from UTC shows whether release dates are read in UTC or in local time.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            WhiteLabelActivity activity = launch("internal://library/open");
            AbstractProductItemView free = await(() -> card(allTab((IssuesFragment) await(() -> fragment(activity, "storelibrary"))), "Sample issue"));
            // The card's product is read from its private field, found in its class or a
            // superclass.
            ProductInfo shown = (ProductInfo) get(free, "product");
            // The release date must equal UTC midnight, whatever the default zone.
            assertEquals(Instant.parse("2015-01-01T00:00:00Z").toEpochMilli(), shown.getReleaseDate().getTime());
        } finally {
            // Restores the default zone so later tests run in the zone they started with.
            TimeZone.setDefault(zone);
        }
    }

    // A tap on the notification of a paused download cancels it, as one of a running download does.
    @Test
    public void aTapOnAPausedDownloadsNotificationCancelsIt() throws Exception {
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // The filler takes id 0, so the app's download becomes request 1.
        downloads.enqueue(new DownloadManager.Request(Uri.parse(UNREACHABLE))); // a device numbers downloads from 1
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        WhiteLabelActivity activity = launch("internal://library/open");
        AbstractProductItemView free = await(() -> card(allTab((IssuesFragment) await(() -> fragment(activity, "storelibrary"))), "Sample issue"));
        free.findViewById(R.id.download_button).performClick();
        // Marks the app's download as paused, the case the notification tap has to handle.
        shadowOf(shadowOf(downloads).getRequest(1)).setStatus(DownloadManager.STATUS_PAUSED);

        // Simulates a tap on the download's notification for id 1.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {1}));
        idleFor(100);
        // The request is removed from the download manager, just as for a running download.
        assertNull(shadowOf(downloads).getRequest(1));
        assertEquals("Download Cancelled!", ShadowToast.getTextOfLatestToast());
    }
}
