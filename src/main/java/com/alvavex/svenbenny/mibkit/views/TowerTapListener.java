/*
 * Turns gestures on a TowerScrollView into EventBus events. A double tap posts a DoubleTapEvent
 * carrying the view's vertical position, and a long press posts a LongPressEvent. A confirmed
 * single tap on an opaque pixel of an image posts a HotZoneEvent naming the touched edge.
 * Table-of-contents mode suppresses these events, and touches on zoomable images or clickable
 * areas are not turned into events. Each boolean result tells the GestureDetector whether the tap
 * was consumed.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvavex.svenbenny.mibkit.IdRes;
import com.alvavex.svenbenny.mibkit.events.DoubleTapEvent;
import com.alvavex.svenbenny.mibkit.events.HotZoneEvent;
import com.alvavex.svenbenny.mibkit.events.LongPressEvent;
import com.alvavex.svenbenny.mibkit.model.ClickableAreaView;
import com.alvavex.svenbenny.mibkit.model.Edge;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.ViewUtils;
import de.greenrobot.event.EventBus;

final class TowerTapListener extends GestureDetector.SimpleOnGestureListener {
    final TowerScrollView scrollView;

    private TowerTapListener(TowerScrollView scrollView) {
        super();
        this.scrollView = scrollView;
    }

    TowerTapListener(TowerScrollView scrollView, byte b) {
        this(scrollView);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        boolean handled;
        if (this.scrollView.tableOfContents) {
            handled = false;
        } else {
            // The ZoomImageView test runs only when the tower frame is found, so a missing frame
            // still lets the double tap post its event.
            ViewGroup towerFrame = (ViewGroup) this.scrollView.findViewById(IdRes.towerFrame);
            if (towerFrame != null && ViewUtils.findTouchedView(towerFrame, event, ZoomImageView.class) != null) {
                handled = false;
            } else {
                DoubleTapEvent doubleTapEvent = new DoubleTapEvent();
                doubleTapEvent.mPosition = this.scrollView.verticalPosition;
                EventBus.getDefault().post(doubleTapEvent);
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        // A long press has no result to return, so table-of-contents mode only suppresses the
        // event.
        if (!this.scrollView.tableOfContents) {
            Logger.debug("TowerView", "longPress!");
            LongPressEvent longPressEvent = new LongPressEvent();
            EventBus.getDefault().post(longPressEvent);
        }

    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        Logger.debug("TowerView", "singletap!");
        ViewGroup towerFrame = (ViewGroup) this.scrollView.findViewById(IdRes.towerFrame);
        boolean handled;
        // Order matters here: clickable areas and zoom images are tested before the
        // table-of-contents flag. A tap on a zoom image therefore returns true even in
        // table-of-contents mode, but posts no event.
        if (ViewUtils.findTouchedView(towerFrame, event, ClickableAreaView.class) != null) {
            handled = false;
        } else if (ViewUtils.findTouchedView(towerFrame, event, ZoomImageView.class) != null) {
            handled = true;
        } else if (this.scrollView.tableOfContents) {
            handled = false;
        } else {
            ImageView imageView = (ImageView) ViewUtils.findTouchedView(towerFrame, event, ImageView.class);
            if (imageView != null) {
                // The edge is worked out before the opacity test but is used only when the pixel
                // is opaque; a tap on a transparent part of the image posts nothing and returns
                // false.
                Edge edge = ViewUtils.getTouchSide(event, this.scrollView.getContext().getResources().getDisplayMetrics(), this.scrollView.pageRatio, this.scrollView.layoutInfo);
                if (!ViewUtils.isTouchOnOpaquePixel(imageView, event)) {
                    handled = false;
                } else {
                    HotZoneEvent hotZoneEvent = new HotZoneEvent();
                    hotZoneEvent.mZone = edge;
                    EventBus.getDefault().post(hotZoneEvent);
                    handled = true;
                }
            } else {
                handled = false;
            }
        }

        return handled;
    }
}
