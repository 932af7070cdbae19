/* Stand-in for Play Asset Delivery's AssetPackLocation (the Play Store's delivery can't be had here). */
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {
    private final String mPath;

    AssetPackLocation(String path) {
        mPath = path;
    }

    public String assetsPath() {
        return mPath + "/assets";
    }
}
