/*
 * One DownloadManager query result, with -1 in each field until a cursor row is read.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

final class DownloadStatus
{
    final DownloadProgressTask owner;
    long bytesSoFar;
    long totalSize;
    long status;
    long reason;
    
    DownloadStatus(DownloadProgressTask task)
    {
        owner = task;
        bytesSoFar = -1L;
        totalSize = -1L;
        status = -1L;
        reason = -1L;
    }
}
