/*
 * Each change that can affect the timer (auto play, interval, resume, attach, page selection) goes
 * through schedule, which cancels any pending advance and posts a new one only when auto play is
 * on, not paused and the interval is positive. pause and detach cancel it. Touch handling is
 * switched off by userCanScroll, but auto advance still turns pages.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.alvavex.svenbenny.mibkit.utils.DurationScroller;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Field;

/**
 * Slide show pager that moves on to the next page every auto play interval while auto play is on
 * and it is not paused. Page changes are passed on to the page indicator.
 */
public class AutoPlayViewPager extends TouchLockViewPager {

    private boolean userCanScroll = true;
    private boolean autoPlay = false;
    /**
     * Milliseconds between pages; 0 or less turns advancing off.
     */
    private int autoPlayInterval = 0;
    private boolean smoothScroll = true;
    /**
     * Kept apart from autoPlay so resume can bring the show back without the caller setting
     * autoPlay again.
     */
    private boolean paused = false;
    private PageIndicator indicator;
    private DurationScroller scroller;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int next = getCurrentItem() + 1;
            // Without a looping adapter the show stops on its last page.
            if (getAdapter() != null && next < getAdapter().getCount()) {
                // This also fires onPageSelected, which schedules too; the schedule call below
                // replaces that post, so only one advance is ever pending.
                setCurrentItem(next, smoothScroll);
                schedule();
            }
        }
    };

    public AutoPlayViewPager(Context context) {
        super(context, null);
        // The pager keeps this listener for itself, so the indicator receives page events only
        // through setPageIndicator.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
                // A page the user turned to gets the full interval.
                schedule();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Duration of the page change animation in ms; the pager's scroller is replaced by one that
     * keeps this duration.
     */
    public final void setAutoScrollDuration(int duration) {
        // The scroller is made and installed once; later calls only change its duration.
        if (scroller == null) {
            scroller = new DurationScroller(getContext(), new DecelerateInterpolator());
            try {
                // ViewPager keeps its scroller in a private field, so it is swapped in by
                // reflection; if the field is missing or cannot be set, an IllegalStateException
                // is thrown.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(this, scroller);
            } catch (NoSuchFieldException e) {
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        scroller.setDuration(duration);
    }

    public final void setUserCanScroll(boolean userCanScroll) {
        this.userCanScroll = userCanScroll;
    }

    public final void setAutoPlayInterval(int autoPlayInterval) {
        this.autoPlayInterval = autoPlayInterval;
        // Restarts the timer, so the new interval counts from now.
        schedule();
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning auto play off cancels the pending advance, because schedule removes it before
        // checking.
        schedule();
    }

    public final void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * The indicator follows this pager's page changes.
     */
    public final void setPageIndicator(PageIndicator indicator) {
        this.indicator = indicator;
    }

    public final void pause() {
        paused = true;
        // While paused, changes to auto play or the interval post nothing, since schedule checks
        // this flag.
        removeCallbacks(advance);
    }

    public final void resume() {
        paused = false;
        schedule();
    }

    private void schedule() {
        removeCallbacks(advance);
        // With auto play on, an interval of 3000 and no pause, the next page comes 3000 ms from
        // now.
        if (autoPlay && !paused && autoPlayInterval > 0) {
            postDelayed(advance, autoPlayInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancelled the timer, so reattaching starts it again.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off the pager never intercepts, so touches go on to its pages.
        return userCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, swipes are not consumed; setCurrentItem still works.
        return userCanScroll && super.onTouchEvent(ev);
    }
}
