/*
 * Builds a paged slide show view from child blocks. Setters, addBlock and setFragmentManager
 * configure the object first. createView then reads that state and integer resources, puts an
 * AutoPlayViewPager into an inflated frame and feeds the blocks to a BlockPagerAdapter. It also
 * attaches an optional page indicator and picks a page transformer and scroll duration from the
 * transition. pause and resume forward to the pager only after createView has built it.
 */
package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alvavex.svenbenny.mibkit.IdRes;
import com.alvavex.svenbenny.mibkit.IntegerRes;
import com.alvavex.svenbenny.mibkit.LayoutRes;
import com.alvavex.svenbenny.mibkit.adapters.BlockPagerAdapter;
import com.alvavex.svenbenny.mibkit.transform.FadePageTransformer;
import com.alvavex.svenbenny.mibkit.transform.HidePageTransformer;
import com.alvavex.svenbenny.mibkit.utils.IdGenerator;
import com.alvavex.svenbenny.mibkit.views.AutoPlayViewPager;

import java.util.ArrayList;

public class SlideShowBlock extends SlideContent {
    private boolean showIndicator = false;

    private boolean userCanScroll = false;

    private boolean autoPlay = false;

    private int autoPlayInterval = 0;

    private TransitionStyle transition = null;

    private boolean loop = false;

    private ArrayList<Block> blocks = new ArrayList<Block>();

    /**
     * Handed to the BlockPagerAdapter in createView, so it must be set before that call.
     */
    private android.support.v4.app.FragmentManager fragmentManager;

    private BlockPagerAdapter adapter = null;

    private AutoPlayViewPager pager = null;

    private com.viewpagerindicator.PageIndicator indicator = null;

    private FrameLayout container = null;

    /**
     * Cleared only by the NONE transition in createView; nothing here sets it back to true.
     */
    private boolean smoothScroll = true;

    /**
     * Generated on the first createView and kept, so views built by later calls reuse the same
     * pager id.
     */
    private int pagerId = View.NO_ID;

    /**
     * Case-insensitive mapping: null gives null, and any unknown text falls back to NONE, so
     * "Fade" gives FADE while "zoom" gives NONE.
     */
    public static TransitionStyle parseTransition(String sTransition) {
        TransitionStyle s = null;
        if (sTransition != null) {
            if (sTransition.equalsIgnoreCase("slide"))
                s = TransitionStyle.SLIDE;
            else if (sTransition.equalsIgnoreCase("fade"))
                s = TransitionStyle.FADE;
            else if (sTransition.equalsIgnoreCase("none"))
                s = TransitionStyle.NONE;
            else
                s = TransitionStyle.NONE;
        }
        return s;
    }

    public final void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public final void setUserCanScroll(boolean userCanScroll) {
        this.userCanScroll = userCanScroll;
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public final void setAutoPlayInterval(int autoPlayInterval) {
        this.autoPlayInterval = autoPlayInterval;
    }

    public final void setTransition(TransitionStyle transition) {
        this.transition = transition;
    }

    public final void setLoop(boolean loop) {
        this.loop = loop;
    }

    public final void addBlock(Block block) {
        blocks.add(block);
    }

    @Override
    public final View createView(Context context) {

        // set default values
        if (autoPlayInterval == 0)
            autoPlayInterval = context.getResources().getInteger(IntegerRes.default_slideShow_autoPlayInterval);

        // inflate layout
        container =
                (FrameLayout) LayoutInflater.from(context).inflate(LayoutRes.slideshow, null);

        // view pager
        pager = new AutoPlayViewPager(container.getContext());
        pager.setId(pagerId != View.NO_ID ? pagerId : (pagerId = IdGenerator.nextId()));
        int pageLimit = context.getResources().getInteger(IntegerRes.default_slideShow_offscreenPageLimit);
        pager.setOffscreenPageLimit(pageLimit);
        // Inserted at index 0 so the pager draws below the children already in the inflated frame.
        container.addView(pager, 0);
        adapter = new BlockPagerAdapter(fragmentManager);

        adapter.setBlocks(blocks);
        adapter.setLooping(loop);
        // With an offscreen limit of 2 the adapter offers at least 5 pages: the current one and
        // two on each side.
        if (loop) {
            // create enough ui-pages to enable wrapping
            adapter.setMinimumCount(pageLimit * 2 + 1);
        }

        pager.setAdapter(adapter);

        // Whenever showIndicator is true, the inflated layout must contain a view with this id.
        // Otherwise the lookup gives null and setViewPager fails.
        if (showIndicator) {
            indicator = (com.viewpagerindicator.PageIndicator) container.findViewById(IdRes.slideShowPageIndicator);
            indicator.setViewPager(pager);
            pager.setPageIndicator(indicator);
        }
        // prepare autoplay
        int autoScrollDuration = context.getResources().getInteger(IntegerRes.default_slideShow_pageTransition_scrollDuration);
        // transition must be set before this call, since switching on a null enum throws
        // NullPointerException. SLIDE and FADE use their own resource durations, and FADE also
        // installs a fading transformer.
        switch (transition) {
            case SLIDE:
                autoScrollDuration = context.getResources().getInteger(IntegerRes.default_slideShow_slidePageTransition_scrollDuration);
                break;

            case FADE:
                pager.setPageTransformer(false, new FadePageTransformer());

                autoScrollDuration = context.getResources().getInteger(IntegerRes.default_slideShow_fadePageTransition_scrollDuration);
                break;

            // NONE jumps between pages: smooth scrolling is off, the transformer hides pages and
            // the scroll duration is zero.
            case NONE:
                smoothScroll = false;
                pager.setPageTransformer(false, new HidePageTransformer());
                autoScrollDuration = 0;
                break;
        }

        // Caps the scroll at the interval, so a transition never outlasts the time between pages;
        // an interval of 2000 with a duration of 3000 yields 2000.
        autoScrollDuration = autoPlayInterval < autoScrollDuration ? autoPlayInterval : autoScrollDuration;

        pager.setAutoScrollDuration(autoScrollDuration);
        pager.setUserCanScroll(userCanScroll);
        pager.setAutoPlayInterval(autoPlayInterval);
        // Auto-play is switched on only after the interval and scroll duration have been passed to
        // the pager.
        pager.setAutoPlay(autoPlay);
        pager.setSmoothScroll(smoothScroll);
        return container;
    }

    public final void setFragmentManager(
            android.support.v4.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public final boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Pauses the slide show.
     */
    public final void pause() {
        // Does nothing before createView has created the pager; resume follows the same rule.
        if (pager != null) {
            pager.pause();
        }
    }

    /**
     * Resumes the slide show.
     */
    public final void resume() {
        if (pager != null) {
            pager.resume();
        }
    }
}
