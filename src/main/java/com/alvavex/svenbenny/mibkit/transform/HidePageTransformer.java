package com.alvavex.svenbenny.mibkit.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows only the current page or the one entering from the right, pinned in place, and hides every
 * other page.
 */
public final class HidePageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View page, float position) {
        // A NaN position fails both comparisons and so falls into the hidden branch.
        if (position >= 0 && position < 1) { // [0,1)
            // Keep the page visible and in place.
            page.setAlpha(1);
            // Offsets the swipe translation so the incoming page stays put under the current one.
            page.setTranslationX(page.getWidth() * -position);
        } else { // (-Infinity,0) and [1,+Infinity]
            // Hide the page.
            page.setAlpha(0);
        }
    }
}
