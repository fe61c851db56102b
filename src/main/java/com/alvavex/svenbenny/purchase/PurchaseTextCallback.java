package com.alvavex.svenbenny.purchase;

import com.alvavex.svenbenny.serviceplus.ServicePlusTextCallback;

final class PurchaseTextCallback implements ServicePlusTextCallback {

    final PurchaseHandler callbacks;

    PurchaseTextCallback(final PurchaseHandler callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onSuccess(String response) {
        // Status 0 with the server response text passed in the SKU position.
        callbacks.listener.onPurchaseStatus(0, response);
    }

    @Override
    public void onFailure() {
        // Status 1 with a null SKU, since this callback holds no receipt.
        callbacks.listener.onPurchaseStatus(1, null);
    }
}
