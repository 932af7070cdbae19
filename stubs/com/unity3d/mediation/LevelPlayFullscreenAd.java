/*
 * What the stand-ins for LevelPlay's full-screen ads share (an ad network that can't be had here): loading answers
 * loaded once LevelPlay is initialized and load failed before; showing a loaded ad answers displayed, the impression
 * and closed. Nothing is answered while the ad has no listener.
 */
package com.unity3d.mediation;

import android.app.Activity;

public abstract class LevelPlayFullscreenAd {
    private final String mAdUnitId;
    private final String mAdFormat;
    private LevelPlayAdInfo mLoadedAd;

    protected LevelPlayFullscreenAd(String adUnitId, String adFormat) {
        mAdUnitId = adUnitId;
        mAdFormat = adFormat;
    }

    protected abstract boolean hasListener();

    protected abstract void onLoaded(LevelPlayAdInfo adInfo);

    protected abstract void onLoadFailed(LevelPlayAdError error);

    protected abstract void onDisplayed(LevelPlayAdInfo adInfo);

    protected abstract void onClosed(LevelPlayAdInfo adInfo);

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void loadAd() {
        LevelPlay.post(() -> {
            if (!hasListener()) {
                return;
            }
            if (!LevelPlay.isInitialized()) {
                onLoadFailed(new LevelPlayAdError(mAdUnitId, LevelPlay.ERROR_CODE_NOT_INITIALIZED, "LevelPlay is not initialized"));
                return;
            }
            mLoadedAd = new LevelPlayAdInfo(mAdUnitId, mAdFormat, 0);
            onLoaded(mLoadedAd);
        });
    }

    public boolean isAdReady() {
        return mLoadedAd != null;
    }

    public void showAd(Activity activity) {
        final LevelPlayAdInfo adInfo = mLoadedAd;
        mLoadedAd = null;
        LevelPlay.post(() -> {
            if (!hasListener()) {
                return;
            }
            onDisplayed(adInfo);
            LevelPlay.reportImpression(adInfo);
            onClosed(adInfo);
        });
    }
}
