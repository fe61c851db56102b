package com.alvavex.svenbenny.billing;

import java.util.Collection;

/** Receives the store's details (price, type) of the products asked for. */
public interface ProductDetailsListener {

    /**
     * The status is the store's code, which BillingClient passes on unchanged.
     */
    void onProductDetailsFinished(int status, Collection<Product> details);
}
