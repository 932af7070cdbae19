/*
 * Stand-in for the APK expansion downloader's DownloaderService (Play licensing and download can't be had here).
 * Its licence server always refuses, so a download never progresses or completes: a needed download ends in
 * STATE_FAILED_UNLICENSED, which is broadcast to the clients and kept for a client that registers later.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

public class DownloaderService {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    static final String ACTION_STATUS = "com.google.android.vending.expansion.downloader.STATUS";
    static final String EXTRA_STATE = "state";

    public static int startDownloadServiceIfRequired(Context context, String channelId, PendingIntent notificationClient,
                                                     byte[] salt, String publicKey) throws PackageManager.NameNotFoundException {
        // The licence check is refused, so nothing is downloaded.
        DownloadsDB.getDB(context).updateStatus(IDownloaderClient.STATE_FAILED_UNLICENSED);
        context.sendBroadcast(new Intent(ACTION_STATUS).setPackage(context.getPackageName())
                .putExtra(EXTRA_STATE, IDownloaderClient.STATE_FAILED_UNLICENSED));
        return LVL_CHECK_REQUIRED;
    }
}
