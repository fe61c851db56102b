package com.alvavex.svenbenny.mibkit.fragments;

import android.view.MotionEvent;
import android.view.View;

final class VerticalFragment$3 implements View.OnTouchListener {
  final VerticalFragment fragment;

  VerticalFragment$3(VerticalFragment verticalFragment) {
    fragment = verticalFragment;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Every touch is fed to the gesture detector. Returning true consumes the event, so the view's
    // own click handling never runs.
    fragment.gestureDetector.onTouchEvent(event);

    return true;
  }
}
