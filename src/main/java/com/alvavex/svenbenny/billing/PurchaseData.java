package com.alvavex.svenbenny.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase as the purchase screen returns it (INAPP_PURCHASE_DATA), with its item
 * type ("inapp" or "subs") and signature.
 */
class PurchaseData {

    final String sku;
    final String itemType;
    final String signature;

    /**
     * @throws JSONException when the data is not a JSON object with a "productId"
     */
    PurchaseData(String purchaseJson, String itemType, String signature) throws JSONException {
        // Only productId is read; no other field of the purchase data is kept.
        this.sku = new JSONObject(purchaseJson).getString("productId");
        // The item type and signature are stored as given and are not checked here.
        this.itemType = itemType;
        this.signature = signature;
    }
}
