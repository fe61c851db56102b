/*
 * Forwards a retry to LibraryManager's static listener when one is set; with no listener, running
 * it does nothing.
 */
package com.alvavex.svenbenny.whitelabelapplication;

final class RetryRunnable implements Runnable {

    final LibraryManager libraryManager;

    RetryRunnable(LibraryManager libraryManager) {
        this.libraryManager = libraryManager;
    }

    @Override
    public final void run() {
        if (LibraryManager.listener != null) {
            LibraryManager.listener.onRetry();
        }
    }
}
