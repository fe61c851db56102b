package com.alvavex.svenbenny.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvavex.svenbenny.billing.Product;

import java.util.Collection;

/**
 * A store's billing service (Google Play or Amazon), as BillingClient drives it. Results go to the
 * {@link StoreCallback} given at initialize.
 */
public interface StoreService {

    /**
     * Must run first, because every later call reports to the callback given here.
     */
    void initialize(Context context, String key, StoreCallback callback);

    void launchPurchaseFlow(Activity activity, Product product, String extraData);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void querySkuDetailsAsync(Collection<Product> products);

    void requestPurchaseUpdates();

    /**
     * Answers directly as a boolean instead of through the callback.
     */
    boolean isPurchased(Product product);
}
