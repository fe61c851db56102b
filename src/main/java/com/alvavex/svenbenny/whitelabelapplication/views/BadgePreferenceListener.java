package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Shows or hides the badge from a boolean preference keyed by the product id.
 */
class BadgePreferenceListener
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    final AbstractProductItemView itemView;

    /**
     * This is called for every key in the watched preferences. Only the key equal to this
     * product's id counts, and nothing happens without a bound product or a badge frame.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key)
    {
        // equals is called on the key without a null check, unlike the other listeners.
        if(itemView.product != null && key.equals(String.valueOf(itemView.product.getId())) && itemView.badgeFrame != null)
        {
            boolean showBadge = sharedpreferences.getBoolean(key, false);
            // A missing value hides the badge.
            if(showBadge)
                itemView.badgeFrame.setVisibility(View.VISIBLE);
            else
                itemView.badgeFrame.setVisibility(View.GONE);
        }
    }

    BadgePreferenceListener(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }
}
