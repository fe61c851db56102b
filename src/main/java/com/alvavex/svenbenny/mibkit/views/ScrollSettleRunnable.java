/*
 * Polls a TowerScrollView's vertical offset every 100 ms until it stops changing, then snaps to a
 * visible block, posts a transition, updates blocks and clears the scrolling flag.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.os.Handler;

final class ScrollSettleRunnable implements Runnable {
    final TowerScrollView scrollView;

    private ScrollSettleRunnable(TowerScrollView view) {
        super();
        this.scrollView = view;
    }

    ScrollSettleRunnable(TowerScrollView view, byte b) {
        this(view);
    }

    @Override
    public final void run() {
        int scrollY = this.scrollView.getScrollY();
        // A repeated sample settles the scroll: 340 then 340 settles, but 340 then 355 records 355
        // and polls again.
        if (scrollY == this.scrollView.lastScrollY) {
            this.scrollView.snapToVisibleBlock();
            this.scrollView.postTransition();
            this.scrollView.updateBlocks();
            this.scrollView.scrolling = false;
        } else {
            // Still scrolling: check again shortly
            this.scrollView.lastScrollY = scrollY;
            Handler handler = this.scrollView.getHandler();
            // With no handler, polling stops and the scrolling flag stays set.
            if (handler != null) {
                handler.postDelayed(this, 100L);
            }
        }

    }
}
