/*
 * Builds issue views the way the reader does and inspects the resulting view tree. The first test
 * copies the demo package from the assets into the files folder, unpacks it with DecompressManager
 * and waits on EventBus for the done event. It then parses the folder with IssueParser and shows
 * the Issue in a fragment. The second test writes issue.xml and vertical.xml itself to cover an
 * overlay vertical. ReaderFragment gets its Issue through a static field, so a test must set it
 * before adding the fragment, and the main looper must be idled for the transaction and
 * onCreateView to run.
 */
package com.alvavex.svenbenny.mibkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvavex.svenbenny.mibkit.adapters.IssueViewerAdapter;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.fragments.VerticalFragment;
import com.alvavex.svenbenny.mibkit.model.ClickableAreaView;
import com.alvavex.svenbenny.mibkit.model.Issue;
import com.alvavex.svenbenny.mibkit.model.RecyclingImageView;
import com.alvavex.svenbenny.mibkit.parser.IssueParser;
import com.alvavex.svenbenny.mibkit.utils.DecompressManager;
import com.alvavex.svenbenny.mibkit.utils.LayoutUtils;
import com.alvavex.svenbenny.mibkit.views.AutoPlayViewPager;
import com.alvavex.svenbenny.mibkit.views.DeckView;
import com.alvavex.svenbenny.mibkit.views.IssueViewPager;
import com.alvavex.svenbenny.mibkit.views.SlideView;
import com.alvavex.svenbenny.mibkit.views.ZoomImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The demo issue of the assets, unpacked and parsed as the reader does, laid out by IssueBuilder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssueBuilderTest {

    /** Shows the issue that the test hands it, as ContentFragment does. */
    public static class ReaderFragment extends Fragment {
        /**
         * Static because the fragment manager creates the fragment without arguments; whichever
         * test ran last leaves its Issue here.
         */
        static Issue issue;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The whole issue layout comes from IssueBuilder.buildView as the fragment's root
            // view.
            return new IssueBuilder().buildView(this, null, 0, issue);
        }
    }

    /** Receives the end of the extraction. */
    public static class Extraction {
        final CountDownLatch done = new CountDownLatch(1);
        DecompressEvent result;

        public void onEvent(DecompressEvent event) {
            // Start and progress events are ignored; only the done event counts down the latch, so
            // await returns once extraction has ended, whether or not it succeeded.
            if (event.isDone) {
                result = event;
                done.countDown();
            }
        }
    }

    @Test
    public void demoIssueIsLaidOutInThePager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File mib = new File(app.getFilesDir(), "demo/demo.mib");
        mib.getParentFile().mkdirs();
        // DecompressManager takes a file path, so the asset is copied out first; REPLACE_EXISTING
        // lets a file left by an earlier run be overwritten.
        try (InputStream in = app.getAssets().open("demo/demo.mib")) {
            Files.copy(in, mib.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Extraction extraction = new Extraction();
        // Registered before extract is called so the done event cannot be posted before anyone
        // listens.
        EventBus.getDefault().register(extraction, DecompressEvent.class);
        // With no target folder the package unpacks into a folder named after it, beside it, and
        // the done event carries that path.
        new DecompressManager(app).extract(mib.getPath(), null);
        assertTrue(extraction.done.await(10, TimeUnit.SECONDS));
        // Unregistered here so later extractions do not reach this listener.
        EventBus.getDefault().unregister(extraction);
        // Checked only after the latch, since result stays null until the done event arrives.
        assertTrue(extraction.result.result);

        Issue issue = IssueParser.parseIssue(extraction.result.decompressPath, app.getResources());
        assertEquals("demo-issue-0001", issue.issueGuid);
        // The second vertical's key is v2, the target of the cover's clickable area below.
        assertEquals("v2", issue.verticals.get(1).key);

        // The reader activity sets the image loader up before it shows an issue.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        ReaderFragment.issue = issue;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container needs an id for the transaction to add the fragment into it.
        container.setId(1);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(1, new ReaderFragment(), "content").commit();
        // The commit is posted to the main looper; idling it runs onCreateView and the layout.
        shadowOf(Looper.getMainLooper()).idle();

        IssueViewPager pager = (IssueViewPager) activity.findViewById(IdRes.pager);
        // One page per vertical of the demo issue.
        assertEquals(2, pager.getAdapter().getCount());
        VerticalFragment first = ((IssueViewerAdapter) pager.getAdapter()).getFragment(0);
        DeckView deck = first.getDeckView();
        // The first vertical's deck holds a single slide.
        assertEquals(1, deck.getSlideCount());
        // The cover block's image and clickable area, then the slide show block holding its pager.
        SlideView slide = (SlideView) deck.getChildAt(0);
        assertEquals(3, slide.getChildCount());
        assertTrue(slide.getChildAt(0) instanceof RecyclingImageView);
        assertTrue(slide.getChildAt(1) instanceof ClickableAreaView);
        // The slide show block is a view group whose first child is the auto-playing pager, here
        // with two pages.
        AutoPlayViewPager show = (AutoPlayViewPager) ((ViewGroup) slide.getChildAt(2)).getChildAt(0);
        assertEquals(2, show.getAdapter().getCount());

        // The clickable area jumps to the second vertical.
        slide.getChildAt(1).performClick();
        // The jump is carried out through the main looper, so it must be idled before the current
        // page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void overlayVerticalIsLaidOutOverThePager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File base = new File(app.getFilesDir(), "overlaid");
        // The overlay and the only page both link to vertical o, so one vertical.xml serves both.
        write(new File(base, "issue.xml"), "<issue mib-version=\"5\"><issue-guid>g</issue-guid>"
                + "<overlay><vertical link=\"o\" name=\"Overlay\"/></overlay>"
                + "<verticals><vertical link=\"o\" name=\"Page\"/></verticals></issue>");
        // Block z is 100 wide but its content 200, and both tower blocks hang at 0, so they share
        // one place.
        write(new File(base, "verticals/o/vertical.xml"), "<vertical vertical-id=\"o\"><deck><slide height=\"100\">"
                + "<block id=\"b\" width=\"100\" height=\"100\" background-color-rgb=\"0,0,255\"/>"
                + "<block id=\"z\" width=\"100\" height=\"100\" content-width=\"200\">"
                + "<clickable_area x=\"0\" y=\"0\" width=\"10\" height=\"10\" url=\"jump://o\"/></block></slide></deck>"
                + "<tower><block id=\"h1\" width=\"100\" height=\"100\" hang=\"0\"><img src=\"a.png\"/></block>"
                + "<block id=\"h2\" width=\"100\" height=\"100\" hang=\"0\"><img src=\"b.png\"/></block></tower></vertical>");
        ReaderFragment.issue = IssueParser.parseIssue(base.getPath(), app.getResources());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReaderFragment fragment = new ReaderFragment();
        // Added straight into the activity's content view, so the views are looked up under the
        // fragment's own view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();

        View overlay = fragment.getView().findViewById(IdRes.overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay holds its own deck view with the one slide of vertical o.
        DeckView deck = (DeckView) overlay.findViewById(IdRes.deckView);
        assertEquals(1, deck.getSlideCount());
        // A block wider than its slide is laid out in a zoom view, here with no image to show.
        assertTrue(deck.findViewById(LayoutUtils.positiveHash("z")) instanceof ZoomImageView);
        // Tower blocks at the same place are stacked in the order of the file.
        View h1 = overlay.findViewById(LayoutUtils.positiveHash("h1"));
        ViewGroup tower = (ViewGroup) h1.getParent();
        // h2 is the very next child after h1 in the same parent.
        assertEquals(tower.indexOfChild(h1) + 1, tower.indexOfChild(tower.findViewById(LayoutUtils.positiveHash("h2"))));
    }

    private static void write(File file, String text) throws Exception {
        // Creates any missing folders, then writes the text as UTF-8, replacing a file of the same
        // name.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }
}
