// Stand-in for the Play APK-expansion downloader library's DownloaderClientMarshaller (the library is not
// served here). There is no store to download expansion files from, so no download is ever required and no
// service is started; the client stub is a Messenger that nothing answers.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        return NO_DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        return new IStub() {
            private Messenger messenger;

            @Override
            public synchronized Messenger getMessenger() {
                if (messenger == null) {
                    // Unlike the library's stub, messages to this plain Handler reach no
                    // IDownloaderClient callback, since the Handler ignores them.
                    messenger = new Messenger(new Handler(Looper.getMainLooper()));
                }
                return messenger;
            }
        };
    }
}
