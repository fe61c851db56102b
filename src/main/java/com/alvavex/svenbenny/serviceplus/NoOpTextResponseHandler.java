package com.alvavex.svenbenny.serviceplus;

/**
 * Ignores both success and failure of a text request.
 */
final class NoOpTextResponseHandler extends com.g.a.a.d {
    final ServicePlusManager manager;

    NoOpTextResponseHandler(ServicePlusManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void a(String response) {
    }

    @Override
    public final void a(Throwable error, String content) {
    }
}
