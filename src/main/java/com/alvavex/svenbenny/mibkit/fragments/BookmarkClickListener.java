/*
 * Toggles a vertical's bookmark from its icon: the view's alpha holds the state, it flips between
 * 0 and 1, and the fragment's bookmark store is updated to match.
 */
package com.alvavex.svenbenny.mibkit.fragments;

import android.view.View;

final class BookmarkClickListener implements View.OnClickListener {
  final VerticalFragment fragment;

  BookmarkClickListener(VerticalFragment verticalFragment) {
    fragment = verticalFragment;
  }

  @Override
  public void onClick(View v) {
    // The alpha before the click is the old state: above 0 means the vertical was bookmarked.
    float alpha = v.getAlpha();
    v.setAlpha(alpha > 0 ? 0 : 1);

    // The icon flips even with no store; only the saving is skipped.
    if (fragment.bookmarkStore != null) {
      // Last value.
      if (alpha > 0) {
        fragment.bookmarkStore.removeEntry(fragment.mibPath, fragment.vertical.title);
      } else {
        fragment.addBookmark();
      }
    }
  }
}
