/*
 * Runnable that restores the tower's scroll offset and then refreshes its blocks for that offset.
 */
package com.alvavex.svenbenny.mibkit.fragments;

final class TowerPostScroll implements Runnable {
  final VerticalFragment fragment;
  final int scrollY;

  TowerPostScroll(VerticalFragment verticalFragment, int position) {
    fragment = verticalFragment;
    scrollY = position;
  }

  @Override
  public void run() {
    fragment.towerView.setScrollY(scrollY);
    // Runs after the scroll is set, so the blocks match the new position.
    fragment.towerView.updateBlocks();
  }
}
