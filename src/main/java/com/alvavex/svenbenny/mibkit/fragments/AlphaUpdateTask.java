/*
 * Looks up off the UI thread whether the owner's bookmarkStore has an entry for its mibPath and
 * vertical title, then sets the owner's bookmark view alpha from the answer on the UI thread.
 */
package com.alvavex.svenbenny.mibkit.fragments;

import android.os.AsyncTask;

final class AlphaUpdateTask extends AsyncTask {
  final VerticalFragment owner;

  private AlphaUpdateTask(VerticalFragment fragment) {
    owner = fragment;
  }

  AlphaUpdateTask(VerticalFragment fragment, byte ignored) {
    this(fragment);
  }

  @Override
  protected Object doInBackground(Object params[]) {
    if (owner.bookmarkStore != null && owner.vertical != null) {
      return owner.bookmarkStore.containsEntry(owner.mibPath, owner.vertical.title);
    } else {
      return Boolean.valueOf(false);
    }
  }

  @Override
  protected void onPostExecute(Object result) {
    Boolean bookmarked = (Boolean) result;

    if (owner.bookmarkView != null) {
      // The view is fully opaque when bookmarked and fully transparent otherwise. A missing store
      // or vertical counts as false, so the view is hidden.
      owner.bookmarkView.setAlpha(bookmarked.booleanValue() ? 1F : 0F);
    }
  }
}
