/*
 * Whichever button of the download-failed dialog this listener is attached to, it stores state 99
 * on the item, the same call a confirmed cancel makes.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.DialogInterface;

class DownloadFailedDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final AbstractProductItemView itemView;

    public void onClick(DialogInterface dialoginterface, int i)
    {
        itemView.setAndStoreState(99);
    }

    DownloadFailedDialogListener(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }
}
