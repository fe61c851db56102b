package com.driven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.BookmarkManager;
import com.alvavex.svenbenny.applib.ContentFragment;
import com.alvavex.svenbenny.applib.LibraryItemInfo;
import com.alvavex.svenbenny.applib.RetainedFragment;
import com.alvavex.svenbenny.applib.TocDialogFragment;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.mibkit.events.AudioPlaylistEvent;
import com.alvavex.svenbenny.mibkit.events.SingleTapEvent;
import com.alvavex.svenbenny.mibkit.model.ClickableAreaView;
import com.alvavex.svenbenny.mibkit.storage.ContentScope;
import com.alvavex.svenbenny.mibkit.utils.PlaylistPlayer;
import com.alvavex.svenbenny.mibkit.views.VerticalView;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.alvavex.svenbenny.whitelabelapplication.events.DownloadMIBEvent;

import de.greenrobot.event.EventBus;

import java.io.File;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The reader's tools on the demo issue: table of contents, bookmarks, favorites, playlist, share. */
@RunWith(RobolectricTestRunner.class)
public class ReaderToolsTest {

    /**
     * Replaced by each call to start(), so a relaunch inside a test leaves close() tearing down
     * the newest activity.
     */
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;
    /**
     * Used both as a file path (copied, bookmarked, reopened) and as the expected issue id, so the
     * two must stay equal.
     */
    private String demoPath;

    /**
     * The server is shared by every test; TestWebService.start creates it only while none exists,
     * so it is stopped once, after the class.
     */
    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    @Before
    public void launch() throws Exception {
        start();
        // Safe to dereference because start() waited for content() and its issue to be non-null.
        demoPath = content().getIssue().issueId;
    }

    @After
    public void close() {
        // Runs the rest of the lifecycle; after a relaunch this tears down the second activity,
        // because start() replaced controller.
        controller.pause().stop().destroy();
        // A sticky event stays on the default bus past the activity and would be delivered to the
        // next test's subscribers. The menu-rules test leaves one behind.
        EventBus.getDefault().removeStickyEvent(DownloadMIBEvent.class);
    }

