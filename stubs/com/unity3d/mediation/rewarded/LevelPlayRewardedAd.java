/*
 * Stand-in for LevelPlay's LevelPlayRewardedAd (an ad network that can't be had here): loading answers loaded once LevelPlay is
 * initialized and load failed before; showing a loaded ad answers displayed, the impression, the reward and closed.
 */
package com.unity3d.mediation.rewarded;

import android.app.Activity;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayRewardedAd {
    public static final String AD_FORMAT = "rewarded";
    public static final String REWARD_NAME = "reward";
    public static final int REWARD_AMOUNT = 1;

    private final String mAdUnitId;
    private LevelPlayRewardedAdListener mListener;
    private LevelPlayAdInfo mLoadedAd;

    public LevelPlayRewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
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
            mListener.onAdRewarded(new LevelPlayReward(REWARD_NAME, REWARD_AMOUNT), adInfo);
            mListener.onAdClosed(adInfo);
        });
    }
}
