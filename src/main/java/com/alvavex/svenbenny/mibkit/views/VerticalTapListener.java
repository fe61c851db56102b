/*
 * Gesture listener on a VerticalView that forwards confirmed single taps to its DeckView child,
 * but only while the view's towerTouched flag is set.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alvavex.svenbenny.mibkit.IdRes;
import com.alvavex.svenbenny.mibkit.utils.Logger;

final class VerticalTapListener extends GestureDetector.SimpleOnGestureListener {
    final VerticalView verticalView;

    private VerticalTapListener(VerticalView verticalView) {
        super();
        this.verticalView = verticalView;
    }

    VerticalTapListener(VerticalView verticalView, byte b) {
        this(verticalView);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        Logger.debug("VerticalView", "SingleTap detected!");
        DeckView deckView = (DeckView) this.verticalView.findViewById(IdRes.deckView);
        if (this.verticalView.towerTouched) {
            deckView.handleTap(event);
        }

        // Returns true whether or not the tap was forwarded, so every confirmed single tap counts
        // as consumed.
        return true;
    }
}
