/* Stand-in for Play Asset Delivery's AssetPackManagerFactory (the Play Store's delivery can't be had here). */
package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;

public final class AssetPackManagerFactory {
    private static AssetPackManager sInstance;

    private AssetPackManagerFactory() {
    }

    public static synchronized AssetPackManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AssetPackManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Names the stand-in store's folder, which holds one folder of assets for each pack it delivers. */
    public static void setStoreFolder(Context context, File folder) {
        getInstance(context).mStoreFolder = folder;
    }
}
