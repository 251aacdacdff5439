// Stand-in for the Play APK-expansion downloader library's IDownloaderService (the library is not served here).
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void onClientUpdated(Messenger clientMessenger);
}
