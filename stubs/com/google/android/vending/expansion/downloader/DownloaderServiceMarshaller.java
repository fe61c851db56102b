// Stand-in for the APK expansion downloader library's com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller: the proxy sends the client's requests to the service's messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_CLIENT_UPDATE = 6;
    public static final String PARAM_MESSENGER = "EMH";

    public static IDownloaderService CreateProxy(Messenger msg) {
        return new Proxy(msg);
    }

    private static class Proxy implements IDownloaderService {
        private final Messenger serviceMessenger;

        Proxy(Messenger serviceMessenger) {
            this.serviceMessenger = serviceMessenger;
        }

        @Override
        public void onClientUpdated(Messenger clientMessenger) {
            Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
            msg.getData().putParcelable(PARAM_MESSENGER, clientMessenger);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
