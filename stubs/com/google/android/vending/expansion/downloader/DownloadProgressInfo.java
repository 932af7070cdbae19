/* Stand-in for the APK expansion downloader's DownloadProgressInfo (Play licensing and download can't be had here). */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
