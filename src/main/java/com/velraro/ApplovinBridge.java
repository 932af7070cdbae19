/*
 * Lets native code drive AppLovin MAX rewarded ads through static calls. init selects MAX
 * mediation, starts the SDK, and tells native code once it is initialized. createMaxRewardedAd
 * gets the ad for a unit id and attaches a listener. The listener forwards load, display, hide and
 * error events as named signals, and rewards with amount, label and revenue, each tagged with the
 * cppOwner handle so native code can route them. Load, show and destroy ignore a null ad, and show
 * only logs when the ad is not ready.
 */
package com.velraro;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class ApplovinBridge {
    private static final String LOG_TAG = "Velraro ApplovinBridge";

    public static void init(Context context) {
        // The mediation provider is set before initializeSdk so it is in place when initialization
        // runs.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d(LOG_TAG, "AppLovin SDK is initialized");
                // Native code hears only true, and only from this callback; no path here reports
                // false.
                nativeSetInitialized(true);
            }
        });
    }

    /**
     * cppOwner is a native handle the listener captures and passes back untouched. The native
     * object it refers to must stay valid for as long as this ad can still fire callbacks.
     */
    public static MaxRewardedAd createMaxRewardedAd(String adUnitId, Activity activity, final long cppOwner) {
        MaxRewardedAd maxRewardedAd = MaxRewardedAd.getInstance(adUnitId,  activity);
        maxRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                Log.d(LOG_TAG, "AppLovin MaxRewardedAd loaded, " + ad.getAdUnitId());
                // These signal strings ("loaded", "loadingError", "showError", "displayed",
                // "hidden") are matched by native code, so renaming one breaks that routing.
                nativeEmitAdUnitSignal(cppOwner, "loaded", ad.getAdUnitId());
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.d(LOG_TAG, "AppLovin MaxRewardedAd loading failed, " + adUnitId + " / " + error);
                // Only the unit id reaches native code; the MaxError detail goes to the log alone.
                nativeEmitAdUnitSignal(cppOwner, "loadingError", adUnitId);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Log.d(LOG_TAG, "AppLovin MaxRewardedAd displaying failed, " + ad.getAdUnitId() + " / " + error);
                nativeEmitAdUnitSignal(cppOwner, "showError", ad.getAdUnitId());
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                Log.d(LOG_TAG, "AppLovin MaxRewardedAd displayed, " + ad.getAdUnitId());
                nativeEmitAdUnitSignal(cppOwner, "displayed", ad.getAdUnitId());
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                Log.d(LOG_TAG, "AppLovin MaxRewardedAd hidden, " + ad.getAdUnitId());
                nativeEmitAdUnitSignal(cppOwner, "hidden", ad.getAdUnitId());
            }

            // Clicks, and the video start and complete callbacks below, are not forwarded to
            // native code.
            @Override
            public void onAdClicked(final MaxAd ad) {

            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                Log.d(LOG_TAG, "AppLovin MaxRewardedAd user rewarded, " + ad.getAdUnitId() + ", " + reward.getAmount() + ", " + reward.getLabel() + ", " + ad.getRevenue());
                // Reward amount and ad revenue both go to native code as doubles in one call,
                // together with the reward label.
                nativeEmitAdUnitRewarded(cppOwner, ad.getAdUnitId(), reward.getAmount(), reward.getLabel(), ad.getRevenue());
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {

            }
        });
        return maxRewardedAd;
    }

    public static void destroyMaxRewardedAd(MaxRewardedAd ad) {
        if (ad != null) {
            ad.destroy();
        }
    }

    public static void loadMaxRewardedAd(MaxRewardedAd ad) {
        if (ad != null) {
            ad.loadAd();
        }
    }

    public static void showMaxRewardedAd(MaxRewardedAd ad) {
        // Calling show before a "loaded" signal, or after destroy, only logs the unit id (or
        // "null") and shows nothing.
        if (ad != null && ad.isReady()) {
            ad.showAd();
        } else {
            Log.d(LOG_TAG, "AppLovin MaxRewardedAd is not ready, " + (ad != null ? ad.getAdUnitId() : "null"));
        }
    }

    public static native void nativeSetInitialized(boolean isInitialized);
    public static native void nativeEmitAdUnitSignal(long cppOwner, String signal, String adUnitId);
    public static native void nativeEmitAdUnitRewarded(long cppOwner, String adUnitId, double amount, String label, double revenue);
}
