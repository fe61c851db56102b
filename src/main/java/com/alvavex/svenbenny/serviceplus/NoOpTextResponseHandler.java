/*
 * Response handler whose success and failure hooks do nothing, so the caller learns no outcome
 * from the request.
 */
package com.alvavex.svenbenny.serviceplus;

final class NoOpTextResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ServicePlusManager manager;

    NoOpTextResponseHandler(ServicePlusManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onSuccess(String response) {
    }

    @Override
    public final void onFailure(Throwable error, String content) {
    }
}
