package com.alvavex.svenbenny.purchase;

import com.alvavex.svenbenny.serviceplus.UpdatePurchasesListener;

/**
 * Turns the update outcome into a status: 0 for success, 1 for failure.
 */
final class PurchaseUpdatesCallback implements UpdatePurchasesListener {

    final PurchaseHandler callbacks;

    PurchaseUpdatesCallback(final PurchaseHandler callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onSuccess() {
        callbacks.listener.onUpdatesStatus(0);
    }

    @Override
    public void onFailure() {
        // Any non-zero status drops the saved offset, so the next request starts over.
        callbacks.listener.onUpdatesStatus(1);
    }
}
