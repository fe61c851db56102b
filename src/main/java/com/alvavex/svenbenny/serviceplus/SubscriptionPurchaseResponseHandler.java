package com.alvavex.svenbenny.serviceplus;

/**
 * On success, returns the value given at construction rather than the response body.
 */
final class SubscriptionPurchaseResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ServicePlusManager manager;
    final ServicePlusTextListener callback;
    final String value;

    SubscriptionPurchaseResponseHandler(ServicePlusManager manager, ServicePlusTextListener callback, String value) {
        super();
        this.manager = manager;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void onSuccess(String response) {
        this.callback.onSuccess(this.value);
    }

    @Override
    public final void onFailure(Throwable ignored, String content) {
        this.callback.onFailure();
    }
}
