package com.alvavex.svenbenny.whitelabelapplication.views;

import android.widget.CompoundButton;

import com.alvavex.svenbenny.applib.BookmarkManager;
import com.alvavex.svenbenny.mibkit.storage.ContentScope;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;

/**
 * Bookmark toggle for an issue, keyed by the issues directory joined to the product id.
 */
class FavoriteCheckedChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final AbstractProductItemView outter;

    FavoriteCheckedChangeListener(AbstractProductItemView abstractproductitemview)
    {
        outter = abstractproductitemview;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Type 1 products are never bookmarked.
        if(outter.product != null && outter.product.getType() != 1)
        {
            String s = ServicePlusManager.INSTANCE.getIssuesDirectory() + outter.productId;
            if(flag)
            {
                boolean flag1;
                // The last flag of the entry is true only when the product is in state 3.
                if(outter.state == 3)
                    flag1 = true;
                else
                    flag1 = false;
                BookmarkManager.getInstance(outter.getContext()).putEntry(s, null, outter.product.getTitle(), 0, ContentScope.ISSUE, flag1);
                // Returns early so that checking the toggle never falls through to the removal
                // below.
                return;
            }
            BookmarkManager.getInstance(outter.getContext()).removeEntry(s, null);
        }
    }
}
