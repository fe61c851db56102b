package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager that, once a horizontal scroll is seen, keeps its parent from intercepting until
 * ACTION_UP or ACTION_CANCEL.
 */
public class TouchLockViewPager extends ViewPager {

    private boolean swipeLocked = false;

    private GestureDetector gestureDetector;

    public TouchLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new HorizontalScrollListener(this, (byte) 0));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (!swipeLocked)
        {
            // Once set, the lock stays for the rest of the gesture and is not re-evaluated.
            swipeLocked = gestureDetector.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
        {
            swipeLocked = false;
        }
        // Sent on every event, so UP or CANCEL releases the parent again.
        getParent().requestDisallowInterceptTouchEvent(swipeLocked);
        return super.onTouchEvent(ev);
    }

    public final boolean isSwipeLocked()
    {
        return swipeLocked;
    }
}
