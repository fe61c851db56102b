package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.serviceplus.pojos.Library;

/**
 * Receives the library from LibraryManager, or the error that kept it from loading.
 */
public interface LibraryCallback {
    /**
     * Called again on every later load while the callback is registered.
     */
    void onLibraryLoaded(Library library);

    void onLibraryError(Exception e);
}
