// Stand-in for the APK expansion downloader library's com.google.android.vending.expansion.downloader.DownloaderClientMarshaller: the stub reports to its client the state of the stand-in download service, which never downloads, since its licence check always refuses.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final String PARAM_NEW_STATE = "newState";

    public static IStub CreateStub(IDownloaderClient itf, Class<?> downloaderService) {
        // downloaderService is ignored here; the library binds to that service class when
        // connecting.
        return new Stub(itf);
    }

    private static class Stub implements IStub {
        private final IDownloaderClient client;
        private boolean connected;

        // Messages from the service reach the client only while it is connected.
        private final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (connected && msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                    client.onDownloadStateChanged(msg.getData().getInt(PARAM_NEW_STATE));
                }
            }
        };
        private final Messenger messenger = new Messenger(handler);

        Stub(IDownloaderClient client) {
            this.client = client;
        }

        @Override
        public Messenger getMessenger() {
            return messenger;
        }

        /**
         * The service's licence check fails, so the connected client learns that the download
         * failed unlicensed.
         */
        @Override
        public void connect(Context c) {
            connected = true;
            Message msg = handler.obtainMessage(MSG_ONDOWNLOADSTATE_CHANGED);
            msg.getData().putInt(PARAM_NEW_STATE, IDownloaderClient.STATE_FAILED_UNLICENSED);
            handler.sendMessage(msg);
        }

        @Override
        public void disconnect(Context c) {
            connected = false;
        }
    }
}
