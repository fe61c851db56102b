/*
 * FrameLayout created from code only, with no attribute set and style 0.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.widget.FrameLayout;

public class SimpleFrameLayout extends FrameLayout
{
    public SimpleFrameLayout(Context context)
    {
        super(context, null, 0);
    }
}
