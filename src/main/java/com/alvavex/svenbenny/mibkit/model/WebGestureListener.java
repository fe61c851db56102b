/*
 * Gestures for WebContent's WebView, which passes every touch here first; long presses post a
 * LongPressEvent to the default EventBus.
 */
package com.alvavex.svenbenny.mibkit.model;

import android.view.GestureDetector;
import android.view.MotionEvent;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.mibkit.events.LongPressEvent;

final class WebGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WebContent owner;

    WebGestureListener(WebContent c) {
        owner = c;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // True tells WebContent's touch listener to skip the WebView's own handling, so the page
        // never sees that tap.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        EventBus.getDefault().post(new LongPressEvent());
    }
}
