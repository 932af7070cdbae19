/*
 * Stand-in for LevelPlay's LevelPlayBannerAdView (an ad network that can't be had here): an empty view of the banner's size; loading
 * answers loaded, displayed and the impression once LevelPlay is initialized, and load failed before.
 */
package com.unity3d.mediation.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends FrameLayout {
    public static final String AD_FORMAT = "banner";

    private final String mAdUnitId;
    private LevelPlayBannerAdViewListener mListener;
    private boolean mDestroyed;

    public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
        super(context);
        mAdUnitId = adUnitId;
        // The height is set as raw pixels here, where LevelPlay's banner sizes are in dp.
        setMinimumHeight(config.mAdSize.getHeight());
    }

    public static class Config {
        final LevelPlayAdSize mAdSize;

        private Config(LevelPlayAdSize adSize) {
            mAdSize = adSize;
        }

        public static class Builder {
            private LevelPlayAdSize mAdSize = LevelPlayAdSize.BANNER;

            public Builder setAdSize(LevelPlayAdSize adSize) {
                mAdSize = adSize;
                return this;
            }

            public Config build() {
                return new Config(mAdSize);
            }
        }
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        mListener = listener;
    }

    /**
     * The view stays empty, the revenue is always zero and nothing refreshes on its own, unlike
     * LevelPlay banners.
     */
    public void loadAd() {
        LevelPlay.post(() -> {
            if (mListener == null || mDestroyed) {
                return;
            }
            if (!LevelPlay.isInitialized()) {
                mListener.onAdLoadFailed(new LevelPlayAdError(mAdUnitId, LevelPlay.ERROR_CODE_NOT_INITIALIZED, "LevelPlay is not initialized"));
                return;
            }
            LevelPlayAdInfo adInfo = new LevelPlayAdInfo(mAdUnitId, AD_FORMAT, 0);
            mListener.onAdLoaded(adInfo);
            mListener.onAdDisplayed(adInfo);
            LevelPlay.reportImpression(adInfo);
        });
    }

    public void destroy() {
        mDestroyed = true;
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
