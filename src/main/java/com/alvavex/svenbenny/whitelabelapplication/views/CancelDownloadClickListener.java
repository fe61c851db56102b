/*
 * Asks the user to confirm before a running download of a product item is cancelled. A click
 * builds a yes/no dialog whose two buttons both go to a CancelDownloadDialogListener, and that
 * listener reaches the item view through this object.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.app.AlertDialog;
import android.view.View;

import com.driven.R;

class CancelDownloadClickListener
    implements android.view.View.OnClickListener
{

    final AbstractProductItemView itemView;

    CancelDownloadClickListener(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }

    public void onClick(View view)
    {
        // The dialog opens only while downloading and a download id is set; -1 means there is none.
        if(itemView.state == AbstractProductItemView.STATE_DOWNLOADING && itemView.downloadId != -1L)
        {
            // One listener serves both buttons and tells them apart by the button code it
            // receives; it reads the item view and its download id back through this click
            // listener.
            CancelDownloadDialogListener onclicklistener = new CancelDownloadDialogListener(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
            builder.setTitle(R.string.cancel_dialog_title);
            builder.setMessage(itemView.getContext().getString(R.string.cancel_dialog_text));
            builder.setPositiveButton(itemView.getContext().getString(R.string.dialog_button_YES), onclicklistener);
            builder.setNegativeButton(itemView.getContext().getString(R.string.dialog_button_NO), onclicklistener);
            builder.show();
        }
    }
}
