/*
 * DownloadProgressTask reports the outcome of each status query through these two callbacks.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

public interface DownloadListener
{
    public abstract void onDownloadFailed();
    
    public abstract void onDownloadRunning();
}
