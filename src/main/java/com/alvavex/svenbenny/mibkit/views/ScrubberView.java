package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Horizontal strip of vertical thumbnails (filled by a ScrubberAdapter); the selection follows
 * the current vertical.
 */
public class ScrubberView extends Gallery {

    /**
     * Has only the attribute-set constructor, the one used when inflating from layout XML.
     */
    public ScrubberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
