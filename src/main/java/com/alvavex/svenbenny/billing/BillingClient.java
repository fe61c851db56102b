package com.alvavex.svenbenny.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.driven.R;
import com.alvavex.svenbenny.billing.events.BillingManagerInitCompleteEvent;
import com.alvavex.svenbenny.purchase.PurchaseObserver;
import com.alvavex.svenbenny.store.StoreCallback;
import com.alvavex.svenbenny.store.StoreService;

import de.greenrobot.event.EventBus;

import java.util.Collection;

/**
 * Fronts the store service chosen at init (1 Amazon, 2 Google Play, 0 none) and hands its results
 * to the callback of the latest request of each kind. Store status codes pass through unchanged.
 */
public enum BillingClient implements StoreCallback {
    /**
     * The one shared client; only one store service is active at a time.
     */
    INSTANCE;

    private StoreService service;
    private PurchaseCallback purchaseCallback;
    private ProductDetailsListener detailsListener;
    private ProductQueryCallback queryCallback;

    /** @return true when a store service was started by init */
    public static boolean isAvailable() {
        // False before init and after init with any store other than 1 or 2.
        return INSTANCE.service != null;
    }

    /**
     * Starts the store's service; its setup result is posted as a
     * BillingManagerInitCompleteEvent. Store 0 starts none and posts nothing.
     */
    public void init(int store, Context context) {
        // Each init replaces the previous service.
        switch (store) {
            case 1:
                service = new PurchaseObserver(context);
                // Amazon takes no public key; Google Play needs the brand's key.
                service.initialize(context, null, this);
                break;
            case 2:
                service = new InAppBillingHandler();
                service.initialize(context, context.getString(R.string.brand_google_public_key), this);
                break;
            default:
                service = null;
                break;
        }
    }

    /**
     * These calls need a service, so make them only while isAvailable is true.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        service.handleActivityResult(requestCode, resultCode, data);
    }

    public void purchase(Activity activity, Product product, PurchaseCallback callback) {
        // Only the latest callback of each kind is kept; a second request before the first result
        // replaces the first callback, which is then never called.
        purchaseCallback = callback;
        service.launchPurchaseFlow(activity, product, null);
    }

    public void fetchProductDetails(Collection<Product> products, ProductDetailsListener listener) {
        detailsListener = listener;
        service.querySkuDetailsAsync(products);
    }

    public void queryPurchases(ProductQueryCallback callback) {
        queryCallback = callback;
        service.requestPurchaseUpdates();
    }

    /** @throws UnsupportedOperationException when the store cannot tell (Amazon) */
    public boolean isOwned(Product product) {
        return service.isPurchased(product);
    }

    @Override
    public void onSetupFinished(int status) {
        EventBus.getDefault().post(new BillingManagerInitCompleteEvent(status));
    }

    @Override
    public void onPurchaseFinished(int status, Product product) {
        // Activity results reach the store also when no purchase was started here.
        if (purchaseCallback != null) {
            purchaseCallback.onPurchaseFinished(status);
        }
    }

    @Override
    public void onItemDataResult(int status, Collection<Product> products) {
        // Goes to the listener of the latest fetchProductDetails call.
        detailsListener.onProductDetailsFinished(status, products);
    }

    @Override
    public void onEntitlementResult(int status, boolean changed) {
        queryCallback.onQueryFinished(status, changed);
    }
}
