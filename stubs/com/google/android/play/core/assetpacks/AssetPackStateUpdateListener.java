/* Stand-in for Play Asset Delivery's AssetPackStateUpdateListener (the Play Store's delivery can't be had here). */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
