/*
 * Bridges an async subscription-purchase request to a ServicePlusTextListener using the identifier
 * given at construction; the failure path drops both the error and the response body.
 */
package com.alvavex.svenbenny.serviceplus;

/**
 * On success, returns the product identifier rather than the response body.
 */
final class SubscriptionPurchaseResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ServicePlusManager manager;
    final ServicePlusTextListener callback;
    final String productIdentifier;

    SubscriptionPurchaseResponseHandler(ServicePlusManager manager, ServicePlusTextListener callback, String productIdentifier) {
        super();
        this.manager = manager;
        this.callback = callback;
        this.productIdentifier = productIdentifier;
    }

    @Override
    public final void onSuccess(String response) {
        // Any response that reaches onSuccess counts, whatever its content.
        this.callback.onSuccess(this.productIdentifier);
    }

    @Override
    public final void onFailure(Throwable ignored, String content) {
        this.callback.onFailure();
    }
}
