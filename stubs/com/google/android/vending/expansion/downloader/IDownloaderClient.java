/*
 * Stand-in for the APK expansion downloader's IDownloaderClient (Play licensing and download can't be had here).
 * The paused and failed states lie above STATE_COMPLETED, as in the library.
 */
package com.google.android.vending.expansion.downloader;

public interface IDownloaderClient {
    int STATE_IDLE = 1;
    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 15;

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
