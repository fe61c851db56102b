package com.driven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvavex.svenbenny.applib.ContentFragment;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.mibkit.adapters.IssueViewerAdapter;
import com.alvavex.svenbenny.mibkit.events.InternalEvent;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.fragments.VerticalFragment;
import com.alvavex.svenbenny.mibkit.utils.LayoutUtils;
import com.alvavex.svenbenny.mibkit.views.AutoPlayViewPager;
import com.alvavex.svenbenny.mibkit.views.DeckView;
import com.alvavex.svenbenny.mibkit.views.IssueViewPager;
import com.alvavex.svenbenny.mibkit.views.ScrubberDrawer;
import com.alvavex.svenbenny.mibkit.views.ScrubberView;
import com.alvavex.svenbenny.mibkit.views.TowerScrollView;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.stream.Stream;

/** Reading an issue from the start: launch, the reader's pager and its chrome. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** EventBus outlives a test: the screens that earlier tests left leave it, its process-wide subscribers stay. */
    @Before
    public void screensOfEarlierTestsLeaveTheBus() throws Exception {
        leaveBus();
    }

    static void leaveBus() throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // EventBus keeps its subscribers in the private typesBySubscriber map, read here by
        // reflection. If the library in use names that field differently, getDeclaredField throws
        // and every test's @Before fails.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            // Only activities, views and fragments are unregistered. Any other subscriber stays
            // registered for the rest of the run.
            if (subscriber instanceof Activity || subscriber instanceof View || subscriber instanceof Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    /** Copies the hand-made sample issue of the test data into the app's issue folder. */
    static String installSample() throws Exception {
        // This path is relative to the working directory, so the tests must run from the module
        // folder.
        Path source = Paths.get("src/test/resources/sample");
        Path target = RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("my_issues/sample");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Files.walk lists a folder before its contents, so each directory exists before
                // its files are copied. For example, sample/issue.xml lands at
                // my_issues/sample/issue.xml, and the root itself relativizes to "", which is the
                // target.
                Path to = target.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    // REPLACE_EXISTING lets the sample be installed again over an earlier copy.
                    // Without it, Files.copy throws FileAlreadyExistsException.
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return target.toString();
    }

    /** Starts the launcher as the start does and waits for the reader to show an issue. */
    static ActivityController<WhiteLabelActivity> launch() throws Exception {
        TestWebService.start(RuntimeEnvironment.getApplication());
        ActivityController<WhiteLabelActivity> controller = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        // The reader opens its issue after setup returns, so the launch waits until the pager
        // exists.
        TestWebService.await(() -> pager(controller.get()) != null);
        return controller;
    }

    static ContentFragment content(WhiteLabelActivity activity) {
        return (ContentFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
    }

    static IssueViewPager pager(WhiteLabelActivity activity) {
        ContentFragment content = content(activity);
        // Returns null until the content fragment is added and has a view, so await can poll it
        // without failing.
        return content == null || content.getView() == null ? null : (IssueViewPager) content.getView().findViewById(R.id.pager);
    }

    static void idle(long millis) {
        // Advances the main looper's clock and runs every task due by then. All delays in these
        // tests are simulated time, not wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap on the window, confirmed as a single tap once the double-tap time has passed. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share the same down time and are 50 ms apart, which makes a tap. The 500 ms
        // idle afterwards passes the double-tap window, so the tap counts as single.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** Taps the action bar's menu button, its home button, showing the chrome first as a user does. */
    public static void tapMenuButton(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // The home button is found and tapped only once the bar is showing; a tap at a quarter of
        // the height shows it first.
        if (!activity.getActionBar().isShowing()) {
            tap(window, window.getWidth() / 2, window.getHeight() / 4);
        }
        // The tap goes to the centre of the parent of android.R.id.home, measured in window
        // coordinates.
        View home = (View) window.findViewById(android.R.id.home).getParent();
        int[] at = new int[2];
        home.getLocationInWindow(at);
        tap(window, at[0] + home.getWidth() / 2, at[1] + home.getHeight() / 2);
        idle(1000);
    }

    static ActivityController<WhiteLabelActivity> launchSample() throws Exception {
        // The "issue" preference names the folder the reader opens at launch, so it must be
        // written before launch runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.alvavex.svenbenny.mibkit.ContentFragment", Context.MODE_PRIVATE)
                .edit().putString("issue", installSample()).commit();
        return launch();
    }

    /** A finger drag across the view in steps. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Ten moves, 10 ms apart and evenly spaced. For example, a drag from y=300 to y=50 is at
        // y=175 on step 5. The up event follows at 110 ms, after the last move.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        // Gives the fling or page change time to settle before the caller reads positions.
        idle(2000);
    }

    static void longPress(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is held for 1000 ms of looper time before lifting, so the press lasts long
        // enough to count as a long press.
        idle(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    static void jump(String path) {
        JumpEvent event = new JumpEvent();
        event.mPath = path;
        EventBus.getDefault().post(event);
        idle(2000);
    }

    static TowerScrollView tower(IssueViewPager pager, int position) {
        return (TowerScrollView) ((IssueViewerAdapter) pager.getAdapter()).getFragment(position).getView().findViewById(R.id.TowerView);
    }

    static int top(TowerScrollView tower, String block) {
        // A block's topMargin is its offset in the tower, which is the scroll position a jump to
        // that block should reach.
        return ((ViewGroup.MarginLayoutParams) tower.findViewById(LayoutUtils.positiveHash(block)).getLayoutParams()).topMargin;
    }

    /** The first view of this type in a view, itself included. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth first, in child order. Returns the view itself if it matches, and null when
        // nothing in the tree is of that type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void internal(String destination) {
        InternalEvent event = new InternalEvent();
        event.mDestination = destination;
        EventBus.getDefault().post(event);
        idle(500);
    }

    static void back(WhiteLabelActivity activity) {
        // onKeyUp is called directly, so back runs without key dispatch through the window.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
    }

    @Test
    public void launchOpensTheLastIssueElseTheDemo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String sample = installSample();
        app.getSharedPreferences("com.alvavex.svenbenny.mibkit.ContentFragment", Context.MODE_PRIVATE)
                .edit().putString("issue", sample).commit();
        ActivityController<WhiteLabelActivity> first = launch();
        assertEquals("sample-0001", content(first.get()).getIssue().issueGuid);
        first.pause().stop().destroy();

        // The saved issue lost its issue.xml: the demo is copied from the assets, unpacked and opened.
        new File(sample, "issue.xml").delete();
        WhiteLabelActivity second = launch().get();
        assertEquals("demo-issue-0001", content(second).getIssue().issueGuid);
        // The demo unpacks under files/demo/demo.
        assertTrue(new File(app.getFilesDir(), "demo/demo/issue.xml").exists());
    }

    @Test
    public void readingSwipesTheVerticalsScrollsTheTowerAndPagesTheDeck() throws Exception {
        WhiteLabelActivity activity = launchSample().get();
        IssueViewPager pager = pager(activity);
        assertEquals(3, pager.getAdapter().getCount());
        View window = activity.getWindow().getDecorView();
        int w = window.getWidth();
        int h = window.getHeight();

        // The deck of the first vertical pages its slides upwards.
        DeckView deck = ((IssueViewerAdapter) pager.getAdapter()).getFragment(0).getDeckView();
        // An upward drag from three quarters to an eighth of the height.
        drag(window, w / 2, h * 3 / 4, w / 2, h / 8);
        assertEquals(1, deck.getCurrentViewIndex());

        // With navigation-type default a tap on the right edge pages on, on the left edge back.
        tap(window, w - 2, h / 2);
        assertEquals(1, pager.getCurrentItem());
        tap(window, 2, h / 2);
        assertEquals(0, pager.getCurrentItem());

        // A swipe to the left shows the tower, which scrolls its blocks.
        drag(window, w * 7 / 8, h / 2, w / 8, h / 2);
        assertEquals(1, pager.getCurrentItem());
        TowerScrollView tower = tower(pager, 1);
        drag(window, w / 2, h * 3 / 4, w / 2, h / 8);
        assertTrue(tower.getScrollY() > 0);
    }

    @Test
    public void jumpPathsLandWhereTheySay() throws Exception {
        IssueViewPager pager = pager(launchSample().get());
        // A block of the last vertical, laid out only now: its tower scrolls there on the next
        // layout, and later ones keep it there.
        jump("/$last/m6");
        assertEquals(2, pager.getCurrentItem());
        TowerScrollView media = tower(pager, 2);
        int m6 = top(media, "m6");
        assertTrue(m6 > 0);
        // Two further layouts show that later layouts keep the tower at the block rather than
        // scrolling again.
        for (int i = 0; i < 2; i++) {
            media.requestLayout();
            idle(500);
            assertEquals(m6, media.getScrollY());
        }
        // On the last vertical $next stays there.
        jump("/");
        // "/" scrolls the current tower back to its top, so this jump has to scroll to m6 again
        // for the assertion to hold.
        jump("/$next/m6");
        assertEquals(m6, media.getScrollY());
        // "//" names no block: nothing moves and no handler fails.
        jump("//");
        assertEquals(m6, media.getScrollY());
        // EventBus logs exceptions from handlers under its own tag instead of throwing them, so a
        // failure shows up only here.
        assertTrue(ShadowLog.getLogsForTag(EventBus.TAG).stream().noneMatch(log -> log.throwable != null));

        jump("/$last");
        assertEquals(2, pager.getCurrentItem());
        jump("/$first");
        assertEquals(0, pager.getCurrentItem());
        jump("/$next");
        assertEquals(1, pager.getCurrentItem());
        jump("/$previous");
        assertEquals(0, pager.getCurrentItem());

        // A link with a block scrolls the tower of that vertical to the block.
        jump("/tower/t2");
        assertEquals(1, pager.getCurrentItem());
        TowerScrollView tower = tower(pager, 1);
        int t2 = top(tower, "t2");
        assertTrue(t2 > 0);
        assertEquals(t2, tower.getScrollY());
        jump("/");
        assertEquals(0, tower.getScrollY());
        // An empty vertical name means the vertical now shown.
        jump("//t2");
        assertEquals(t2, tower.getScrollY());
    }

    @Test
    public void autoPlaySlideshowsPlayOnlyWhileInView() throws Exception {
        IssueViewerAdapter adapter = (IssueViewerAdapter) pager(launchSample().get()).getAdapter();

        // The slideshow of the deck's first slide plays while its vertical is shown, not after.
        assertPlaysUntil(find(adapter.getFragment(0).getView(), AutoPlayViewPager.class), "/tower/t4");

        // The tower, shown again at its end, plays its slideshow; it stops when the vertical is left.
        jump("/$first");
        jump("/tower");
        assertPlaysUntil(find(adapter.getFragment(1).getView(), AutoPlayViewPager.class), "/$first");

        // A looping slideshow without images shows no page.
        jump("/media");
        assertEquals(0, find(adapter.getFragment(2).getView(), AutoPlayViewPager.class).getChildCount());
    }

    /** The slideshow plays on while shown, and stands still once the jump to away has left it. */
    private static void assertPlaysUntil(AutoPlayViewPager show, String away) {
        int at = show.getCurrentItem();
        // 2500 ms is long enough for a playing slideshow to advance at least one page.
        idle(2500);
        assertTrue(show.getCurrentItem() > at);
        jump(away);
        at = show.getCurrentItem();
        idle(2500);
        assertEquals(at, show.getCurrentItem());
    }

    @Test
    public void stateIsSavedWhileAVerticalHasNoView() throws Exception {
        ActivityController<WhiteLabelActivity> controller = launchSample();
        // A detached vertical keeps its parsed content but loses its view.
        VerticalFragment tower = ((IssueViewerAdapter) pager(controller.get()).getAdapter()).getFragment(1);
        // Detaching keeps the fragment and its parsed content but destroys its view.
        tower.getFragmentManager().beginTransaction().detach(tower).commit();
        idle(500);
        // Passes when saving state with a viewless vertical throws nothing.
        controller.pause().saveInstanceState(new Bundle()).stop();
    }

    @Test
    public void positionIsRestoredOnTheNextLaunchAndAStartVerticalWinsOnce() throws Exception {
        ActivityController<WhiteLabelActivity> first = launchSample();
        String sample = content(first.get()).getIssue().issueId;
        // The page reached here is stored for this issue and restored on the next launch of it.
        pager(first.get()).setCurrentItem(2);
        first.pause().stop().destroy();

        // launch, not launchSample, so the issue saved by the first launch is the one that opens.
        WhiteLabelActivity second = launch().get();
        assertEquals(2, pager(second).getCurrentItem());
        LoadNewMIBEvent open = new LoadNewMIBEvent();
        open.mMIBPath = sample;
        open.mStartVertical = 1;
        EventBus.getDefault().post(open);
        TestWebService.await(() -> pager(second) != null && pager(second).getCurrentItem() == 1);
        // The start vertical is applied once: the issue's stored position is removed, not kept for
        // later launches.
        assertFalse(second.getSharedPreferences("StartingPosition", Context.MODE_PRIVATE).contains(sample));
    }

    @Test
    public void tapsShowTheChromeTheScrubberJumpsAndBackLeavesLast() throws Exception {
        WhiteLabelActivity activity = launchSample().get();
        View window = activity.getWindow().getDecorView();
        ActionBar bar = activity.getActionBar();
        ScrubberDrawer drawer = (ScrubberDrawer) activity.findViewById(R.id.scrubber_drawer);
        assertFalse(bar.isShowing() || drawer.isShowing());

        // A tap in the middle shows the action bar and the scrubber, the next one hides them.
        tap(window, window.getWidth() / 2, window.getHeight() / 2);
        assertTrue(bar.isShowing() && drawer.isShowing());
        tap(window, window.getWidth() / 2, window.getHeight() / 2);
        assertFalse(bar.isShowing() || drawer.isShowing());

        // internal://scrubber/on|off|toggle, and a long press toggles too.
        internal("scrubber/on");
        assertTrue(drawer.isShowing());
        internal("scrubber/off");
        assertFalse(drawer.isShowing());
        internal("scrubber/toggle");
        assertTrue(drawer.isShowing());
        longPress(window, window.getWidth() / 2, window.getHeight() / 2);
        assertFalse(drawer.isShowing());
        longPress(window, window.getWidth() / 2, window.getHeight() / 2);
        assertTrue(drawer.isShowing());

        // The scrubber holds a thumbnail of each vertical; picking one jumps there.
        ScrubberView scrubber = (ScrubberView) activity.findViewById(R.id.scrubber);
        assertEquals(3, scrubber.getAdapter().getCount());
        // Thumbnails load asynchronously; this waits for the first one before picking an item.
        TestWebService.await(() -> ((ImageView) scrubber.getChildAt(0)).getDrawable() != null);
        scrubber.performItemClick(scrubber.getChildAt(2), 2, 2);
        idle(1000);
        assertEquals(2, pager(activity).getCurrentItem());

        // Back closes the sliding menu, then the chrome, then leaves.
        tapMenuButton(activity);
        assertTrue(activity.slidingMenu.isMenuShowing());
        back(activity);
        assertFalse(activity.slidingMenu.isMenuShowing());
        internal("scrubber/on");
        back(activity);
        assertFalse(bar.isShowing() || drawer.isShowing());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /** The launcher of a brand whose brand_start_in is Library. */
    public static class LibraryBrandActivity extends WhiteLabelActivity {
        private Resources brand;

        @Override
        public Resources getResources() {
            // The wrapper is built once, on the first call, and every later call returns the same
            // instance.
            if (brand == null) {
                Resources base = super.getResources();
                // This uses the same assets, metrics and configuration as the base. Only
                // getString(int) for brand_start_in is changed, and every other id falls through
                // to the base.
                brand = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.brand_start_in ? "Library" : super.getString(id);
                    }
                };
            }
            return brand;
        }
    }

    @Test
    public void afterTheDemoUnpacksBrandStartInOpensItsScreen() throws Exception {
        TestWebService.start(RuntimeEnvironment.getApplication());
        ActivityController<LibraryBrandActivity> controller = Robolectric.buildActivity(LibraryBrandActivity.class).setup();
        TestWebService.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("storelibrary") != null);
    }

    @Test
    public void demoThatCannotBeCopiedShowsTheFailureToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain file where the demo folder belongs.
        new File(app.getFilesDir(), "demo").createNewFile();
        TestWebService.start(app);
        WhiteLabelActivity activity = Robolectric.buildActivity(WhiteLabelActivity.class).setup().get();
        assertEquals(app.getString(R.string.failLoadDemoIssue), ShadowToast.getTextOfLatestToast());
        // When the demo fails, no content fragment is added.
        assertNull(content(activity));
    }
}
