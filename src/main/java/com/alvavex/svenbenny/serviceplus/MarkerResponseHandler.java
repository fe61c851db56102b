/*
 * Response handler whose overrides pass straight to AsyncHttpResponseHandler, so success and
 * failure get only the base class's default handling.
 */
package com.alvavex.svenbenny.serviceplus;

/**
 * Delegates to the base handler; the callback is held but never invoked.
 */
final class MarkerResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ServicePlusManager manager;
    final ServicePlusMarkerCallback callback;

    MarkerResponseHandler(ServicePlusManager manager, ServicePlusMarkerCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Throwable error, String msg) {
        super.onFailure(error, msg);
    }

    @Override
    public final void onSuccess(int statusCode, String msg) {
        // Status code and body pass through unchanged; nothing is parsed here.
        super.onSuccess(statusCode, msg);
    }
}
