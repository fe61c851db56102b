package com.alvavex.svenbenny.mibkit.fragments;

final class VerticalFragment$2 implements Runnable {
  final VerticalFragment fragment;
  final int scrollY;

  VerticalFragment$2(VerticalFragment verticalFragment, int position) {
    fragment = verticalFragment;
    scrollY = position;
  }

  @Override
  public void run() {
    // Restores the scroll position and then refreshes the tower view so it redraws at that offset.
    fragment.towerView.setScrollY(scrollY);
    fragment.towerView.refresh();
  }
}
