/*
 * Starts a product download on click, with two guards. With no network it only shows a toast, and
 * on a metered network it first asks through a dialog handled by MeteredDownloadDialogListener.
 * Otherwise it zeroes the stored progress and size and starts the download at once.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.driven.R;
import com.alvavex.svenbenny.applib.NetworkUtils;

class DownloadClickListener
    implements android.view.View.OnClickListener
{

    final AbstractProductItemView itemView;

    DownloadClickListener(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }

    public void onClick(View view)
    {
        if(!NetworkUtils.isNetworkAvailable(itemView.getContext()))
        {
            Toast.makeText(itemView.getContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        } else
        {
            ConnectivityManager connectivitymanager = (ConnectivityManager)itemView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean metered;
            // Before API 16 the metered check goes through the support helper
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                metered = android.support.v4.net.ConnectivityManagerCompat.isActiveNetworkMetered(connectivitymanager);
            else
                metered = connectivitymanager.isActiveNetworkMetered();
            // On a metered connection everything is left to the dialog, so nothing is reset or
            // started until the user agrees.
            if(metered)
            {
                MeteredDownloadDialogListener onclicklistener = new MeteredDownloadDialogListener(this);
                (new AlertDialog.Builder(itemView.getContext())).setTitle(R.string.metered_download_dialog_title).setMessage(R.string.metered_download_dialog_text).setPositiveButton(R.string.metered_download_dialog_positive_button, onclicklistener).setNegativeButton(R.string.metered_download_dialog_negative_button, onclicklistener).show();
            } else
            {
                // Progress and size are zeroed before the start, so a ProgressPreferenceListener
                // watching these keys sees 0 rather than numbers from an earlier attempt; commit
                // writes synchronously.
                itemView.progressPrefs.edit().putLong(itemView.productId + "_downloadProgress", 0L).putLong(itemView.productId + "_downloadSize", 0L).commit();
                itemView.startDownload();
            }
        }
    }
}
