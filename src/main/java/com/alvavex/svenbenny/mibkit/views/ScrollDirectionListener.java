/*
 * Gesture listener that claims a scroll step only when it is mostly vertical, by comparing the
 * absolute horizontal and vertical distances of that step.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {
    final TowerScrollView scrollView;

    private ScrollDirectionListener(TowerScrollView towerScrollView) {
        super();
        this.scrollView = towerScrollView;
    }

    ScrollDirectionListener(TowerScrollView towerScrollView, byte b) {
        this(towerScrollView);
    }

    @Override
    public final boolean onScroll(MotionEvent firstEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        // Ties count as horizontal: distances 5 and 5 give false, while 2 and -6 give true.
        return Math.abs(distanceX) < Math.abs(distanceY);
    }
}
