/* Stand-in for LevelPlay's LevelPlayRewardedAd (an ad network that can't be had here): a full-screen ad whose close comes after the reward. */
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullscreenAd;

public class LevelPlayRewardedAd extends LevelPlayFullscreenAd {
    public static final String AD_FORMAT = "rewarded";
    public static final String REWARD_NAME = "reward";
    public static final int REWARD_AMOUNT = 1;

    private LevelPlayRewardedAdListener mListener;

    public LevelPlayRewardedAd(String adUnitId) {
        super(adUnitId, AD_FORMAT);
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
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
        mListener.onAdRewarded(new LevelPlayReward(REWARD_NAME, REWARD_AMOUNT), adInfo);
        mListener.onAdClosed(adInfo);
    }
}
