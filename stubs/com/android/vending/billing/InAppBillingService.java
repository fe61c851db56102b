// Stand-in for the Play Store's in-app billing service (the binder behind IInAppBillingService).
// It reaches no store and answers unpaid: billing is supported, sku details (of the skus a test
// priced with setPrice) and purchases come back OK and empty, and a purchase fails (RESPONSE_CODE
// 6, error). Only a test's own call to setPaid makes getBuyIntent succeed.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends IInAppBillingService.Stub {

    private final Context context;
    private PrivateKey signingKey;
    private final Map<String, String> prices = new HashMap<>();

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /**
     * For tests only: later purchases succeed, their data signed with this key as Google Play signs
     * with the developer's key; null makes the stand-in unpaid again.
     */
    public void setPaid(PrivateKey key) {
        signingKey = key;
    }

    /** For tests only: the store lists the sku at this price in its sku details. */
    public void setPrice(String sku, String price) {
        prices.put(sku, price);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always 0, whatever the version or type, whereas Google Play can answer 3 when billing is
        // unavailable.
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (prices.containsKey(sku)) {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", prices.get(sku)).toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        // continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is set, so callers never
        // page.
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return result;
    }

    /**
     * When paid, BUY_INTENT stands for the purchase screen: its intent holds the result that the
     * screen returns (RESPONSE_CODE, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE).
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        if (signingKey == null) {
            result.putInt("RESPONSE_CODE", 6);
            return result;
        }
        try {
            // Carries no orderId, unlike Google Play's purchase data.
            String purchaseData = new JSONObject()
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString();
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(signingKey);
            signature.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            Intent purchase = new Intent("com.android.vending.billing.PURCHASE");
            purchase.putExtra("RESPONSE_CODE", 0);
            purchase.putExtra("INAPP_PURCHASE_DATA", purchaseData);
            purchase.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
            result.putInt("RESPONSE_CODE", 0);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } catch (JSONException | GeneralSecurityException e) {
            result.putInt("RESPONSE_CODE", 6);
        }
        return result;
    }
}
