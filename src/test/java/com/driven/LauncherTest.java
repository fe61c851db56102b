package com.driven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.alvavex.svenbenny.applib.ContentFragment;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.alvavex.svenbenny.whitelabelapplication.fragments.SlidingMenuFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher starts as the start (README) starts it: the demo issue opens beside the sliding menu. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private ActivityController<WhiteLabelActivity> controller;

    @After
    public void close() {
        // a launcher left running would go on taking the events of later tests
        controller.pause().stop().destroy();
    }

    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    @Test
    public void launchOpensTheDemoIssueWithTheSlidingMenu() throws Exception {
        TestWebService.start(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        WhiteLabelActivity activity = controller.get();
        TestWebService.await(() -> activity.getSupportFragmentManager().findFragmentByTag("content") != null);

        Fragment content = activity.getSupportFragmentManager().findFragmentByTag("content");
        assertTrue(content instanceof ContentFragment);
        assertTrue(content.isVisible());
        assertEquals(2, ((android.support.v4.view.ViewPager) content.getView().findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull(findMenu(activity));
    }

    private static SlidingMenuFragment findMenu(WhiteLabelActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SlidingMenuFragment) {
                return (SlidingMenuFragment) f;
            }
        }
        return null;
    }
}
