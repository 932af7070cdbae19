/* Stand-in for LevelPlay's LevelPlayRewardedAd (an ad network that can't be had here): a full-screen ad whose close comes after the reward. */
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullscreenAd;

public class LevelPlayRewardedAd extends LevelPlayFullscreenAd<LevelPlayRewardedAdListener> {
    public static final String AD_FORMAT = "rewarded";
    public static final String REWARD_NAME = "reward";
    public static final int REWARD_AMOUNT = 1;

    public LevelPlayRewardedAd(String adUnitId) {
        super(adUnitId, AD_FORMAT);
    }

    @Override
    protected void onClosed(LevelPlayAdInfo adInfo) {
        mListener.onAdRewarded(new LevelPlayReward(REWARD_NAME, REWARD_AMOUNT), adInfo);
        super.onClosed(adInfo);
    }
}
