/* Stand-in for Play Asset Delivery's AssetPackStates (the Play Store's delivery can't be had here). */
package com.google.android.play.core.assetpacks;

import java.util.Map;

public class AssetPackStates {
    private final long mTotalBytes;
    private final Map<String, AssetPackState> mPackStates;

    AssetPackStates(long totalBytes, Map<String, AssetPackState> packStates) {
        mTotalBytes = totalBytes;
        mPackStates = packStates;
    }

    public long totalBytes() {
        return mTotalBytes;
    }

    public Map<String, AssetPackState> packStates() {
        return mPackStates;
    }
}
