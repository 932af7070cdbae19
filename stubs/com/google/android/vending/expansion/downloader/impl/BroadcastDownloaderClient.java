/*
 * Stand-in for the APK expansion downloader's BroadcastDownloaderClient (Play licensing and download can't be had
 * here): hears the service's broadcasts while registered, and on registering the last state the service reached.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class BroadcastDownloaderClient implements IDownloaderClient {
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDownloadStateChanged(intent.getIntExtra(DownloaderService.EXTRA_STATE, STATE_IDLE));
        }
    };

    public void register(Context context) {
        context.registerReceiver(mReceiver, new IntentFilter(DownloaderService.ACTION_STATUS), Context.RECEIVER_NOT_EXPORTED);
        int lastState = DownloadsDB.getDB(context).getLastState();
        if (lastState != 0) {
            onDownloadStateChanged(lastState);
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(mReceiver);
    }
}
