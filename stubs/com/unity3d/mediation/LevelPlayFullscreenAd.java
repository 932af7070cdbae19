/*
 * What the stand-ins for LevelPlay's full-screen ads share (an ad network that can't be had here): loading answers
 * loaded once LevelPlay is initialized and load failed before; showing a loaded ad answers displayed, the impression
 * and closed. Nothing is answered while the ad has no listener.
 */
package com.unity3d.mediation;

import android.app.Activity;

public abstract class LevelPlayFullscreenAd<L extends LevelPlayFullscreenAd.Listener> {
    /** What the full-screen ads' listeners share. */
    public interface Listener {
        void onAdLoaded(LevelPlayAdInfo adInfo);

        void onAdLoadFailed(LevelPlayAdError error);

        void onAdDisplayed(LevelPlayAdInfo adInfo);

        void onAdClosed(LevelPlayAdInfo adInfo);
    }

    protected L mListener;
    private final String mAdUnitId;
    private final String mAdFormat;
    private LevelPlayAdInfo mLoadedAd;

    protected LevelPlayFullscreenAd(String adUnitId, String adFormat) {
        mAdUnitId = adUnitId;
        mAdFormat = adFormat;
    }

    public void setListener(L listener) {
        mListener = listener;
    }

    protected void onClosed(LevelPlayAdInfo adInfo) {
        mListener.onAdClosed(adInfo);
    }

    public String getAdUnitId() {
        return mAdUnitId;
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
            mLoadedAd = new LevelPlayAdInfo(mAdUnitId, mAdFormat, 0);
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
            onClosed(adInfo);
        });
    }
}
