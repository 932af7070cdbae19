/* Stand-in for Play Asset Delivery's AssetPackStates (the Play Store's delivery can't be had here). */
package com.google.android.play.core.assetpacks;

public class AssetPackStates {
    AssetPackStates() {
    }
}
