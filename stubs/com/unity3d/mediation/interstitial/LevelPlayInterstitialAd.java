/*
 * Stand-in for LevelPlay's LevelPlayInterstitialAd (an ad network that can't be had here): loading answers loaded once LevelPlay is
 * initialized and load failed before; showing a loaded ad answers displayed, the impression and closed.
 */
package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    public static final String AD_FORMAT = "interstitial";

    private final String mAdUnitId;
    private LevelPlayInterstitialAdListener mListener;
    private LevelPlayAdInfo mLoadedAd;

    public LevelPlayInterstitialAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        LevelPlay.post(() -> {
            if (mListener == null) {
                return;
            }
            if (!LevelPlay.isInitialized()) {
                mListener.onAdLoadFailed(new LevelPlayAdError(mAdUnitId, LevelPlay.ERROR_CODE_NOT_INITIALIZED, "LevelPlay is not initialized"));
                return;
            }
            mLoadedAd = new LevelPlayAdInfo(mAdUnitId, AD_FORMAT, 0);
            mListener.onAdLoaded(mLoadedAd);
        });
    }

    public boolean isAdReady() {
        return mLoadedAd != null;
    }

    public void showAd(Activity activity) {
        final LevelPlayAdInfo adInfo = mLoadedAd;
        mLoadedAd = null;
        LevelPlay.post(() -> {
            if (mListener == null) {
                return;
            }
            mListener.onAdDisplayed(adInfo);
            LevelPlay.reportImpression(adInfo);
            mListener.onAdClosed(adInfo);
        });
    }
}
