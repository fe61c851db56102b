package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.SharedPreferences;

/**
 * Watches the progress preferences and pushes size and progress for this product into the view.
 */
class ProgressPreferenceListener
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    final AbstractProductItemView itemView;

    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)
    {
        // contains() matches both the _downloadSize and _downloadProgress keys; missing values
        // read as 0.
        if(s != null && itemView.productId != null && s.contains(itemView.productId))
        {
            long l = sharedpreferences.getLong(itemView.productId + "_downloadSize", 0L);
            long l1 = sharedpreferences.getLong(itemView.productId + "_downloadProgress", 0L);
            itemView.updateDownloadProgress(l1, l);
        }
    }

    ProgressPreferenceListener(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }
}
