package com.alvavex.svenbenny.serviceplus;

/**
 * JSON handler that overrides nothing.
 */
final class EmptyJsonResponseHandler extends com.g.a.a.j {
    final ServicePlusManager manager;

    EmptyJsonResponseHandler(ServicePlusManager manager) {
        super();
        this.manager = manager;
    }
}
