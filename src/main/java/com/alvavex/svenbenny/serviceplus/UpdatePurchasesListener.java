package com.alvavex.svenbenny.serviceplus;

/**
 * Outcome of sending the Amazon purchase updates to the server (updatePurchases).
 */
public interface UpdatePurchasesListener {

	/**
	 * PurchaseUpdatesCallback maps success to status 0 and failure to 1.
	 */
	void onSuccess();

	void onFailure();

}
