package com.alvavex.svenbenny.billing;

/** Receives the result of a purchase query: the store status and whether the purchases changed. */
public interface ProductQueryCallback {

    /**
     * Both values come straight from the store's entitlement result.
     */
    void onQueryFinished(int status, boolean changed);
}
