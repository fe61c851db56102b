/*
 * On click, clears the item's badge and then opens the downloaded file through the item view.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.view.View;

class ReadClickListener
    implements android.view.View.OnClickListener
{

    final AbstractProductItemView itemView;

    public void onClick(View view)
    {
        itemView.clearBadge();
        itemView.openDownloadedFile();
    }

    ReadClickListener(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }
}
