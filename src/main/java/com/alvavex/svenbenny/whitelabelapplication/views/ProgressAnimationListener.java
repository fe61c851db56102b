/*
 * When the fade of the unpacking progress bar ends, hides the bar and removes the thumbnail's
 * colour filter, so the item shows its plain cover again. The other animator callbacks do nothing.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.animation.Animator;
import android.view.View;

final class ProgressAnimationListener implements Animator.AnimatorListener
{
    final AbstractProductItemView owner;
    
    ProgressAnimationListener(AbstractProductItemView itemView)
    {
        owner = itemView;
    }
    
    @Override
    public final void onAnimationCancel(Animator animator) {}
    
    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
        owner.decompressProgress.setVisibility(View.INVISIBLE);
        if (owner.thumbnail != null) {
            // Clears the darkening filter that was applied when unpacking started.
            owner.thumbnail.setColorFilter(0);
        }
    }
    
    @Override
    public final void onAnimationRepeat(Animator animator) {}
    
    @Override
    public final void onAnimationStart(Animator animator) {}
}
