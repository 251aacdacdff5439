// Stand-in for the Play APK-expansion downloader library's impl.DownloaderService (the library is not served
// here): the service the app extends to give its key, salt and alarm receiver. There is no store to download
// from, so a started service stops at once and binds to nothing.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {
    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The library returns its service Messenger's binder, while binding here gets null.
        return null;
    }
}
