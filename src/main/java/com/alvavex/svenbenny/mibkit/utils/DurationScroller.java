package com.alvavex.svenbenny.mibkit.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Custom subclass of Scroller that allows custom duration.
 *
 */
public final class DurationScroller extends Scroller {

    /** The duration used for every scroll, replacing the requested one. */
    private int duration = 250;

    /**
     * The duration starts at 250 until setDuration changes it.
     */
    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * The requested duration is ignored, so every scroll, including Scroller's other start paths
     * that go through this override, uses the stored duration.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * Affects only scrolls started after this call.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
