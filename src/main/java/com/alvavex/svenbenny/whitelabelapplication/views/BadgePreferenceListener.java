package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.SharedPreferences;

/**
 * Shows or hides the badge from a boolean preference keyed by the product id.
 */
class BadgePreferenceListener
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    final AbstractProductItemView outter;

    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)
    {
        // s.equals is called on the key without a null check, unlike the other listeners.
        if(outter.product != null && s.equals(String.valueOf(outter.product.getId())) && outter.badgeFrame != null)
        {
            boolean flag = sharedpreferences.getBoolean(s, false);
            // 0 is View.VISIBLE and 8 is View.GONE; a missing value hides the badge.
            if(flag)
                outter.badgeFrame.setVisibility(0);
            else
                outter.badgeFrame.setVisibility(8);
        }
    }

    BadgePreferenceListener(AbstractProductItemView abstractproductitemview)
    {
        outter = abstractproductitemview;
    }
}
