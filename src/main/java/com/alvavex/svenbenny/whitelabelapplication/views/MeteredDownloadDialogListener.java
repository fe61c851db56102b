/*
 * Handles the metered-network warning. On the positive button it zeroes the stored progress and
 * size and starts the download, just as DownloadClickListener does when no warning is needed.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.DialogInterface;

class MeteredDownloadDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final DownloadClickListener clickListener;

    public void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == DialogInterface.BUTTON_POSITIVE)
        {
            clickListener.itemView.progressPrefs.edit().putLong(clickListener.itemView.productId + "_downloadProgress", 0L).putLong(clickListener.itemView.productId + "_downloadSize", 0L).commit();
            clickListener.itemView.startDownload();
        }
        // Either button closes the dialog.
        dialoginterface.dismiss();
    }

    MeteredDownloadDialogListener(DownloadClickListener listener)
    {
        clickListener = listener;
    }
}
