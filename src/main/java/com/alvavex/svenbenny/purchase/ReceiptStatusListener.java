package com.alvavex.svenbenny.purchase;

/**
 * Receives the server's answers to the Amazon receipts sent by PurchaseObserver: the purchase
 * status of a sku and the status of a purchase updates call (0 success).
 */
interface ReceiptStatusListener {

    void onPurchaseStatus(int status, String sku);

    /**
     * Reports 0 for success; PurchaseUpdatesCallback sends 1 on failure.
     */
    void onUpdatesStatus(int status);
}
