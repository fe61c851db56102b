// Stand-in for Amazon In-App Purchasing v1 (com.amazon.inapp.purchasing): the purchasing manager.
// It reaches no store. Each request is answered later on the main thread through the registered
// observer, unpaid: purchases fail, item data fails, purchase updates carry no receipts. Only a
// test's own call to setPaid makes purchases succeed.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {

    private static final String USER_ID = "stand-in-user";

    private static BasePurchasingObserver observer;
    private static Item.ItemType paidType;

    private PurchasingManager() {
    }

    /**
     * For tests only: later purchases succeed with a receipt of this item type; null makes the
     * stand-in unpaid again.
     */
    public static void setPaid(Item.ItemType itemType) {
        paidType = itemType;
    }

    public static void registerObserver(BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
    }

    public static void initiatePurchaseRequest(final String sku) {
        final Item.ItemType type = paidType;
        answer(new Runnable() {
            @Override
            public void run() {
                if (type == null) {
                    observer.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, USER_ID, null));
                } else {
                    SubscriptionPeriod period = type == Item.ItemType.SUBSCRIPTION ? new SubscriptionPeriod(new Date(), null) : null;
                    Receipt receipt = new Receipt(sku, type, UUID.randomUUID().toString(), period);
                    observer.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, USER_ID, receipt));
                }
            }
        });
    }

    public static void initiateItemDataRequest(Set<String> skus) {
        answer(new Runnable() {
            @Override
            public void run() {
                observer.onItemDataResponse(new ItemDataResponse(ItemDataResponse.ItemDataRequestStatus.FAILED,
                        new HashMap<String, Item>()));
            }
        });
    }

    public static void initiatePurchaseUpdatesRequest(final Offset offset) {
        answer(new Runnable() {
            @Override
            public void run() {
                // Echoes back the request's offset, whereas the real service returns the offset to
                // use next.
                observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                        PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, USER_ID,
                        Collections.<Receipt>emptySet(), Collections.<String>emptySet(), offset, false));
            }
        });
    }

    private static void answer(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
    }
}
