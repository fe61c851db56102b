/*
 * Bridges an in-app purchasing SDK to the app's StoreService interface: requests go out through
 * PurchasingManager, and the SDK's answers arrive in the on...Response overrides, which turn them
 * into StoreCallback results. Successful purchases and purchase updates become JSON receipts,
 * Base64 encoded and posted to ServicePlusManager; the server callbacks then report through the
 * PurchaseHandler's listener, whose onPurchaseStatus and onUpdatesStatus methods this class also
 * implements. The static currentSku marks a purchase in flight, and an offset saved in shared
 * preferences lets each updates request resume where the last successful one ended. initialize
 * must run first, since it sets the listener, handler and context the other methods use.
 */
package com.alvavex.svenbenny.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.Item.ItemType;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.ItemDataResponse.ItemDataRequestStatus;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;
import com.alvavex.svenbenny.billing.Product;
import com.alvavex.svenbenny.store.StoreService;
import com.alvavex.svenbenny.store.StoreCallback;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.loopj.android.http.RequestParams;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseObserver extends BasePurchasingObserver implements ReceiptStatusListener, StoreService {

    /**
     * Sku of the purchase awaiting a response, or null; being static, it is shared by every
     * instance. Set by launchPurchaseFlow and cleared by initialize, requestPurchaseUpdates and
     * onPurchaseStatus.
     */
    private static String currentSku = null;

    private PurchaseHandler callbacks;
    private StoreCallback listener;
    private Context context;

    public PurchaseObserver(Context context) {
        super(context);
    }

    @Override
    public void initialize(Context context, String appId, StoreCallback callback) {
        this.listener = callback;
        // The handler is given this observer, and the response handlers read its listener field to
        // report receipt outcomes.
        this.callbacks = new PurchaseHandler(this);
        PurchasingManager.registerObserver(this);
        // Setup is reported with status 0 at once, without waiting for any answer from the SDK.
        callback.onSetupFinished(0);
        this.context = context;
        currentSku = null;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void launchPurchaseFlow(Activity activity, Product product, String extraData) {
        // When a purchase is already in flight, status 2 is reported against the new product; the
        // new request is still made and replaces currentSku.
        if (currentSku != null) {
            listener.onPurchaseFinished(2, product);
        }
        currentSku = product.getSku();
        PurchasingManager.initiatePurchaseRequest(product.getSku());
    }

    @Override
    public void querySkuDetailsAsync(Collection<Product> products) {
        // Collecting into a set drops duplicate skus, so two products with the same sku give one
        // request entry.
        Set<String> skus = new HashSet<String>();
        for (Product product : products) {
            skus.add(product.getSku());
        }

        // An empty product collection never reaches the SDK; status 1 is reported right away with
        // the original collection.
        if (skus.isEmpty()) {
            listener.onItemDataResult(1, products);
        } else {
            PurchasingManager.initiateItemDataRequest(skus);
        }

    }

    @Override
    public boolean isPurchased(Product product) {
        // Always throws; entitlement state reaches the app only through onEntitlementResult.
        throw new UnsupportedOperationException();
    }

    @Override
    public void requestPurchaseUpdates() {
        currentSku = null;
        // With no saved offset the request starts at Offset.BEGINNING; a saved one resumes after
        // the receipts already sent. onUpdatesStatus deletes the key on failure, so the next call
        // starts over from the beginning.
        SharedPreferences prefs = context.getSharedPreferences("amazon_update_offset", Context.MODE_PRIVATE);
        Offset offset = Offset.BEGINNING;
        String offsetString = prefs.getString("amazon_update_offset", null);
        if (offsetString != null) {
            offset = Offset.fromString(offsetString);
        }
        PurchasingManager.initiatePurchaseUpdatesRequest(offset);
    }

    @Override
    public void onItemDataResponse(ItemDataResponse response) {
        super.onItemDataResponse(response);

        // Status 1 with null products is reported both for a failed request and for a successful
        // one with no item data.
        if (response.getItemDataRequestStatus() != ItemDataRequestStatus.FAILED && !response.getItemData().isEmpty()) {
            Set<Product> products = new HashSet<Product>();
            int type;
            for (Map.Entry<String, Item> entry : response.getItemData().entrySet()) {
                // Item types map to 0 for ENTITLED, 1 for SUBSCRIPTION and -1 for any other type.
                type = -1;
                if (entry.getValue().getItemType() == ItemType.ENTITLED) {
                    type = 0;
                } else if (entry.getValue().getItemType() == ItemType.SUBSCRIPTION) {
                    type = 1;
                }
                products.add(new Product(entry.getKey(), type, entry.getValue().getPrice()));
            }
            listener.onItemDataResult(0, products);
        } else {
            listener.onItemDataResult(1, null);
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        super.onPurchaseResponse(response);

        // Other purchase statuses produce no callback here, and currentSku stays set until the
        // next initialize or requestPurchaseUpdates.
        if (response.getPurchaseRequestStatus() == PurchaseRequestStatus.SUCCESSFUL) {
            if (callbacks.listener != null) {
                // The receipt JSON carries userId, purchase token, item type name and sku;
                // subscriptions add a subscriptionPeriod object before it is sent.
                JSONObject receipt = new JSONObject();
                try {
                    receipt.put("userId", response.getUserId());
                    receipt.put("token", response.getReceipt().getPurchaseToken());
                    receipt.put("itemType", response.getReceipt().getItemType().toString());
                    receipt.put("sku", response.getReceipt().getSku());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbacks.listener.onPurchaseStatus(2, response.getReceipt().getSku());
                }
                if (response.getReceipt().getItemType() == ItemType.ENTITLED) {
                    // The JSON text is Base64 encoded with DEFAULT flags, which wrap lines and add
                    // a trailing newline, and sent as the single "receipt" parameter.
                    RequestParams params = new RequestParams("receipt", new String(Base64
                            .encodeToString(receipt.toString().getBytes(), Base64.DEFAULT)));
                    PurchaseTextCallback callback = new PurchaseTextCallback(callbacks);
                    ServicePlusManager.INSTANCE.purchaseIssue(response.getReceipt().getSku(), params, callback);
                } else if (response.getReceipt().getItemType() == ItemType.SUBSCRIPTION) {
                    // The period's dates go through PurchaseHandler.formatDate into the startDate
                    // and endDate keys of a nested object.
                    SubscriptionPeriod sp = response.getReceipt().getSubscriptionPeriod();
                    JSONObject period = new JSONObject();
                    try {
                        period.put("startDate", PurchaseHandler.formatDate(sp.getStartDate()));
                        period.put("endDate", PurchaseHandler.formatDate(sp.getEndDate()));
                        receipt.put("subscriptionPeriod", period);
                    } catch (JSONException e) {
                        callbacks.listener.onPurchaseStatus(2, response.getReceipt().getSku());
                    }
                    RequestParams params = new RequestParams("receipt", new String(Base64
                            .encodeToString(receipt.toString().getBytes(), Base64.DEFAULT)));
                    // This listener keeps the response so that a failure can still report the
                    // receipt's sku.
                    PurchaseTextListener callback = new PurchaseTextListener(callbacks, response);
                    ServicePlusManager.INSTANCE.purchaseSubscription(response.getReceipt().getSku(), params, callback);
                } else {
                    // Item types other than entitled or subscription are not sent to the server
                    // and get status 1 directly.
                    callbacks.listener.onPurchaseStatus(1, response.getReceipt()
                            .getSku());
                }
            }
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        super.onPurchaseUpdatesResponse(response);

        // A failed updates request reports entitlement status 1 and leaves the stored offset
        // unchanged.
        if (response.getPurchaseUpdatesRequestStatus() != PurchaseUpdatesRequestStatus.SUCCESSFUL) {
            listener.onEntitlementResult(1, false);
            return;
        }

        // The new offset is saved before the receipts reach the server; if the server then fails,
        // onUpdatesStatus removes it so nothing is skipped next time.
        context.getSharedPreferences("amazon_update_offset", Context.MODE_PRIVATE).edit()
                .putString("amazon_update_offset", response.getOffset().toString()).apply();

        // No receipts and no revoked skus report 0 with false and make no server call; revoked
        // skus themselves are never sent.
        if (response.getReceipts().isEmpty() && response.getRevokedSkus().isEmpty()) {
            listener.onEntitlementResult(0, false);
            return;
        }

        if (callbacks.listener != null) {
            callbacks.listener.onUpdatesStatus(0);
        }
        JSONArray receipts = new JSONArray();
        JSONObject root = new JSONObject();
        try {
            JSONObject receipt;
            // Each receipt is Base64 encoded on its own and stored at index i, so three receipts
            // give a three-string array under "receipts"; the whole root is then encoded again for
            // the "updates" parameter.
            int i = 0;
            for (Receipt item : response.getReceipts()) {
                receipt = new JSONObject();
                receipt.put("sku", item.getSku());
                receipt.put("token", item.getPurchaseToken());
                receipt.put("itemType", item.getItemType().toString());
                receipt.put("userId", response.getUserId());
                // Only subscription receipts get a subscriptionPeriod; entitled ones carry just
                // sku, token, type and userId.
                if (item.getItemType() == ItemType.SUBSCRIPTION) {
                    JSONObject period = new JSONObject();
                    period.put("startDate",
                            PurchaseHandler.formatDate(item.getSubscriptionPeriod().getStartDate()));
                    period.put("endDate",
                            PurchaseHandler.formatDate(item.getSubscriptionPeriod().getEndDate()));
                    receipt.put("subscriptionPeriod", period);
                }
                receipts.put(i, new String(Base64.encode(receipt.toString().getBytes(), Base64.DEFAULT)));
                i++;
            }
            root.put("receipts", receipts);
        } catch (JSONException e) {
            callbacks.listener.onUpdatesStatus(2);
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("updates", new String(Base64
                .encodeToString(root.toString().getBytes(), Base64.DEFAULT)));
        PurchaseUpdatesCallback callback = new PurchaseUpdatesCallback(callbacks);
        ServicePlusManager.INSTANCE.updatePurchases(params, callback);
        // When more updates remain, the next request uses the offset just saved, so pages are
        // fetched one after another and each page is posted separately.
        if (response.isMore()) {
            requestPurchaseUpdates();
        }
    }

    @Override
    public void onPurchaseStatus(int status, String sku) {
        // Clears the in-flight sku whatever the outcome, so the next launchPurchaseFlow does not
        // report status 2.
        currentSku = null;
        // Any non-zero status is reported as 3, while 0 passes through; the Product carries only
        // the sku.
        if (status != 0) {
            listener.onPurchaseFinished(3, new Product(sku));
        } else {
            listener.onPurchaseFinished(status, new Product(sku));
        }
    }

    @Override
    public void onUpdatesStatus(int status) {
        // A non-zero status clears the saved offset so the next requestPurchaseUpdates resends
        // everything from the beginning, then reports 3; status 0 reports 0 with true.
        if (status != 0) {
            context.getSharedPreferences("amazon_update_offset", Context.MODE_PRIVATE).edit()
                    .remove("amazon_update_offset").apply();
            listener.onEntitlementResult(3, false);
        } else {
            listener.onEntitlementResult(0, true);
        }
    }
}
