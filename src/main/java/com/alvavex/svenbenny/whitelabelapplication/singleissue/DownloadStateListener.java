/*
 * Callback receiving an int state; LicenseVerifier passes 0, 1 or 2.
 */
package com.alvavex.svenbenny.whitelabelapplication.singleissue;

public interface DownloadStateListener {
    public void onStateChanged(int newState);
}
