// Stand-in for the APK expansion downloader library's com.google.android.vending.expansion.downloader.DownloadProgressInfo: bytes of the download done so far.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallProgress;
}
