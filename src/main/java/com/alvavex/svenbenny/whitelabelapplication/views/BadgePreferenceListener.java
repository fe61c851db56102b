package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.SharedPreferences;

/**
 * Shows or hides the badge from a boolean preference keyed by the product id.
 */
class BadgePreferenceListener
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    final AbstractProductItemView itemView;

    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)
    {
        // s.equals is called on the key without a null check, unlike the other listeners.
        if(itemView.product != null && s.equals(String.valueOf(itemView.product.getId())) && itemView.badgeFrame != null)
        {
            boolean flag = sharedpreferences.getBoolean(s, false);
            // 0 is View.VISIBLE and 8 is View.GONE; a missing value hides the badge.
            if(flag)
                itemView.badgeFrame.setVisibility(0);
            else
                itemView.badgeFrame.setVisibility(8);
        }
    }

    BadgePreferenceListener(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }
}
