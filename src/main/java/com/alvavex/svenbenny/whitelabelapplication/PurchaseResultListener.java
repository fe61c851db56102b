package com.alvavex.svenbenny.whitelabelapplication;

/** Interface to observe purchase results
 */
public interface PurchaseResultListener {
    /** Called on purchase result
     * @param code the result code
     * @param product the product
     */
    public void onPurchaseResult(int code, ProductInfo product);
}
