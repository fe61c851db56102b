/*
 * Relays the server's answer to a subscription purchase to the PurchaseHandler's listener, as
 * status 0 with the returned identifier or as status 1.
 */
package com.alvavex.svenbenny.purchase;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.alvavex.svenbenny.serviceplus.ServicePlusTextListener;

final class PurchaseTextListener implements ServicePlusTextListener {

    final PurchaseHandler callbacks;
    /**
     * Kept so that onFailure can report the sku from the original receipt, since the failure
     * callback carries no identifier.
     */
    final PurchaseResponse response;

    PurchaseTextListener(final PurchaseHandler callbacks, final PurchaseResponse response){
        this.callbacks = callbacks;
        this.response = response;
    }

    @Override
    public void onSuccess(String productIdentifier) {
        // Status 0 with the purchased product's identifier.
        callbacks.listener.onPurchaseStatus(0, productIdentifier);
    }

    @Override
    public void onFailure() {
        callbacks.listener.onPurchaseStatus(1, response.getReceipt()
                .getSku());
    }
}
