package com.alvavex.svenbenny.serviceplus;

/**
 * Delegates to the base handler; the callback is read but never invoked.
 */
final class MarkerResponseHandler extends com.g.a.a.d {
    final ServicePlusManager manager;
    final ServicePlusMarkerCallback callback;

    MarkerResponseHandler(ServicePlusManager manager, ServicePlusMarkerCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void a(Throwable error, String msg) {
        super.a(error, msg);
        ServicePlusMarkerCallback markerCallback = this.callback;
    }

    @Override
    public final void a(int statusCode, String msg) {
        super.a(statusCode, msg);
        ServicePlusMarkerCallback markerCallback = this.callback;
    }
}
