/*
 * Stand-in for AppLovin MAX's MaxRewardedAd (an ad network that can't be had here): loading answers loaded once the
 * SDK is initialized and load failed before; showing a loaded ad answers displayed, the reward and hidden.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    public static final int ERROR_CODE_SDK_NOT_INITIALIZED = -5601;
    public static final int REWARD_AMOUNT = 1;
    public static final String REWARD_LABEL = "reward";

    private static final Map<String, MaxRewardedAd> sInstances = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private final Activity mActivity;
    private MaxRewardedAdListener mListener;
    private MaxAd mLoadedAd;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        mAdUnitId = adUnitId;
        mActivity = activity;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = sInstances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            sInstances.put(adUnitId, ad);
        }
        return ad;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        // Answers on the next main-loop turn with no request made: loaded with revenue 0 whenever
        // the SDK is initialized, where MAX fetches an ad over the network.
        mMainHandler.post(() -> {
            if (!AppLovinSdk.getInstance(mActivity).isInitialized()) {
                mListener.onAdLoadFailed(mAdUnitId, new MaxError(ERROR_CODE_SDK_NOT_INITIALIZED, "SDK not initialized"));
                return;
            }
            mLoadedAd = new MaxAd(mAdUnitId, 0);
            mListener.onAdLoaded(mLoadedAd);
        });
    }

    public boolean isReady() {
        return mLoadedAd != null;
    }

    public void showAd() {
        final MaxAd ad = mLoadedAd;
        mLoadedAd = null;
        // Plays no video: displayed, started, completed, a reward of 1 and hidden follow at once.
        mMainHandler.post(() -> {
            mListener.onAdDisplayed(ad);
            mListener.onRewardedVideoStarted(ad);
            mListener.onRewardedVideoCompleted(ad);
            mListener.onUserRewarded(ad, new MaxReward(REWARD_LABEL, REWARD_AMOUNT));
            mListener.onAdHidden(ad);
        });
    }

    public void destroy() {
        mListener = null;
        mLoadedAd = null;
        sInstances.remove(mAdUnitId);
    }
}
