package com.alvavex.svenbenny.billing;

/** Receives the store status of a purchase started with BillingClient.purchase. */
public interface PurchaseCallback {

    /**
     * The status is the store's code, passed on unchanged.
     */
    void onPurchaseFinished(int status);
}
