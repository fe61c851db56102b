/*
 * Reports an async purchases update to an UpdatePurchasesListener as a bare success or failure;
 * the response body, status and error are not passed on.
 */
package com.alvavex.svenbenny.serviceplus;

final class UpdatePurchasesResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ServicePlusManager manager;
    final UpdatePurchasesListener listener;

    UpdatePurchasesResponseHandler(ServicePlusManager manager, UpdatePurchasesListener listener) {
        super();
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(String response) {
        this.listener.onSuccess();
    }

    @Override
    public final void onFailure(Throwable error, String content) {
        this.listener.onFailure();
    }
}
