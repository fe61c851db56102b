/*
 * Adapts an HTTP response to a ServicePlusBooleanCallback: a transport failure calls onFailure,
 * and a completed response calls onResult with whether its status was 200 or 201.
 */
package com.alvavex.svenbenny.serviceplus;

final class BooleanResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ServicePlusManager manager;
    final ServicePlusBooleanCallback callback;

    BooleanResponseHandler(ServicePlusManager manager, ServicePlusBooleanCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Throwable error, String content) {
        this.callback.onFailure();
    }

    @Override
    public final void onSuccess(int statusCode, String content) {
        // Other success codes such as 204 give onResult(false), not onFailure.
        boolean success = statusCode == 200 || statusCode == 201;
        callback.onResult(success);
    }
}
