/*
 * Keeps slide playback in step with the deck while the fragment's vertical is selected and has a
 * slide group. On each index change it pauses every slide except the deck's current one, then
 * plays the current one. The current slide is read from the deck view; the index argument is only
 * logged.
 */
package com.alvavex.svenbenny.mibkit.fragments;

import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.views.ScrollIndexListener;

final class IndicatorScrollListener implements ScrollIndexListener {
  final VerticalFragment fragment;

  IndicatorScrollListener(VerticalFragment verticalFragment) {
    fragment = verticalFragment;
  }

  @Override
  public void onScrollIndexChanged(int index) {
    // Only track changes if this fragment is selected.
    if(!fragment.selected || fragment.vertical.getSlideGroup() == null) {
      return;
    }

    Logger.debug("VerticalFragment", "Slide is now: " + index);

    // Pause all old states.
    Slide currentSlide = fragment.getDeckView().getCurrentSlide();

    // Slides are compared by reference, so only the exact current Slide object is left running.
    for (Slide slide : fragment.vertical.getSlideGroup().slides) {
      if (currentSlide != slide) {
        fragment.pauseSlide(slide);
      }
    }

    // Resume states on new item.
    fragment.playSlide(currentSlide);
  }
}
