/*
 * Mirrors a product's stored state onto its item view. A change to the preference key equal to the
 * product id sets the new state and redraws the views.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.SharedPreferences;

class StatePreferenceListener
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    final AbstractProductItemView itemView;

    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key)
    {
        if(key != null && itemView.product != null && key.equalsIgnoreCase(String.valueOf(itemView.product.getId())))
        {
            // A removed key reads as -1.
            itemView.setState(sharedpreferences.getInt(key, -1));
            itemView.updateViews();
        }
    }

    StatePreferenceListener(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }
}
