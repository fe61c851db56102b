package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One slide page of the deck; holds the views of the slide's blocks.
 */
public class SlideView extends FrameLayout {

    /**
     * Only the constructor used for layout inflation is provided.
     */
    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
