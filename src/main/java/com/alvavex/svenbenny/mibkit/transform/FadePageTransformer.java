package com.alvavex.svenbenny.mibkit.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        // Position is this page's offset from the current page in page widths, so 0 is centred and
        // -1 is one page to the left.
        if (position < -1.0f) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // Fade the page in and keep it in place.
            view.setAlpha(1 + position);
            // Cancelling the swipe translation keeps the page still, so only its alpha changes as
            // it fades in.
            view.setTranslationX(pageWidth * -position);

        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            view.setAlpha(1 - position);
            // Keep the page in place instead of sliding it.
            view.setTranslationX(pageWidth * -position);

        } else { // (1,+Infinity) and NaN
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
