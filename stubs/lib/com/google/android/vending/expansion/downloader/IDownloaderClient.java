// Stand-in for the Play APK-expansion downloader library's IDownloaderClient (the library is not served here):
// the callbacks a download client gets, with the one state the app checks.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    int STATE_COMPLETED = 5;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
