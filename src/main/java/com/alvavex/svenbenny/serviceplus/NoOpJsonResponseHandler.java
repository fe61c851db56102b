package com.alvavex.svenbenny.serviceplus;

/**
 * JSON handler that overrides nothing.
 */
final class NoOpJsonResponseHandler extends com.g.a.a.j {
    final ServicePlusManager manager;

    NoOpJsonResponseHandler(ServicePlusManager manager) {
        super();
        this.manager = manager;
    }
}
