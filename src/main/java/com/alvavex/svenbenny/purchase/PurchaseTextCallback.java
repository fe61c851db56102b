/*
 * Relays the server's answer to an entitled-item purchase to the PurchaseHandler's listener:
 * success passes status 0 with the returned identifier, failure status 1 with no sku.
 */
package com.alvavex.svenbenny.purchase;

import com.alvavex.svenbenny.serviceplus.ServicePlusTextCallback;

final class PurchaseTextCallback implements ServicePlusTextCallback {

    final PurchaseHandler callbacks;

    PurchaseTextCallback(final PurchaseHandler callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onSuccess(String productIdentifier) {
        // Status 0 with the purchased product's identifier.
        callbacks.listener.onPurchaseStatus(0, productIdentifier);
    }

    @Override
    public void onFailure() {
        callbacks.listener.onPurchaseStatus(1, null);
    }
}
