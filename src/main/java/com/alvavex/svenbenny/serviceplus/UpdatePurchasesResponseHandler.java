package com.alvavex.svenbenny.serviceplus;

/**
 * Relays the request outcome to the listener without reading the body.
 */
final class UpdatePurchasesResponseHandler extends com.g.a.a.d {
    final ServicePlusManager manager;
    final UpdatePurchasesListener listener;

    UpdatePurchasesResponseHandler(ServicePlusManager manager, UpdatePurchasesListener listener) {
        super();
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void a(String response) {
        this.listener.onSuccess();
    }

    @Override
    public final void a(Throwable error, String content) {
        this.listener.onFailure();
    }
}
