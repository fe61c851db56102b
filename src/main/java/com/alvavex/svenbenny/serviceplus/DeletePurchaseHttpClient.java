package com.alvavex.svenbenny.serviceplus;

/**
 * Blocking HTTP client (SyncHttpClient) whose failure hook returns no result.
 */
final class DeletePurchaseHttpClient extends com.loopj.android.http.SyncHttpClient {
    final ServicePlusManager manager;

    DeletePurchaseHttpClient(ServicePlusManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * On a failed request the error and content are not kept; null is returned.
     */
    @Override
    public String onRequestFailed(Throwable error, String content) {
        return null;
    }
}
