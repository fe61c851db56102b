// Stand-in for the APK expansion downloader library's com.google.android.vending.expansion.downloader.IDownloaderService: requests to the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void onClientUpdated(Messenger clientMessenger);
}
