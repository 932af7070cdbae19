/* Stand-in for LevelPlay's LevelPlayInterstitialAd (an ad network that can't be had here): a full-screen ad. */
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullscreenAd;

public class LevelPlayInterstitialAd extends LevelPlayFullscreenAd {
    public static final String AD_FORMAT = "interstitial";

    private LevelPlayInterstitialAdListener mListener;

    public LevelPlayInterstitialAd(String adUnitId) {
        super(adUnitId, AD_FORMAT);
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean hasListener() {
        return mListener != null;
    }

    @Override
    protected void onLoaded(LevelPlayAdInfo adInfo) {
        mListener.onAdLoaded(adInfo);
    }

    @Override
    protected void onLoadFailed(LevelPlayAdError error) {
        mListener.onAdLoadFailed(error);
    }

    @Override
    protected void onDisplayed(LevelPlayAdInfo adInfo) {
        mListener.onAdDisplayed(adInfo);
    }

    @Override
    protected void onClosed(LevelPlayAdInfo adInfo) {
        mListener.onAdClosed(adInfo);
    }
}
