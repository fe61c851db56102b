package com.alvavex.svenbenny.store;

import com.alvavex.svenbenny.billing.Product;

import java.util.Collection;

/**
 * Results of a {@link StoreService}. Status 0 is success; other codes are the store's failures.
 */
public interface StoreCallback {

    void onSetupFinished(int status);

    void onPurchaseFinished(int status, Product product);

    /**
     * The products come with a status; check it for 0 before relying on them.
     */
    void onItemDataResult(int status, Collection<Product> products);

    void onEntitlementResult(int status, boolean changed);
}
