package com.alvavex.svenbenny.magpluswizard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The wizard's pager. It pages only when told to by the wizard's buttons, so a required page
 * cannot be left by swiping before it is completed; touches still reach the page views.
 */
public class WizardPager extends ViewPager {

    public WizardPager(Context context) {
        super(context);
    }

    public WizardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the page views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Never consuming touches stops swipe paging; setCurrentItem still changes the page.
        return false;
    }
}
