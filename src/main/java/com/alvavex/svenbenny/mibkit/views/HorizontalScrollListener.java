/*
 * Gesture listener for TouchLockViewPager. The pager treats a true result from onScroll as the
 * signal to lock the swipe against parent interception.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener
{
    final TouchLockViewPager pager;

    private HorizontalScrollListener(final TouchLockViewPager pager)
    {
        this.pager = pager;
    }

    HorizontalScrollListener(final TouchLockViewPager pager, final byte marker)
    {
        this(pager);
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
    {
        // True only for mostly horizontal movement; for example, distanceX 12 and distanceY 4
        // gives true.
        return Math.abs(distanceX) > Math.abs(distanceY);
    }


}
