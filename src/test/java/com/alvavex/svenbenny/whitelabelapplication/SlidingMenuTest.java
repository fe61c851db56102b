/*
 * Starts WhiteLabelActivity as the launcher against TestWebService, waits for its content
 * fragment, and registers the test on EventBus for analytics, scrubber and menu-visibility events,
 * which the onEvent handlers record as strings in posted. Tests either tap real menu buttons or
 * post a SlidingMenuEvent through show. They then idle the main looper and inspect fragments by
 * tag, the web views' last loaded URLs, toasts and a rebuilt options menu. Tests flip static
 * feature flags, and teardown resets them after the activity is destroyed and the looper drained.
 * Some tests clear ServicePlusManager's config by reflection or delete the unpacked demo folders
 * to reach the paths for missing data.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.ContentFragment;
import com.alvavex.svenbenny.applib.ReaderActivity;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.applib.events.ToggleMenuItemVisbilityEvent;
import com.alvavex.svenbenny.applib.feedback.FeedFragment;
import com.alvavex.svenbenny.applib.feedback.FeedbackFragment;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.events.ForceScrubberEvent;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.fragments.HelpFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.LiveFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.MyAccountFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.SlidingMenuFragment;
import com.android.internal.view.menu.MenuBuilder;
import com.driven.R;
import com.driven.ReaderTest;
import com.driven.TestWebService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The sliding menu and the screens it opens, in the launcher as the start runs it. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    /**
     * Kept so teardown, and a test that restarts the launcher, can take the activity through
     * pause, stop and destroy.
     */
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;
    /**
     * Strings the handlers record, in the order the bus delivers them; the first test compares
     * them as a list.
     */
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void start() throws Exception {
        TestWebService.start(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        activity = controller.get();
        // The content fragment appears only after start-up loading, so each test begins with a
        // settled launcher.
        TestWebService.await(() -> fm().findFragmentByTag("content") != null);
        // Only these three event types are delivered to this test, which keeps the activity's
        // other events out of posted.
        EventBus.getDefault().register(this, AnalyticsEvent.class, ForceScrubberEvent.class, ToggleMenuItemVisbilityEvent.class);
    }

    @After
    public void stop() {
        // Unregistering first keeps events posted during teardown out of posted.
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        // events still queued for the main thread would be dropped with the looper and stop the bus
        idle();
        // The flags are cleared only after the activity is gone, so the next test's launcher
        // starts with every one of them off.
        WhiteLabelActivity.subscriptionApiEnabled = false;
        WhiteLabelActivity.importExportEnabled = false;
        WhiteLabelActivity.alertsAndFeedbackEnabled = false;
        ReaderActivity.appboyEnabled = false;
        SingleIssueActivity.singleIssueMode = false;
    }

    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    public void onEvent(AnalyticsEvent e) {
        // Analytics events without a screen tag are skipped, so only screen changes are recorded.
        if (e.mScreenTag != null) {
            posted.add(e.mScreenTag);
        }
    }

    public void onEvent(ForceScrubberEvent e) {
        posted.add("scrubber " + e.mAction);
    }

    public void onEvent(ToggleMenuItemVisbilityEvent e) {
        // View.VISIBLE becomes "items shown", and any other visibility becomes "items hidden".
        posted.add(e.visibility == View.VISIBLE ? "items shown" : "items hidden");
    }

    @Test
    public void aMenuButtonOpensItsScreenOnceAndNowReadingReturns() throws Exception {
        // The sliding menu must be open before one of its buttons is pressed.
        ReaderTest.tapMenuButton(activity);
        assertTrue(activity.slidingMenu.isMenuShowing());
        menuButton(R.string.about_title).performClick();
        idle();
        Fragment about = fm().findFragmentByTag("about");
        assertTrue(about.isVisible());
        // The about screen's view must sit in the contentFrame container, and opening it must
        // close the menu.
        assertEquals(R.id.contentFrame, ((View) about.getView().getParent()).getId());
        assertFalse(activity.slidingMenu.isMenuShowing());

        // Pressing the same button again must not push a second back-stack entry.
        int entries = fm().getBackStackEntryCount();
        menuButton(R.string.about_title).performClick();
        idle();
        assertEquals(entries, fm().getBackStackEntryCount());

        // Now reading removes the about fragment and shows the content fragment again.
        menuButton(R.string.nowreading_title).performClick();
        idle();
        assertNull(fm().findFragmentByTag("about"));
        assertTrue(fm().findFragmentByTag("content").isVisible());
        // distinct: an activity another test class left on the bus answers the same events
        assertEquals(List.of("about", "items hidden", "scrubber off", "items shown"), posted.stream().distinct().toList());
    }

    @Test
    public void theMenuShowsTheButtonsTheirConditionsAllow() {
        // With the three feature flags and single-issue mode off, the menu has these five buttons
        // in this order.
        assertEquals(titles(R.string.nowreading_title, R.string.issues_title, R.string.favorites_title, R.string.help_title,
                R.string.about_title), menuLabels());

        // The flags take effect only when menuLabels rebuilds the menu fragment, so every
        // assertion follows a rebuild.
        WhiteLabelActivity.subscriptionApiEnabled = true;
        WhiteLabelActivity.importExportEnabled = true;
        WhiteLabelActivity.alertsAndFeedbackEnabled = true;
        assertEquals(titles(R.string.nowreading_title, R.string.issues_title, R.string.import_export_title,
                R.string.favorites_title, R.string.myaccount_title, R.string.help_title, R.string.about_title,
                R.string.alerts_title, R.string.feedback_title), menuLabels());

        // Single-issue mode drops issues, favorites and my account but keeps import/export, alerts
        // and feedback, as the two lists differ by exactly those three.
        SingleIssueActivity.singleIssueMode = true;
        assertEquals(titles(R.string.nowreading_title, R.string.import_export_title, R.string.help_title,
                R.string.about_title, R.string.alerts_title, R.string.feedback_title), menuLabels());
    }

    @Test
    public void withAppboyTheMenuOpensAlertsAndFeedback() throws Exception {
        // what brand_appboy_enabled switches on as the reader starts
        ReaderActivity.appboyEnabled = true;
        // The flag is read as the activity starts, so setting it on the running activity would
        // have no effect; a new one is built and awaited.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        activity = controller.get();
        TestWebService.await(() -> fm().findFragmentByTag("content") != null);

        ReaderTest.tapMenuButton(activity);
        menuButton(R.string.alerts_title).performClick();
        idle();
        assertTrue(fm().findFragmentByTag("alerts").isVisible());
        ReaderTest.tapMenuButton(activity);
        menuButton(R.string.feedback_title).performClick();
        idle();
        assertTrue(fm().findFragmentByTag("feedback").isVisible());
    }

    @Test
    public void myAccountLoadsTheAccountPageWithTheToken() throws Exception {
        // The served config points the account page at the local server's loopback address.
        String page = ServicePlusManager.INSTANCE.getAppConfig().getMyAccountViewUrl();
        assertTrue(page.startsWith("http://127.0.0.1:"));
        show(SlidingMenuEvent.EVENT.MYACCOUNT);
        WebView web = ((MyAccountFragment) fm().findFragmentByTag("myaccount")).webView;
        // With no session token the parameter is empty; initial_launch=1 appears only on the first
        // show, as the second load below lacks it.
        assertEquals(page + "?session_token=&initial_launch=1", shadowOf(web).getLastLoadedUrl());

        show(SlidingMenuEvent.EVENT.NOW_READING);
        show(SlidingMenuEvent.EVENT.MYACCOUNT);
        web = ((MyAccountFragment) fm().findFragmentByTag("myaccount")).webView;
        assertEquals(page + "?session_token=", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void myAccountWithoutAConfigLoadsThePageOnceItArrives() throws Exception {
        String page = ServicePlusManager.INSTANCE.getAppConfig().getMyAccountViewUrl();
        // With the config dropped, the page cannot load at once; the wait passes once a config
        // arrives and the fragment loads the page.
        dropAppConfig();
        show(SlidingMenuEvent.EVENT.MYACCOUNT);
        MyAccountFragment account = (MyAccountFragment) fm().findFragmentByTag("myaccount");
        // String.valueOf turns a missing last URL into text, so the check runs before any load.
        TestWebService.await(() -> String.valueOf(shadowOf(account.webView).getLastLoadedUrl()).startsWith(page + "?session_token="));
    }

    @Test
    public void theAccountPageLogsInLogsOutAndCloses() throws Exception {
        show(SlidingMenuEvent.EVENT.MYACCOUNT);
        WebView web = ((MyAccountFragment) fm().findFragmentByTag("myaccount")).webView;
        // Calling the client directly replays the page's navigations; true means the app handled
        // the URL itself.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = ServicePlusManager.INSTANCE.getAppConfig().getMyAccountViewUrl();
        // The cached library sits in cache/lib.json beside the issues folder; waiting for it gives
        // the login below a cache to delete.
        File cachedLibrary = new File(ServicePlusManager.INSTANCE.getIssuesDirectory(), "../cache/lib.json");
        TestWebService.await(cachedLibrary::exists);

        // The login URL carries the token as its last segment: reader-token is stored, the cached
        // library deleted, and the page reloaded with the token.
        assertTrue(client.shouldOverrideUrlLoading(web, "alvavex://myaccountview/login/reader-token"));
        assertFalse(cachedLibrary.exists());
        assertEquals("reader-token", activity.getSharedPreferences("Session_token_pref", 0).getString("Session_token_pref", null));
        assertEquals(page + "?session_token=reader-token", shadowOf(web).getLastLoadedUrl());
        // With the token, the served library entitles two issues; after logout it drops back to
        // one.
        TestWebService.await(() -> ServicePlusManager.INSTANCE.getLibrary().getEntitlements().size() == 2);

        assertTrue(client.shouldOverrideUrlLoading(web, "alvavex://myaccountview/logout"));
        assertNull(ServicePlusManager.INSTANCE.getSessionToken());
        assertEquals(page + "?session_token=", shadowOf(web).getLastLoadedUrl());
        TestWebService.await(() -> ServicePlusManager.INSTANCE.getLibrary().getEntitlements().size() == 1);

        // Ordinary web URLs are left to the web view (false); only close removes the fragment.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://example.com/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "alvavex://myaccountview/close"));
        idle();
        assertNull(fm().findFragmentByTag("myaccount"));
    }

    @Test
    public void liveLoadsTheLiveWindowAndOpensItInTheBrowser() throws Exception {
        String url = ServicePlusManager.INSTANCE.getAppConfig().getLiveWindowUrl();
        // The live page must still load once the dropped config arrives.
        dropAppConfig();
        show(SlidingMenuEvent.EVENT.LIVE);
        LiveFragment live = (LiveFragment) fm().findFragmentByTag("live");
        TestWebService.await(() -> url.equals(shadowOf(live.webView).getLastLoadedUrl()));

        // The menu is built the way the window builds it, so the live fragment's items are
        // included.
        MenuItem browser = optionsMenu().findItem(R.id.externalBrowser);
        assertTrue(browser.isVisible());
        // Robolectric records the started ACTION_VIEW intent instead of opening a browser.
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, browser));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void helpShowsTheDemoIssueOrToastsWithoutIt() throws Exception {
        show(SlidingMenuEvent.EVENT.HELP);
        HelpFragment help = (HelpFragment) fm().findFragmentByTag("help");
        assertTrue(help.isVisible());

        show(SlidingMenuEvent.EVENT.NOW_READING);
        // Removing the unpacked demo folders makes the next help request toast instead of opening
        // the fragment.
        deleteDemo();
        show(SlidingMenuEvent.EVENT.HELP);
        assertNull(fm().findFragmentByTag("help"));
        assertEquals(activity.getString(R.string.failLoadDemoIssue), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheDeviceIdAndOpensTheLicences() throws Exception {
        show(SlidingMenuEvent.EVENT.ABOUT);
        View about = fm().findFragmentByTag("about").getView();
        assertEquals(ServicePlusManager.INSTANCE.getDeviceId(), ((TextView) about.findViewById(R.id.device_id)).getText().toString());

        about.findViewById(R.id.license_button).performClick();
        idle();
        // The licence screen is a dialog fragment under this tag; its ScrollView root holds every
        // licence text checked below.
        View licences = fm().findFragmentByTag("licenseDialogFragment").getView();
        List<String> texts = new ArrayList<>();
        for (int id : new int[] {R.string.license_eventBus_title, R.string.license_eventBus_copyright_info,
                R.string.license_eventBus_license_info, R.string.license_eventBus_homePage,
                R.string.license_eventBus_contactInfo, R.string.license_viewserver_title, R.string.license_apache_2_0}) {
            texts.add(activity.getString(id));
        }
        assertTrue(licences instanceof ScrollView);
        assertTrue(texts(licences).containsAll(texts));
    }

    @Test
    public void alertsAndFeedbackHideTheMenuItemsAndReloadAMissingIssue() throws Exception {
        show(SlidingMenuEvent.EVENT.ALERTS);
        assertTrue(fm().findFragmentByTag("alerts") instanceof FeedFragment);
        // Opening alerts hides the share item, and returning to now reading shows it again.
        assertFalse(optionsMenu().findItem(R.id.shareActionItem).isVisible());

        Fragment content = fm().findFragmentByTag("content");
        deleteDemo();
        show(SlidingMenuEvent.EVENT.NOW_READING);
        assertTrue(optionsMenu().findItem(R.id.shareActionItem).isVisible());
        // With the demo folders gone, now reading loads the issue again into a new content
        // fragment, so the wait compares against the old instance.
        TestWebService.await(() -> fm().findFragmentByTag("content") != content);
        // issueId is used as the issue's directory, which must hold issue.xml again.
        assertTrue(new File(((ContentFragment) fm().findFragmentByTag("content")).getIssue().issueId, "issue.xml").exists());

        show(SlidingMenuEvent.EVENT.FEEDBACK);
        View feedback = fm().findFragmentByTag("feedback").getView();
        assertTrue(fm().findFragmentByTag("feedback") instanceof FeedbackFragment);
        // Cancelling feedback goes back to the open sliding menu.
        feedback.findViewById(R.id.com_appboy_feedback_cancel).performClick();
        assertTrue(activity.slidingMenu.isMenuShowing());
    }

    /** The options menu as the window builds it: the activity's items and the visible fragments'. */
    private Menu optionsMenu() {
        // MenuBuilder is the framework's internal menu class; onCreatePanelMenu and then
        // onPreparePanel fill it and apply item visibility.
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Drops the manager's config, as if it had not arrived yet. */
    private static void dropAppConfig() throws Exception {
        Field config = ServicePlusManager.class.getDeclaredField("appConfig");
        config.setAccessible(true);
        config.set(ServicePlusManager.INSTANCE, null);
    }

    private void show(SlidingMenuEvent.EVENT event) {
        EventBus.getDefault().post(new SlidingMenuEvent(event));
        // The activity receives the event from the default bus; idling runs the fragment
        // transactions it commits.
        idle();
    }

    private void deleteDemo() {
        // Only directories are deleted, so loose files in demo stay where they are.
        for (File f : new File(activity.getFilesDir(), "demo").listFiles()) {
            if (f.isDirectory()) {
                delete(f);
            }
        }
    }

    /**
     * Children go first, because File.delete removes only empty directories; listFiles returns
     * null for a plain file, which ends the recursion.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rebuilds the menu as the activity does when the config arrives, and reads its buttons. */
    private List<String> menuLabels() {
        // A fresh SlidingMenuFragment builds its buttons from the flags as they stand now.
        fm().beginTransaction().replace(R.id.menu_fragment, new SlidingMenuFragment()).commit();
        idle();
        List<String> labels = new ArrayList<>();
        for (Button b : buttons()) {
            labels.add(b.getText().toString());
        }
        return labels;
    }

    private List<String> titles(int... ids) {
        List<String> titles = new ArrayList<>();
        for (int id : ids) {
            titles.add(activity.getString(id));
        }
        return titles;
    }

    private Button menuButton(int title) {
        for (Button b : buttons()) {
            if (b.getText().toString().equals(activity.getString(title))) {
                return b;
            }
        }
        // The error names the missing title.
        throw new AssertionError("no button " + activity.getString(title));
    }

    private List<Button> buttons() {
        List<Button> found = new ArrayList<>();
        // The search starts at the menu container, so only menu buttons are found.
        collect(activity.findViewById(R.id.menu_fragment), found);
        return found;
    }

    /**
     * Unlike collect, this gathers the text of every TextView, Buttons included, since a Button is
     * a TextView.
     */
    private static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void collect(View v, List<Button> found) {
        // A Button is stored and not searched further; groups are walked child by child.
        if (v instanceof Button) {
            found.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}
