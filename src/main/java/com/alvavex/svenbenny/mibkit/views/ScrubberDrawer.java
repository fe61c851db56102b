package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Drawer at the bottom of the reader holding the thumbnail scrubber; it starts hidden and is
 * shown and hidden with the reader chrome.
 */
public class ScrubberDrawer extends FrameLayout {

    public ScrubberDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts GONE, taking no layout space until show().
        setVisibility(GONE);
    }

    public final void show() {
        setVisibility(VISIBLE);
    }

    public final void hide() {
        setVisibility(GONE);
    }

    /**
     * Only VISIBLE counts, so INVISIBLE set from elsewhere also reads as hidden.
     */
    public final boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
