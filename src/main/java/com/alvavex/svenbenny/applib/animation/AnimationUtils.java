package com.alvavex.svenbenny.applib.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public final class AnimationUtils {
    private AnimationUtils() {
    }

    /**
     * An unstarted animator taking the view's alpha from 1 to 0 over the given milliseconds.
     */
    public static ObjectAnimator fadeOut(View view, long durationMs) {
        // Always starts from fully opaque, even if the view is already partly faded.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(durationMs);
        return animator;
    }
}