    /** Starts the launcher as a new process would: its bookmark manager (a singleton) opens the files there now. */
    private void start() throws Exception {
        // The singleton keeps its database open across tests; it is closed before the field is
        // cleared so the new instance opens the files afresh.
        BookmarkManager old = ReflectionHelpers.getStaticField(BookmarkManager.class, "instance");
        if (old != null) {
            old.getDatabase().close();
        }
        ReflectionHelpers.setStaticField(BookmarkManager.class, "instance", null);
        // Created with the application context before the activity exists, so the activity gets
        // this fresh instance.
        BookmarkManager.getInstance(RuntimeEnvironment.getApplication());
        TestWebService.start(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start, resume and visible before the wait
        // below.
        controller = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        activity = controller.get();
        // Loading the issue finishes asynchronously; await idles the main looper for up to 3000
        // rounds of 10 ms before it fails with "timed out".
        TestWebService.await(() -> content() != null && content().getIssue() != null && content().getView() != null);
    }

    @Test
    public void tocShowsTheTocVerticalAtItsSizeAndJumps() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.tocActionItem);
        idle();
        // The dialog fragment is looked up by the tag under which the menu action adds it.
        TocDialogFragment toc = (TocDialogFragment) fm().findFragmentByTag("toc");
        assertTrue(toc.getDialog().isShowing());
        // The demo's toc is 768 wide and 1024 high, scaled to the screen's width.
        ViewGroup.LayoutParams size = ReaderTest.find(toc.getView(), VerticalView.class).getLayoutParams();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, size.width);
        // A delta of 1 covers integer rounding: for a screen 480 px wide, the expected height is
        // 480 * 1024 / 768 = 640.
        assertEquals(size.width * 1024 / 768, size.height, 1);

        // find returns the first ClickableAreaView; on the demo toc, clicking it moves the pager
        // to index 1 and removes the dialog.
        ReaderTest.find(toc.getView(), ClickableAreaView.class).performClick();
        idle();
        assertEquals(1, pager().getCurrentItem());
        assertFalse(toc.isAdded());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    public void tocWithoutASizeIsMeasuredInIssueUnits() throws Exception {
        // Builds a one-vertical issue on disk whose toc block has only an image size and no
        // vertical size.
        File dir = new File(activity.getFilesDir(), "measured");
        new File(dir, "verticals/t1").mkdirs();
        write(new File(dir, "issue.xml"), "<issue mib-version=\"5\"><brand>Toc</brand><issue-guid>toc-1</issue-guid>"
                + "<device>tablet_1024x768</device><toc><vertical link=\"t1\" name=\"Toc\"/></toc>"
                + "<verticals><vertical link=\"t1\" name=\"Toc\"/></verticals></issue>");
        write(new File(dir, "verticals/t1/vertical.xml"), "<vertical vertical-id=\"t1\"><tower>"
                + "<block id=\"t\" type=\"image\" width=\"600\" height=\"400\"/></tower></vertical>");
        // Posts the load event and waits until the new issue is the one shown.
        open(dir.getPath(), true);
        shadowOf(activity).clickMenuItem(R.id.tocActionItem);
        idle();
        // The screen is 320 px wide for an issue 768 wide: 600x400 comes out at 250x166 px.
        ViewGroup.LayoutParams size = ReaderTest.find(fm().findFragmentByTag("toc").getView(), VerticalView.class).getLayoutParams();
        // 600 * 320 / 768 = 250, and 400 * 320 / 768 = 166.67, which falls within the delta of 1
        // from 166.
        assertEquals(250, size.width, 1);
        assertEquals(166, size.height, 1);
    }

    @Test
    public void bookmarksAddJumpRemoveAndSurviveARelaunch() throws Exception {
        // Without animation the current item changes at once, so the bookmark below is taken of
        // vertical index 1.
        pager().setCurrentItem(1, false);
        ListView list = openBookmarks();
        bookmarks().getView().findViewById(R.id.favorites_plus_button).performClick();
        // The list fills from the database asynchronously, so the test polls for the new row
        // instead of asserting at once.
        TestWebService.await(() -> list.getCount() == 1);
        // Reads the stored row directly, to check what was persisted rather than what the adapter
        // shows.
        Cursor row = BookmarkManager.getInstance(activity).getDatabase().getReadableDatabase()
                .rawQuery("select type, issue_id, vertical_id, bookmark_name, vertical_num from bookmarks", null);
        assertTrue(row.moveToFirst());
        // vertical_num holds the pager index 1 set above, while the vertical id is v2; the name
        // column comes from the vertical's title.
        assertEquals("VERTICAL " + demoPath + " v2 Article 1",
                row.getString(0) + " " + row.getString(1) + " " + row.getString(2) + " " + row.getString(3) + " " + row.getInt(4));
        row.close();

        pager().setCurrentItem(0, false);
        // Jumping from index 0 shows that the click, not the earlier position, moved the pager;
        // the dialog fragment is then gone.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals(1, pager().getCurrentItem());
        assertNull(bookmarks());

        // Destroying and relaunching makes a new bookmark manager reopen the database, so a row
        // still listed afterwards must have been persisted.
        controller.pause().stop().destroy();
        start();
        ListView relaunched = openBookmarks();
        TestWebService.await(() -> relaunched.getCount() == 1);
        // Runs pending main-looper work after the row appears, before the row's remove button is
        // clicked.
        idle();
        relaunched.getChildAt(0).findViewById(R.id.remove_bookmark_button).performClick();
        TestWebService.await(() -> relaunched.getCount() == 0);
    }

    @Test
    public void favoritesJumpOpenAnotherIssueAndDelete() throws Exception {
        // A copy of the demo under my_issues/7 in the downloads folder gives a second issue on the
        // device for a favorite to open.
        File other = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "my_issues/7");
        copy(new File(demoPath), other);
        bookmark(demoPath, "v2", "here", 1, true);
        bookmark(other.getPath(), "v2", "there", 1, true);

        AbsListView grid = openFavorites();
        assertEquals(2, grid.getCount());
        // Positions are looked up by bookmark name because the grid's cursor order is not fixed
        // here; a null view is enough for the click.
        grid.performItemClick(null, position(grid, "here"), 0);
        idle();
        assertNull(fm().findFragmentByTag("favorites"));
        assertEquals(1, pager().getCurrentItem());

        grid = openFavorites();
        grid.performItemClick(null, position(grid, "there"), 0);
        // With post false this only waits for the load that the tap started, until the shown issue
        // id equals the copy's path.
        open(other.getPath(), false);
        assertEquals(1, pager().getCurrentItem());

        // A new, effectively final variable, so the lambda below can capture it.
        AbsListView last = openFavorites();
        // Checking an item starts the list's multi-choice action mode; the mode is read from the
        // private AbsListView field because the test has no other handle on it.
        last.setItemChecked(position(last, "here"), true);
        ActionMode mode = ReflectionHelpers.getField(last, "mChoiceActionMode");
        // Delete acts on the checked "here" entry, leaving only "there".
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        TestWebService.await(() -> last.getCount() == 1);
    }

    @Test
    public void anIssueFavoriteOfAnIssueWithoutVerticalsReadsItsIssueXml() throws Exception {
        File dir = new File(activity.getFilesDir(), "empty");
        dir.mkdirs();
        write(new File(dir, "issue.xml"), "<issue mib-version=\"5\"><brand>Empty</brand><verticals/></issue>");
        LibraryItemInfo info = new LibraryItemInfo();
        // Read off the main thread, so that a read that never ends fails the test.
        Thread reading = new Thread(() -> info.loadFromPath(dir.getPath() + File.separator));
        reading.setDaemon(true);
        reading.start();
        // Waits up to 10 s; a thread still alive afterwards fails the assertion below, and as a
        // daemon it cannot keep the JVM running.
        reading.join(10000);
        assertFalse(reading.isAlive());
        assertEquals("Empty", info.brand);
        // With an empty verticals list there is no vertical to take a thumbnail from, so the path
        // stays null.
        assertNull(info.thumbnailPath);
    }

    @Test
    @Config(qualifiers = "mcc998")
    public void aTapUnderFullscreenBookmarksIsNoContentTap() throws Exception {
        // Fullscreen bookmarks are pushed without a name; the tap leaves the chrome and fails nothing.
        openBookmarks();
        // Clears earlier output, so only logs produced by the tap below are checked.
        ShadowLog.clear();
        EventBus.getDefault().post(new SingleTapEvent());
        // EventBus logs an exception thrown by a subscriber under its own tag, with the throwable
        // attached; none may appear.
        assertTrue(ShadowLog.getLogsForTag(EventBus.TAG).stream().allMatch(log -> log.throwable == null));
        assertFalse(activity.getActionBar().isShowing());
    }

    @Test
    public void playlistListsPlaysAndFollowsEvents() throws Exception {
        File tunes = tunesIssue();
        // Loads the issue whose vertical marks two songs for the playlist.
        open(tunes.getPath(), true);
        // Taken before the playlist dialog opens, from the retained fragment that holds the
        // player.
        PlaylistPlayer player = player();
        shadowOf(activity).clickMenuItem(R.id.playlistActionItem);
        idle();
        View view = fm().findFragmentByTag("playlist").getView();
        ListView list = (ListView) view.findViewById(R.id.playlistList);
        assertEquals(2, list.getCount());
        // The text comes from the title registered for one.mp3 in tune(), not from the file, which
        // is empty.
        assertEquals("One", ((TextView) list.getChildAt(0).findViewById(R.id.playlistItemTextTopLine)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(player.isPlaying());
        view.findViewById(R.id.mediaController_next_button).performClick();
        assertEquals(1, player.getCurrentIndex());
        view.findViewById(R.id.mediaController_previous_button).performClick();
        assertEquals(0, player.getCurrentIndex());
        view.findViewById(R.id.mediaController_playPause_button).performClick();
        assertFalse(player.isPlaying());

        Uri three = tune(tunes, "three.mp3", "Three");
        // Adding the third song gives size 3; playing that uri afterwards selects its index, 2.
        post(three, "add");
        assertEquals(3, player.getSize());
        post(three, "play");
        assertEquals(2, player.getCurrentIndex());
        assertTrue(player.isPlaying());
        // Transport actions carry no uri.
        post(null, "pause");
        assertFalse(player.isPlaying());
        // Play then stop: stop must leave the player not playing even right after a play.
        post(null, "play");
        post(null, "stop");
        assertFalse(player.isPlaying());
        post(three, "remove");
        assertEquals(2, player.getSize());

        // Opening another issue empties the playlist, because the demo marks no songs.
        open(demoPath, true);
        assertEquals(0, player.getSize());
    }

    @Test
    public void shareWritesTheVerticalAndOffersItWithText() throws Exception {
        // The link reaches the running activity through newIntent, which answers by starting a
        // chooser around a send intent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("internal://share/open")));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // On the first vertical the text names the cover.
        assertEquals("Cover from Demo, Demo", offered.getStringExtra(Intent.EXTRA_TEXT));

        // Another vertical on screen, the user opens the share button's list and picks a target.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.share";
        target.activityInfo.name = "com.example.share.Post";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        pager().setCurrentItem(1, false);
        activity.findViewById(R.id.shareActionItem).performClick();
        // Acts on the submenu item with id 0, which the package assertion below shows to be the
        // registered target.
        menu().findItem(R.id.shareActionItem).getSubMenu().performIdentifierAction(0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.share", sent.getComponent().getPackageName());
        assertEquals("Article from Demo, Demo", sent.getStringExtra(Intent.EXTRA_TEXT));
        File jpeg = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The image is written to the external cache, named after the pager index 1 of the
        // vertical on screen.
        assertEquals(new File(activity.getExternalCacheDir(), "vertical_1.jpg"), jpeg);
        byte[] bytes = java.nio.file.Files.readAllBytes(jpeg.toPath());
        // The first two bytes are the JPEG start-of-image marker 0xFFD8, so the file holds JPEG
        // data and not some other encoding.
        assertEquals(0xFFD8, (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF));
    }

    @Test
    public void menuRulesDuplicateBookmarkEmptyPlaylistAndIssueNotOnTheDevice() throws Exception {
        // The demo has a toc and no playlist; an empty playlist ignores play and next.
        Menu demo = menu();
        assertTrue(demo.findItem(R.id.tocActionItem).isVisible());
        assertFalse(demo.findItem(R.id.playlistActionItem).isVisible());
        // With an empty playlist, neither the play event nor playNext starts playback, and the
        // index stays at -1.
        post(null, "play");
        player().playNext();
        assertFalse(player().isPlaying());
        assertEquals(-1, player().getCurrentIndex());

        // A vertical is bookmarked once; adding it again only says so.
        ListView list = openBookmarks();
        bookmarks().getView().findViewById(R.id.favorites_plus_button).performClick();
        TestWebService.await(() -> list.getCount() == 1);
        // A second add of the same vertical shows a toast instead of a second row.
        bookmarks().getView().findViewById(R.id.favorites_plus_button).performClick();
        assertEquals(activity.getString(R.string.favorites_already_added), ShadowToast.getTextOfLatestToast());
        // Lets any list refresh still pending run, so the count check below sees its result.
        idle();
        assertEquals(1, list.getCount());
        // Dismissed so the bookmarks dialog is gone before another issue loads and the favorites
        // open.
        bookmarks().dismiss();

        // An issue without a toc and with songs: the other way round.
        open(tunesIssue().getPath(), true);
        Menu tunes = menu();
        assertFalse(tunes.findItem(R.id.tocActionItem).isVisible());
        assertTrue(tunes.findItem(R.id.playlistActionItem).isVisible());

        // A favorite of an issue not on the device asks to download it, then opens the store library with the request.
        bookmark("/gone/my_issues/42", "v1", "gone", 0, false);
        AbsListView grid = openFavorites();
        grid.performItemClick(null, position(grid, "gone"), 0);
        idle();
        // Confirming the dialog opens the store library fragment and leaves a sticky download
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(fm().findFragmentByTag("storelibrary"));
        // The requested id is the last segment of the favorite's issue path.
        assertEquals("42", EventBus.getDefault().getStickyEvent(DownloadMIBEvent.class).mMIBId);
    }

    /** An issue without a toc whose one vertical has two songs marked for the playlist. */
    private File tunesIssue() throws Exception {
        // Writes the issue under the app's files dir; the tests reopen it by this directory's
        // path.
        File dir = new File(activity.getFilesDir(), "tunes");
        new File(dir, "verticals/a1/assets").mkdirs();
        write(new File(dir, "issue.xml"), "<issue mib-version=\"5\"><brand>Tunes</brand><issue-guid>tunes-1</issue-guid>"
                + "<device>tablet_1024x768</device><verticals><vertical link=\"a1\" name=\"Songs\"/></verticals></issue>");
        write(new File(dir, "verticals/a1/vertical.xml"), "<vertical vertical-id=\"a1\"><tower>"
                + "<block id=\"s1\" type=\"media\" width=\"768\" height=\"100\"><media src=\"one.mp3\" mediatype=\"audio\" add-to-playlist=\"1\"/></block>"
                + "<block id=\"s2\" type=\"media\" width=\"768\" height=\"100\"><media src=\"two.mp3\" mediatype=\"audio\" add-to-playlist=\"1\"/></block>"
                + "</tower></vertical>");
        // Registers both songs with the media shadows; without this the player and the title
        // lookup have no data for the files.
        tune(dir, "one.mp3", "One");
        tune(dir, "two.mp3", "Two");
        return dir;
    }

    /** A song file the host's media player and metadata reader know. */
    private static Uri tune(File issue, String name, String title) throws Exception {
        File file = new File(issue, "verticals/a1/assets/" + name);
        // The file is left empty: the shadow player and metadata retriever answer from what is
        // registered for its path, not from its contents.
        write(file, "");
        DataSource source = DataSource.toDataSource(file.getPath());
        // Registers a 60000 ms duration with no preparation delay, so preparing completes at once.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        // A plain path without a scheme, matching how the test passes the uri in playlist events.
        return Uri.parse(file.getPath());
    }

    private static void write(File file, String text) throws Exception {
        // Creates or overwrites the file; its parent directory must exist, which is why callers
        // create it first.
        java.nio.file.Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** Opens the issue (or, with post false, waits for what a tap opened). */
    private void open(String path, boolean post) throws Exception {
        // With post false nothing is sent, for when a tap has already started the load.
        if (post) {
            LoadNewMIBEvent event = new LoadNewMIBEvent();
            event.mMIBPath = path;
            EventBus.getDefault().post(event);
        }
        // The shown issue's id must equal path as given, so path has to be in the same form that
        // the app stores as the issue id.
        TestWebService.await(() -> content() != null && content().getIssue() != null && content().getView() != null
                && path.equals(content().getIssue().issueId));
    }

    private void post(Uri uri, String action) {
        AudioPlaylistEvent event = new AudioPlaylistEvent();
        event.mUri = uri;
        event.mAction = action;
        EventBus.getDefault().post(event);
        // Lets main-thread subscribers run before the caller asserts on the player.
        idle();
    }

    @SuppressWarnings("unchecked")
    private PlaylistPlayer player() {
        // Returns null if the player's retained fragment has not been added yet.
        return ((RetainedFragment<PlaylistPlayer>) fm().findFragmentByTag("audioPlaylistPlayer")).getValue();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The options menu as the window holds it for the action bar. */
    private Menu menu() {
        // Runs pending main-looper work first, so the menu reflects the latest state.
        idle();
        // The false argument asks for the existing options-panel state without making a new one;
        // its private menu field is the menu the action bar shows.
        Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        return ReflectionHelpers.getField(panel, "menu");
    }

    private ListView openBookmarks() {
        shadowOf(activity).clickMenuItem(R.id.bookmarksActionItem);
        idle();
        return (ListView) bookmarks().getView().findViewById(R.id.bookmarksListView);
    }

    private android.support.v4.app.DialogFragment bookmarks() {
        // Null when no bookmarks dialog is added, which the jump test asserts after choosing a
        // bookmark.
        return (android.support.v4.app.DialogFragment) fm().findFragmentByTag("bookmarks");
    }

    private AbsListView openFavorites() throws Exception {
        // Favorites open through the sliding menu event, not an options item.
        EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.FAVORITES));
        idle();
        AbsListView grid = (AbsListView) fm().findFragmentByTag("favorites").getView().findViewById(R.id.favoritesGridView);
        // Waits for at least one row, so this helper times out when no favorites exist.
        TestWebService.await(() -> grid.getCount() > 0);
        return grid;
    }

    private static int position(AbsListView grid, String name) {
        Cursor c = ((CursorAdapter) grid.getAdapter()).getCursor();
        // moveToPosition returns false past the last row, which ends the loop; a name that is not
        // found gives -1.
        for (int i = 0; c.moveToPosition(i); i++) {
            if (name.equals(c.getString(c.getColumnIndex("bookmark_name")))) {
                return i;
            }
        }
        return -1;
    }

    private void bookmark(String issue, String vertical, String name, int number, boolean available) throws Exception {
        BookmarkManager manager = BookmarkManager.getInstance(activity);
        // Stores a vertical-scope entry directly through the manager, without the UI; available
        // marks whether the issue is on the device.
        manager.putEntry(issue, vertical, name, number, ContentScope.VERTICAL, available);
        // Waits until containsEntry reports the entry, so a favorites grid opened afterwards sees
        // the row.
        TestWebService.await(() -> manager.containsEntry(issue, vertical));
    }

    private static void copy(File from, File to) throws Exception {
        // Copies recursively, creating each target directory before its children.
        if (from.isDirectory()) {
            to.mkdirs();
            for (File f : from.listFiles()) {
                copy(f, new File(to, f.getName()));
            }
        } else {
            // Files.copy without options fails if the target already exists, so the target tree
            // must be new.
            java.nio.file.Files.copy(from.toPath(), to.toPath());
        }
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    private ContentFragment content() {
        // Null until the launcher adds the content fragment, which is why the waits check it
        // first.
        return (ContentFragment) fm().findFragmentByTag("content");
    }

    private android.support.v4.view.ViewPager pager() {
        // The pager sits inside the content fragment's view, so this needs content() and its view
        // to be non-null.
        return (android.support.v4.view.ViewPager) content().getView().findViewById(R.id.pager);
    }
}
