/*
 * Handles the answer to the cancel-download dialog. Only the positive button acts, by asking
 * ServicePlusManager to remove the item's download.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.DialogInterface;
import android.widget.Toast;

import com.driven.R;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;

class CancelDownloadDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final CancelDownloadClickListener clickListener;

    public void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == DialogInterface.BUTTON_POSITIVE)
        {
            // The toast and the state change happen only when the removal reports success;
            // otherwise the item's state is left untouched.
            if(ServicePlusManager.INSTANCE.removeDownload(clickListener.itemView.downloadId))
            {
                Toast.makeText(clickListener.itemView.getContext(), R.string.cancel_toast_success, Toast.LENGTH_SHORT).show();
                clickListener.itemView.setAndStoreState(99);
            }
        }
    }

    CancelDownloadDialogListener(CancelDownloadClickListener listener)
    {
        clickListener = listener;
    }
}
