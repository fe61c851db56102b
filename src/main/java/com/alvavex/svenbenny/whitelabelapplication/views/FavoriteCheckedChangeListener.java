/*
 * Keeps bookmarks in step with a product item's favourite toggle. Checking it adds an issue entry
 * keyed by the issue's path, and unchecking it removes that entry.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.widget.CompoundButton;

import com.alvavex.svenbenny.applib.BookmarkManager;
import com.alvavex.svenbenny.mibkit.storage.ContentScope;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;

class FavoriteCheckedChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final AbstractProductItemView itemView;

    FavoriteCheckedChangeListener(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        // Unbound items and products of type 1 are never bookmarked or unbookmarked.
        if(itemView.product != null && itemView.product.getType() != 1)
        {
            // The key is the issues directory followed by the product id, so adding and removing
            // both address the same entry.
            String s = ServicePlusManager.INSTANCE.getIssuesDirectory() + itemView.productId;
            if(isChecked)
            {
                // The last flag of the entry is true only when the product is ready.
                boolean ready = itemView.state == AbstractProductItemView.STATE_READY;
                BookmarkManager.getInstance(itemView.getContext()).putEntry(s, null, itemView.product.getTitle(), 0, ContentScope.ISSUE, ready);
                // Returning here stops a check from falling through to the removal.
                return;
            }
            BookmarkManager.getInstance(itemView.getContext()).removeEntry(s, null);
        }
    }
}
