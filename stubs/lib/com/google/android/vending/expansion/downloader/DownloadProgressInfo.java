// Stand-in for the Play APK-expansion downloader library's DownloadProgressInfo (the library is not served here):
// the overall bytes done and to do.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
