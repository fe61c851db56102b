/*
 * Checks in the background whether the owning view's issue path, the issues directory plus
 * productId, has a bookmark, then sets the favourite star on the main thread.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.os.AsyncTask;

import com.alvavex.svenbenny.applib.BookmarkManager;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;

final class FavoriteCheckTask extends AsyncTask
{
    final AbstractProductItemView owner;
    
    FavoriteCheckTask(AbstractProductItemView itemView)
    {
        owner = itemView;
    }
    
    @Override
    protected final Object doInBackground(Object[] objects)
    {
        // Reads owner.productId when the background step runs, not when the task was created.
        return BookmarkManager.getInstance(owner.getContext()).hasIssueBookmark(ServicePlusManager.INSTANCE.getIssuesDirectory() + owner.productId);
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean marked = (Boolean)result;
        // A view without a star skips the update, and the lookup result is discarded.
        if (owner.favoriteStar != null) {
            owner.favoriteStar.setChecked(marked);
        }
    }
}
