/*
 * Tests what the sample issue's links and media do once the reader shows them. Each test launches
 * the sample through the ReaderTest helpers and jumps to a vertical. It then clicks clickable
 * areas, or feeds URLs straight to an HTML block's web client. It checks the started intent, the
 * shown or hidden view, or the file the player opened. The default EventBus instance outlives each
 * test, so it is cleared of earlier screens before every test, and TestWebService is stopped once
 * after the class.
 */
package com.driven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvavex.svenbenny.mibkit.activities.MediaActivity;
import com.alvavex.svenbenny.mibkit.activities.WebViewActivity;
import com.alvavex.svenbenny.mibkit.adapters.IssueViewerAdapter;
import com.alvavex.svenbenny.mibkit.fragments.VerticalFragment;
import com.alvavex.svenbenny.mibkit.model.ClickableAreaView;
import com.alvavex.svenbenny.mibkit.utils.LayoutUtils;
import com.alvavex.svenbenny.mibkit.views.AlvaVexVideoView;
import com.alvavex.svenbenny.mibkit.views.ScrubberDrawer;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Links and media in the content of the sample issue. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Runs before every test. Without it, activities, views and fragments of earlier tests would
     * stay registered and would also react to the jump and internal events posted here.
     */
    @Before
    public void screensOfEarlierTestsLeaveTheBus() throws Exception {
        ReaderTest.leaveBus();
    }

    /**
     * Runs once after all tests; launchSample starts the server through ReaderTest.launch, and
     * each later launch reuses the started server.
     */
    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    /** The clickable areas laid out in the tower of a vertical, in the order of its vertical.xml. */
    static List<View> clickableAreas(VerticalFragment vertical) {
        // Only direct children of towerFrame are scanned, so a ClickableAreaView nested inside
        // another child is not found. The indexes the tests use depend on this child order.
        ViewGroup frame = (ViewGroup) vertical.getView().findViewById(R.id.towerFrame);
        List<View> areas = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof ClickableAreaView) {
                areas.add(frame.getChildAt(i));
            }
        }
        return areas;
    }

    static VerticalFragment vertical(WhiteLabelActivity activity, int position) {
        // In the sample, position 1 is the tower and 2 the media vertical. The fragment exists
        // only after a jump has shown that vertical.
        return ((IssueViewerAdapter) ReaderTest.pager(activity).getAdapter()).getFragment(position);
    }

    static Intent nextActivity(WhiteLabelActivity activity) {
        // getNextStartedActivity consumes the intent it returns, so successive calls give the next
        // started activity each time. If nothing was started, it returns null and the assertion
        // after it fails with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clickableAreasDoWhatTheirLinksSay() throws Exception {
        WhiteLabelActivity activity = ReaderTest.launchSample().get();
        // The jump idles the main looper for 2000 ms, so the tower's view and areas exist before
        // they are looked up.
        ReaderTest.jump("/tower");
        VerticalFragment tower = vertical(activity, 1);
        View popup = tower.getView().findViewById(LayoutUtils.positiveHash("pop"));
        List<View> areas = clickableAreas(tower);

        // popup://pop shows the popup block; trigger://hide runs the area labelled hide, which closes it.
        areas.get(0).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        areas.get(5).performClick();
        assertEquals(View.GONE, popup.getVisibility());

        // internal://scrubber/on
        areas.get(1).performClick();
        assertTrue(((ScrubberDrawer) activity.findViewById(R.id.scrubber_drawer)).isShowing());

        // mailto: opens a chooser of mail apps.
        areas.get(2).performClick();
        // The started intent is a chooser; the mail intent itself travels in its EXTRA_INTENT
        // extra.
        Intent mail = nextActivity(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:ed@example.com", mail.getDataString());

        // http with type 0 opens the in-app web view.
        areas.get(3).performClick();
        Intent web = nextActivity(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com/a", web.getStringExtra("Url"));

        // https with another type asks first, then opens the browser.
        areas.get(4).performClick();
        // The browser opens only after the positive button of the latest alert dialog is clicked.
        // The idle lets work posted by that click run on the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReaderTest.idle(100);
        Intent browser = nextActivity(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/b", browser.getDataString());

        // youtube: views the link after the scheme.
        areas.get(6).performClick();
        // The part after the hash is kept in the viewed link.
        assertEquals("http://www.youtube.com/watch?v=x#t", nextActivity(activity).getDataString());
        areas.get(8).performClick();
        assertEquals("http://www.youtube.com/watch?v=y", nextActivity(activity).getDataString());

        // jump: goes to the vertical it names.
        areas.get(7).performClick();
        // The pager moves to the named vertical over time, so the looper is idled before the
        // current item is read.
        ReaderTest.idle(2000);
        assertEquals(0, ReaderTest.pager(activity).getCurrentItem());
    }

    @Test
    public void htmlBlockLinksDoWhatTheWebClientSays() throws Exception {
        WhiteLabelActivity activity = ReaderTest.launchSample().get();
        ReaderTest.jump("/tower");
        VerticalFragment tower = vertical(activity, 1);
        WebView web = (WebView) tower.getView().findViewById(LayoutUtils.positiveHash("t2"));
        View popup = tower.getView().findViewById(LayoutUtils.positiveHash("pop"));
        // The client is taken from the shadow, so each link below is handled as if the page had
        // navigated, without loading any page.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // The local page runs its scripts but they reach no other file or origin.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        client.shouldOverrideUrlLoading(web, "popup://pop/open");
        assertEquals(View.VISIBLE, popup.getVisibility());
        client.shouldOverrideUrlLoading(web, "trigger://hide");
        assertEquals(View.GONE, popup.getVisibility());
        client.shouldOverrideUrlLoading(web, "internal://scrubber/on");
        assertTrue(((ScrubberDrawer) activity.findViewById(R.id.scrubber_drawer)).isShowing());
        client.shouldOverrideUrlLoading(web, "openwindow://http://example.com/c");
        assertEquals("http://example.com/c", nextActivity(activity).getDataString());
        client.shouldOverrideUrlLoading(web, "http://example.com/d");
        // A plain http link is not handed to another activity: it loads in the same WebView, as
        // its last loaded URL shows.
        assertEquals("http://example.com/d", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "jump://deck");
        ReaderTest.idle(2000);
        assertEquals(0, ReaderTest.pager(activity).getCurrentItem());

        // A link to an app that is not installed opens nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "openwindow://noapp://x"));
    }

    @Test
    public void mediaBlocksStartThePlayerWithTheirFile() throws Exception {
        List<DataSource> opened = new ArrayList<>();
        // Every DataSource a ShadowMediaPlayer opens is recorded here, and an empty MediaInfo is
        // returned for it. The last entry shows the file of the latest click.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        ActivityController<WhiteLabelActivity> controller = ReaderTest.launchSample();
        WhiteLabelActivity activity = controller.get();
        // Expected paths are built from the issue id, so they match wherever installSample put the
        // issue.
        String assets = ReaderTest.content(activity).getIssue().issueId + "/verticals/media/assets/";
        ReaderTest.jump("/media");
        VerticalFragment media = vertical(activity, 2);
        List<View> links = clickableAreas(media);
        // No app on the device plays video, so fullscreen video plays in the media activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        links.get(0).performClick();
        // Shadow.extract gives the ShadowVideoView, whose recorded URI and state show what the
        // inline block asked to play.
        ShadowVideoView inline = Shadow.extract(media.getView().findViewById(LayoutUtils.positiveHash("inline")));
        assertEquals(assets + "inline.mp4", inline.getVideoURIString());
        assertEquals(ShadowVideoView.START, inline.getCurrentVideoState());

        links.get(1).performClick();
        assertPlaysInMediaActivity(nextActivity(activity), assets + "popup.mp4");
        links.get(2).performClick();
        assertPlaysInMediaActivity(nextActivity(activity), assets + "full.mp4");

        links.get(3).performClick();
        assertTrue(media.getViewState().isPlaying());
        assertEquals(assets + "song.mp3", media.getViewState().getUri().toString());
        // Paused audio comes back at its place after the app was in the background.
        media.getViewState().pause();
        // The seek happens while paused. Position 400 must then survive the full pause, stop,
        // start and resume cycle without playback starting again.
        media.getViewState().seekTo(400);
        ReaderTest.idle(100);
        controller.pause().stop().start().resume();
        ReaderTest.idle(100);
        assertEquals(400, media.getViewState().getCurrentPosition());
        assertFalse(media.getViewState().isPlaying());

        links.get(4).performClick();
        // Only the latest opened source is compared, so sources opened by earlier clicks do not
        // matter.
        assertEquals(DataSource.toDataSource(assets + "click.mp3"), opened.get(opened.size() - 1));
    }

    /**
     * The intent must target MediaActivity. That activity is then built from it with setup, which
     * creates, starts and resumes it. Its video view must hold the file and be in the START state.
     */
    private static void assertPlaysInMediaActivity(Intent intent, String file) {
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        MediaActivity player = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        ShadowVideoView video = Shadow.extract(player.findViewById(R.id.mediaVideoView));
        assertEquals(file, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
