package com.alvavex.svenbenny.mibkit.fragments;

import android.view.View;

final class VerticalFragment$4 implements View.OnClickListener {
  final VerticalFragment fragment;

  VerticalFragment$4(VerticalFragment verticalFragment) {
    fragment = verticalFragment;
  }

  @Override
  public void onClick(View v) {
    // The bookmark view's alpha is the toggle state: 0 means not bookmarked. The old value decides
    // whether to remove or add the bookmark.
    float alpha = v.getAlpha();
    v.setAlpha(alpha > 0 ? 0 : 1);

    if (fragment.bookmarkStore != null) {
      // Last value.
      if (alpha > 0) {
        fragment.bookmarkStore.removeBookmark(fragment.mibPath, fragment.vertical.name);
      } else {
        fragment.addBookmark();
      }
    }
  }
}
