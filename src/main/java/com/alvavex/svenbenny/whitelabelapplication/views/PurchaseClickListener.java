/*
 * Turns a buy click into a PurchaseProductEvent on the default EventBus, so any subscriber can
 * handle the purchase, then clears the item's badge.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.view.View;

import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;

class PurchaseClickListener
    implements android.view.View.OnClickListener
{

    final AbstractProductItemView itemView;

    public void onClick(View view)
    {
        de.greenrobot.event.EventBus.getDefault().post(new PurchaseProductEvent(itemView.product));
        itemView.clearBadge();
    }

    PurchaseClickListener(AbstractProductItemView abstractproductitemview)
    {
        itemView = abstractproductitemview;
    }
}
