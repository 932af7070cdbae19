/* Stand-in for the APK expansion downloader's DownloadsDB (Play licensing and download can't be had here): kept in preferences. */
package com.google.android.vending.expansion.downloader.impl;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadsDB {
    private static DownloadsDB sInstance;
    private final SharedPreferences mPreferences;

    private DownloadsDB(Context context) {
        // Backed by a private preferences file, where the library's DownloadsDB uses an SQLite
        // database.
        mPreferences = context.getSharedPreferences("DownloadsDB", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadsDB getDB(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadsDB(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean updateFlags(int flags) {
        return mPreferences.edit().putInt("flags", flags).commit();
    }

    boolean updateStatus(int status) {
        return mPreferences.edit().putInt("status", status).commit();
    }

    int getLastState() {
        return mPreferences.getInt("status", 0);
    }
}
