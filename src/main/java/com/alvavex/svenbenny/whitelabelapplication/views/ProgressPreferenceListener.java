/*
 * Refreshes an item's progress display from shared preferences when a key naming its product
 * changes, reading both the stored progress and the stored size.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.SharedPreferences;

class ProgressPreferenceListener
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    final AbstractProductItemView itemView;

    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key)
    {
        // The contains test matches both the _downloadProgress and _downloadSize keys; a missing
        // value reads as 0.
        if(key != null && itemView.productId != null && key.contains(itemView.productId))
        {
            long size = sharedpreferences.getLong(itemView.productId + "_downloadSize", 0L);
            long progress = sharedpreferences.getLong(itemView.productId + "_downloadProgress", 0L);
            itemView.updateDownloadProgress(progress, size);
        }
    }

    ProgressPreferenceListener(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }
}
