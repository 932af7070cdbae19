/* Stand-in for LevelPlay's LevelPlayInterstitialAd (an ad network that can't be had here): a full-screen ad. */
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayFullscreenAd;

public class LevelPlayInterstitialAd extends LevelPlayFullscreenAd<LevelPlayInterstitialAdListener> {
    public static final String AD_FORMAT = "interstitial";

    public LevelPlayInterstitialAd(String adUnitId) {
        super(adUnitId, AD_FORMAT);
    }
}
