package com.alvavex.svenbenny.whitelabelapplication;

/** Interface to observe check the product
 */
public interface PurchaseCheckListener {
    /** On purchase check
     * @param code result code
     * @param productOwned true if the product was owned
     */
    public void onPurchaseCheck(int code, boolean productOwned);
}
