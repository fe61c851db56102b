/*
 * Turns gestures on the owner's page into EventBus events. A confirmed single tap posts a
 * HotZoneEvent carrying the edge that ViewUtils computes from the display size, the owner's
 * hotzoneMargin and pageLayout. A long press posts a LongPressEvent.
 */
package com.alvavex.svenbenny.mibkit.fragments;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.alvavex.svenbenny.mibkit.events.HotZoneEvent;
import com.alvavex.svenbenny.mibkit.events.LongPressEvent;
import com.alvavex.svenbenny.mibkit.model.Edge;
import com.alvavex.svenbenny.mibkit.utils.ViewUtils;

import de.greenrobot.event.EventBus;

final class HotZoneGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

    final VerticalFragment owner;
    private HotZoneGestureListener(VerticalFragment fragment) {
        owner = fragment;
    }

    HotZoneGestureListener(VerticalFragment fragment, byte ignored) {
        this(fragment);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are read fresh on every tap, so size changes are picked up. The owner must be
        // attached to an activity at this point.
        owner.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Edge touchSide = ViewUtils.getTouchSide(motionEvent, metrics, owner.hotzoneMargin, owner.pageLayout);
        HotZoneEvent event = new HotZoneEvent();
        event.mZone = touchSide;
        EventBus.getDefault().post(event);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        EventBus.getDefault().post(new LongPressEvent());
    }
}
