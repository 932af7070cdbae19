/*
 * Stand-in for the APK expansion downloader's DownloaderService (Play licensing and download can't be had here).
 * Its licence server always refuses: a needed download ends in STATE_FAILED_UNLICENSED, which is broadcast to the
 * clients and kept for a client that registers later.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public class DownloaderService {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    static final String ACTION_STATUS = "com.google.android.vending.expansion.downloader.STATUS";
    static final String EXTRA_STATE = "state";
    static final String EXTRA_TOTAL = "overallTotal";
    static final String EXTRA_PROGRESS = "overallProgress";

    public static int startDownloadServiceIfRequired(Context context, String channelId, PendingIntent notificationClient,
                                                     byte[] salt, String publicKey) throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String fileName = Helpers.getExpansionAPKFileName(context, true, versionCode);
        if (DownloadsDB.getDB(context).getLastState() == IDownloaderClient.STATE_COMPLETED
                && new java.io.File(Helpers.generateSaveFileName(context, fileName)).exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        // The licence check is refused, so nothing is downloaded.
        notifyState(context, IDownloaderClient.STATE_FAILED_UNLICENSED);
        return LVL_CHECK_REQUIRED;
    }

    /** Records the state and broadcasts it to the clients. */
    public static void notifyState(Context context, int state) {
        DownloadsDB.getDB(context).updateStatus(state);
        context.sendBroadcast(new Intent(ACTION_STATUS).setPackage(context.getPackageName()).putExtra(EXTRA_STATE, state));
    }

    /** Broadcasts the download's progress to the clients. */
    public static void notifyProgress(Context context, DownloadProgressInfo progress) {
        context.sendBroadcast(new Intent(ACTION_STATUS).setPackage(context.getPackageName())
                .putExtra(EXTRA_TOTAL, progress.mOverallTotal).putExtra(EXTRA_PROGRESS, progress.mOverallProgress));
    }
}
