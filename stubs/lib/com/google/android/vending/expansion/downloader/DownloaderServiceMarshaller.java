// Stand-in for the Play APK-expansion downloader library's DownloaderServiceMarshaller (the library is not
// served here). With no store behind it, the service proxy only keeps the client Messenger it is handed.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return new IDownloaderService() {
            private Messenger clientMessenger;

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                // The library would send this Messenger to the service, but here serviceMessenger
                // is ignored.
                this.clientMessenger = clientMessenger;
            }
        };
    }
}
