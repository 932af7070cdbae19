/*
 * Connects native code to the LevelPlay mediation SDK. It starts the SDK, keeps one user segment,
 * stores the consent choice, and drives rewarded, interstitial and banner ads. Each create method
 * builds an ad, attaches a listener that forwards SDK callbacks to the native methods under the
 * caller's cppOwner value, and returns the ad as an opaque Object. That Object is then passed back
 * into the load, show and destroy methods, which cast it to the matching type. The shared static
 * state is the segment (set only after init succeeds), the activity each ad kind shows on, and the
 * map of impression listeners that destroy uses to unregister them.
 */
package com.velraro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;
import com.unity3d.mediation.segment.LevelPlaySegment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class IronSourceBridge {
    /**
     * Null until onInitSuccess runs, so setSegment and setSegmentCustomKey do nothing before then.
     * The same instance is then reused, so values from earlier calls stay on it unless a later
     * call overwrites them.
     */
    private static LevelPlaySegment s_segment;
    /**
     * Overwritten by every createRewardedAd, so showRewardedAd shows every rewarded ad on the
     * activity passed to the most recent create, not the one its own create received.
     */
    private static Activity s_rewardedAdActivity;
    /**
     * Works like s_rewardedAdActivity, but for interstitials: the most recent createInterstitialAd
     * decides where every interstitial is shown.
     */
    private static Activity s_interstitialAdActivity;
    /**
     * The impression listener that each create added, by the ad it returned, so that destroying the
     * ad removes the listener and its cppOwner hears no later impressions.
     */
    private static final HashMap<Object, LevelPlayImpressionDataListener> s_impressionListeners = new HashMap<>();

    private static final String LOG_TAG = "Velraro IronSourceBridge";

    /**
     * Starts LevelPlay asynchronously and returns before initialization finishes. Native code
     * learns of success only through nativeSetInitialized in the listener, and a failure is only
     * logged.
     */
    public static void init(Context context, String appId, boolean validateIntegration, long cppOwner) {
        // The application context is cast to Application, so a context whose application context
        // is another type throws ClassCastException here.
        Application application = (Application)context.getApplicationContext();

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {}
            @Override public void onActivityStarted(@NonNull Activity activity) {}
            @Override public void onActivityResumed(@NonNull Activity activity) {}
            @Override public void onActivityPaused(@NonNull Activity activity) {}
            @Override public void onActivityStopped(@NonNull Activity activity) {}
            @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}
            @Override public void onActivityDestroyed(@NonNull Activity activity) {}
        });

        // This metadata is set before LevelPlay.init is called. It concerns the test suite that
        // showMediationDebugger opens.
        LevelPlay.setMetaData("is_test_suite", "enable");
        List<LevelPlay.AdFormat> legacyAdFormats = Arrays.asList(LevelPlay.AdFormat.REWARDED, LevelPlay.AdFormat.INTERSTITIAL);
        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(appId).build();
        // The listener runs later. Until onInitSuccess fires, s_segment stays null and segment
        // calls are ignored.
        LevelPlay.init(context, initRequest, new LevelPlayInitListener() {
            @Override
            public void onInitSuccess(@NonNull LevelPlayConfiguration configuration) {
                // Reads the value that setHasUserConsent writes under the same preferences name
                // and key. The default -1 marks "never stored".
                SharedPreferences preferences = context.getSharedPreferences("IronSource", Context.MODE_PRIVATE);
                int hasUserConsent = preferences.getInt("hasUserConsent", -1);
                android.util.Log.d(LOG_TAG, "IronSource SDK is initialized, " + hasUserConsent);
                // Stored 1 reports (true, true), stored 0 reports (false, true), and nothing
                // stored reports (false, false). Only the exact value 1 counts as consent.
                nativeSetInitialized(hasUserConsent == 1, hasUserConsent != -1);
                // The segment exists only after a successful init, and it is created after the
                // native side has been told of initialization.
                s_segment = new LevelPlaySegment();
            }
            @Override
            public void onInitFailed(@NonNull LevelPlayInitError error) {
                // On failure native code gets no call, and s_segment stays null, so later segment
                // calls stay silent no-ops.
                android.util.Log.e(LOG_TAG, "IronSource SDK initialization failed: " + error);
            }
        });

        // Runs straight after init is requested, without waiting for the init listener.
        if (validateIntegration) {
            LevelPlay.validateIntegration(context);
        }
    }

    public static void showMediationDebugger(Context context) {
        LevelPlay.launchTestSuite(context);
    }

    /**
     * Each argument uses a sentinel meaning "leave unset": an empty name, age of 0 or less,
     * negative level, creation date of 0 or less, negative iapTotal, or a gender other than 1 or
     * 2. For example, ("", 0, 3, -1.0, true, 2, 0) sets only level 3 and gender female. A null
     * segmentName throws NullPointerException at equals.
     */
    public static void setSegment(String segmentName, int age, int level, double iapTotal, boolean isPaying, int userGender, long userCreationDateInMilliseconds) {
        android.util.Log.d(LOG_TAG, "IronSource setSegment: " + segmentName);
        if (s_segment != null) {
            if (!segmentName.equals("")) {
                s_segment.setSegmentName(segmentName);
            }
            if (age > 0) {
                s_segment.setCustom("age", String.valueOf(age));
            }
            if (level >= 0) {
                s_segment.setLevel(level);
            }
            if (userCreationDateInMilliseconds > 0) {
                s_segment.setUserCreationDate(userCreationDateInMilliseconds);
            }
            // isPaying is applied only together with a non-negative iapTotal, so with iapTotal -1
            // the paying flag is left as it was.
            if (iapTotal >= 0) {
                s_segment.setIapTotal(iapTotal);
                s_segment.setPaying(isPaying);
            }
            if (userGender == 1) {
                s_segment.setCustom("gender", "male");
            } else if (userGender == 2) {
                s_segment.setCustom("gender", "female");
            }

            // The whole accumulated segment is passed on each call, including custom keys added
            // earlier through setSegmentCustomKey.
            LevelPlay.setSegment(s_segment);
        }
    }

    /**
     * Only puts the key on the stored segment. It does not call LevelPlay.setSegment, so the key
     * goes to LevelPlay with the next setSegment call.
     */
    public static void setSegmentCustomKey(String key, String value) {
        android.util.Log.d(LOG_TAG, "IronSource setSegmentCustomKey: " + key);
        if (s_segment != null) {
            s_segment.setCustom(key, value);
        }
    }

    /**
     * Impression listeners are global to LevelPlay, so each one receives impressions from every ad
     * and must filter for itself. The map keeps a reference so destroy can remove exactly the
     * listener added for that ad object.
     */
    private static void addImpressionDataListener(Object ad, LevelPlayImpressionDataListener listener) {
        s_impressionListeners.put(ad, listener);
        LevelPlay.addImpressionDataListener(listener);
    }

    /**
     * Builds a rewarded ad for adUnitId. Its listener turns SDK events into the signals loaded,
     * loadingError, displayed, showError and hidden, plus a separate rewarded call. The returned
     * object is the key needed later by destroyRewardedAd.
     */
    public static Object createRewardedAd(String adUnitId, Activity activity, long cppOwner) {
        s_rewardedAdActivity = activity;
        LevelPlayRewardedAd luRewardedAd = new LevelPlayRewardedAd(adUnitId);

        luRewardedAd.setListener(new LevelPlayRewardedAdListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "RewardedAd loaded, " + levelPlayAdInfo.getAdUnitId() + ", " + levelPlayAdInfo.getAdNetwork());
                // Success reports the unit id from the SDK's ad info. Failure below reports the
                // captured adUnitId, because onAdLoadFailed receives only an error.
                nativeEmitAdUnitSignal(cppOwner, "loaded", levelPlayAdInfo.getAdUnitId());
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
                android.util.Log.d(LOG_TAG, "RewardedAd error, " + adUnitId);
                nativeEmitAdUnitSignal(cppOwner, "loadingError", adUnitId);
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "RewardedAd displayed, " + levelPlayAdInfo.getAdUnitId());
                nativeEmitAdUnitSignal(cppOwner, "displayed", levelPlayAdInfo.getAdUnitId());
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdError levelPlayAdError, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "RewardedAd displaying failed, " + levelPlayAdInfo.getAdUnitId() + " / " + levelPlayAdError);
                // The captured adUnitId is reported here, although the ad info's id is also
                // available.
                nativeEmitAdUnitSignal(cppOwner, "showError", adUnitId);
            }

            @Override
            public void onAdClosed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "RewardedAd hidden, " + levelPlayAdInfo.getAdUnitId());
                nativeEmitAdUnitSignal(cppOwner, "hidden", adUnitId);
            }

            @Override
            public void onAdRewarded(@NonNull LevelPlayReward levelPlayReward, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "RewardedAd user rewarded, " + levelPlayAdInfo.getAdUnitId() + ", " + levelPlayReward.getAmount() + ", " + levelPlayReward.getName() + ", " + levelPlayAdInfo.getRevenue());
                // Amount and name come from the reward, and revenue comes from the ad info of the
                // ad that granted it.
                nativeEmitAdUnitRewarded(cppOwner, adUnitId, levelPlayReward.getAmount(), levelPlayReward.getName(), levelPlayAdInfo.getRevenue());
            }

            // Rewarded clicks are not forwarded to native code, while interstitial and banner
            // clicks are.
            @Override
            public void onAdClicked(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                // nothing to be done...
            }

            @Override
            public void onAdInfoChanged(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                // nothing to be done...
            }
        });
        addImpressionDataListener(luRewardedAd, new LevelPlayImpressionDataListener() {
            @Override
            public void onImpressionSuccess(@Nullable LevelPlayImpressionData levelPlayImpressionData) {
                // Each rewarded ad created adds its own global listener, filtered by a format
                // substring and by this unit's adUnitId, so that one impression is reported once,
                // by its own unit.
                if (levelPlayImpressionData != null && levelPlayImpressionData.getAdFormat() != null && levelPlayImpressionData.getAdFormat().contains("rewarded")
                        && adUnitId.equals(levelPlayImpressionData.getMediationAdUnitId())) {
                    android.util.Log.d(LOG_TAG, "onImpressionSuccess " + adUnitId + ", " + levelPlayImpressionData.getRevenue() + ", " + levelPlayImpressionData.getInstanceName() + ", " + levelPlayImpressionData.getAdFormat());
                    nativeEmitAdUnitSignal(cppOwner, "revenuePaid", adUnitId, levelPlayImpressionData.getRevenue(),
                                           levelPlayImpressionData.getAdNetwork(), levelPlayImpressionData.getPlacement(), levelPlayImpressionData.getInstanceName());
                }
            }
        });

        // The caller must keep this object and pass it to destroyRewardedAd, because it is the map
        // key for its impression listener.
        return luRewardedAd;
    }

    /**
     * A null handle is ignored. A handle of another ad type fails at the cast with
     * ClassCastException.
     */
    public static void destroyRewardedAd(Object rewardedAdAnyObject) {
        LevelPlayRewardedAd luRewardedAd = (LevelPlayRewardedAd)rewardedAdAnyObject;

        if (luRewardedAd != null) {
            // The ad listener is detached, and the impression listener added in createRewardedAd
            // is removed from LevelPlay.
            luRewardedAd.setListener(null);
            LevelPlay.removeImpressionDataListener(s_impressionListeners.remove(luRewardedAd));
        }
    }

    /**
     * Results arrive asynchronously through the listener set in createRewardedAd, as loaded or
     * loadingError.
     */
    public static void loadRewardedAd(Object rewardedAdAnyObject) {
        LevelPlayRewardedAd luRewardedAd = (LevelPlayRewardedAd)rewardedAdAnyObject;

        android.util.Log.d(LOG_TAG, "loadRewardedAd " + (luRewardedAd != null ? luRewardedAd.getAdUnitId() : "null"));

        if (luRewardedAd != null) {
            luRewardedAd.loadAd();
        }
    }

    public static void showRewardedAd(Object rewardedAdAnyObject) {
        LevelPlayRewardedAd luRewardedAd = (LevelPlayRewardedAd)rewardedAdAnyObject;

        android.util.Log.d(LOG_TAG, "showRewardedAd " + (luRewardedAd != null ? luRewardedAd.getAdUnitId() : "null"));

        // When the ad is not ready, only a log line is written, and native code receives no
        // showError signal for this case.
        if (luRewardedAd != null && luRewardedAd.isAdReady()) {
            // Shows on the activity stored by the latest createRewardedAd call.
            luRewardedAd.showAd(s_rewardedAdActivity);
        } else {
            android.util.Log.d(LOG_TAG, "RewardedAd is not ready, " + (luRewardedAd != null ? luRewardedAd.getAdUnitId() : "null"));
        }
    }

    /**
     * Mirrors createRewardedAd, with two differences: clicks are forwarded, and the showError and
     * hidden signals use the SDK's ad unit id instead of the captured one.
     */
    public static Object createInterstitialAd(String adUnitId, Activity activity, long cppOwner) {
        s_interstitialAdActivity = activity;
        LevelPlayInterstitialAd luInterstitialAd = new LevelPlayInterstitialAd(adUnitId);

        luInterstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "InterstitialAd loaded, " + levelPlayAdInfo.getAdUnitId() + ", " + levelPlayAdInfo.getAdNetwork());
                nativeEmitAdUnitSignal(cppOwner, "loaded", levelPlayAdInfo.getAdUnitId());
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
                android.util.Log.d(LOG_TAG, "InterstitialAd loading failed, " + adUnitId + " / " + levelPlayAdError);
                nativeEmitAdUnitSignal(cppOwner, "loadingError", adUnitId);
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "InterstitialAd displayed, " + levelPlayAdInfo.getAdUnitId());
                nativeEmitAdUnitSignal(cppOwner, "displayed", levelPlayAdInfo.getAdUnitId());
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdError levelPlayAdError, @NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "InterstitialAd displaying failed, " + levelPlayAdInfo.getAdUnitId() + " / " + levelPlayAdError);
                // Unlike the rewarded listener, this reports the unit id from the ad info.
                nativeEmitAdUnitSignal(cppOwner, "showError", levelPlayAdInfo.getAdUnitId());
            }

            @Override
            public void onAdClicked(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "InterstitialAd clicked, " + levelPlayAdInfo.getAdUnitId());
                // A click goes through the seven-argument overload with the ad's revenue, network
                // and instance, and the placement is passed as an empty string.
                nativeEmitAdUnitSignal(cppOwner, "clicked", levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getRevenue(),
                                       levelPlayAdInfo.getAdNetwork(), "", levelPlayAdInfo.getInstanceName());
            }

            @Override
            public void onAdClosed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "InterstitialAd hidden, " + levelPlayAdInfo.getAdUnitId());
                nativeEmitAdUnitSignal(cppOwner, "hidden", levelPlayAdInfo.getAdUnitId());
            }

            @Override
            public void onAdInfoChanged(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                // nothing to be done...
            }
        });
        addImpressionDataListener(luInterstitialAd, new LevelPlayImpressionDataListener() {
            @Override
            public void onImpressionSuccess(@Nullable LevelPlayImpressionData levelPlayImpressionData) {
                // This matches formats containing "inter" of this interstitial's adUnitId. Every
                // interstitial created and not yet destroyed has such a listener.
                if (levelPlayImpressionData != null && levelPlayImpressionData.getAdFormat() != null && levelPlayImpressionData.getAdFormat().contains("inter")
                        && adUnitId.equals(levelPlayImpressionData.getMediationAdUnitId())) {
                    android.util.Log.d(LOG_TAG, "onImpressionSuccess " + adUnitId + ", " + levelPlayImpressionData.getRevenue() + ", " + levelPlayImpressionData.getInstanceName() + ", " + levelPlayImpressionData.getAdFormat());
                    nativeEmitAdUnitSignal(cppOwner, "revenuePaid", adUnitId, levelPlayImpressionData.getRevenue(),
                                           levelPlayImpressionData.getAdNetwork(), levelPlayImpressionData.getPlacement(), levelPlayImpressionData.getInstanceName());
                }
            }
        });

        // Keep this object for destroyInterstitialAd, because it is the key of its impression
        // listener.
        return luInterstitialAd;
    }

    /**
     * Null is ignored, and a non-interstitial handle throws ClassCastException at the cast.
     */
    public static void destroyInterstitialAd(Object interstitialAdAnyObject) {
        LevelPlayInterstitialAd luInterstitialAd = (LevelPlayInterstitialAd)interstitialAdAnyObject;

        if (luInterstitialAd != null) {
            // The ad listener is detached, and the impression listener from createInterstitialAd
            // is removed.
            luInterstitialAd.setListener(null);
            LevelPlay.removeImpressionDataListener(s_impressionListeners.remove(luInterstitialAd));
        }
    }

    /**
     * The outcome comes back later through the interstitial listener.
     */
    public static void loadInterstitialAd(Object interstitialAdAnyObject) {
        LevelPlayInterstitialAd luInterstitialAd = (LevelPlayInterstitialAd)interstitialAdAnyObject;

        android.util.Log.d(LOG_TAG, "loadInterstitialAd " + (luInterstitialAd != null ? luInterstitialAd.getAdUnitId() : "null"));

        if (luInterstitialAd != null) {
            luInterstitialAd.loadAd();
        }
    }

    public static void showInterstitialAd(Object interstitialAdAnyObject) {
        LevelPlayInterstitialAd luInterstitialAd = (LevelPlayInterstitialAd)interstitialAdAnyObject;

        android.util.Log.d(LOG_TAG, "showInterstitialAd " + (luInterstitialAd != null ? luInterstitialAd.getAdUnitId() : "null"));

        // When the ad is not ready, only a log line is written, and native code gets no signal.
        if (luInterstitialAd != null && luInterstitialAd.isAdReady()) {
            // The activity is the one passed to the latest createInterstitialAd call, whichever
            // interstitial this is.
            luInterstitialAd.showAd(s_interstitialAdActivity);
        } else {
            android.util.Log.d(LOG_TAG, "InterstitialAd is not ready, " + (luInterstitialAd != null ? luInterstitialAd.getAdUnitId() : "null"));
        }
    }

    /**
     * Builds a BANNER-sized view for adUnitId. Besides the common signals it forwards expanded,
     * collapsed and leftApplication. It attaches the view to the activity's window on the UI
     * thread and may return before that attachment has happened.
     */
    public static Object createBannerAd(String adUnitId, final Activity activity, long cppOwner, int bannerPosition) {
        android.util.Log.d(LOG_TAG, "createBannerAd " + adUnitId);

        LevelPlayAdSize bannerSize = LevelPlayAdSize.BANNER;
        LevelPlayBannerAdView.Config.Builder config = new LevelPlayBannerAdView.Config.Builder().setAdSize(bannerSize);
        // The view is created on the given activity, and that same activity's window later
        // receives the overlay.
        final LevelPlayBannerAdView levelPlayBanner = new LevelPlayBannerAdView(activity, adUnitId, config.build());

        levelPlayBanner.setBannerListener(new LevelPlayBannerAdViewListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "BannerAd loaded, " + levelPlayAdInfo.getAdUnitId() + ", " + levelPlayAdInfo.getAdNetwork());
                // A load failure below has only the error, so it reports the captured adUnitId
                // instead of the SDK's id.
                nativeEmitAdUnitSignal(cppOwner, "loaded", levelPlayAdInfo.getAdUnitId());
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
                android.util.Log.d(LOG_TAG, "BannerAd loading failed, " + adUnitId + " / " + levelPlayAdError);
                nativeEmitAdUnitSignal(cppOwner, "loadingError", adUnitId);
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "BannerAd displayed, " + levelPlayAdInfo.getAdUnitId());
                nativeEmitAdUnitSignal(cppOwner, "displayed", levelPlayAdInfo.getAdUnitId());
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdInfo levelPlayAdInfo, @NonNull LevelPlayAdError levelPlayAdError) {
                android.util.Log.d(LOG_TAG, "BannerAd displaying failed, " + levelPlayAdInfo.getAdUnitId() + " / " + levelPlayAdError);
                nativeEmitAdUnitSignal(cppOwner, "showError", levelPlayAdInfo.getAdUnitId());
            }

            @Override
            public void onAdClicked(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "BannerAd clicked, " + levelPlayAdInfo.getAdUnitId());
                // Like interstitial clicks, this uses the seven-argument overload with an empty
                // placement.
                nativeEmitAdUnitSignal(cppOwner, "clicked", levelPlayAdInfo.getAdUnitId(), levelPlayAdInfo.getRevenue(),
                                       levelPlayAdInfo.getAdNetwork(), "", levelPlayAdInfo.getInstanceName());
            }

            @Override
            public void onAdExpanded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "BannerAd expanded, " + levelPlayAdInfo.getAdUnitId());
                nativeEmitAdUnitSignal(cppOwner, "expanded", levelPlayAdInfo.getAdUnitId());
            }

            @Override
            public void onAdCollapsed(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "BannerAd collapsed, " + levelPlayAdInfo.getAdUnitId());
                nativeEmitAdUnitSignal(cppOwner, "collapsed", levelPlayAdInfo.getAdUnitId());
            }

            @Override
            public void onAdLeftApplication(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
                android.util.Log.d(LOG_TAG, "BannerAd leftApplication, " + levelPlayAdInfo.getAdUnitId());
                nativeEmitAdUnitSignal(cppOwner, "leftApplication", levelPlayAdInfo.getAdUnitId());
            }
        });

        addImpressionDataListener(levelPlayBanner, new LevelPlayImpressionDataListener() {
            @Override
            public void onImpressionSuccess(@Nullable LevelPlayImpressionData levelPlayImpressionData) {
                // This matches formats containing "banner" of this banner's adUnitId, with the same
                // per-create registration as the rewarded and interstitial listeners.
                if (levelPlayImpressionData != null && levelPlayImpressionData.getAdFormat() != null && levelPlayImpressionData.getAdFormat().contains("banner")
                        && adUnitId.equals(levelPlayImpressionData.getMediationAdUnitId())) {
                    android.util.Log.d(LOG_TAG, "onImpressionSuccess " + adUnitId + ", " + levelPlayImpressionData.getRevenue() + ", " + levelPlayImpressionData.getInstanceName() + ", " + levelPlayImpressionData.getAdFormat());
                    nativeEmitAdUnitSignal(cppOwner, "revenuePaid", adUnitId, levelPlayImpressionData.getRevenue(),
                                           levelPlayImpressionData.getAdNetwork(), levelPlayImpressionData.getPlacement(), levelPlayImpressionData.getInstanceName());
                }
            }
        });

        // View changes must run on the UI thread. Called from another thread, this is queued and
        // runs after createBannerAd has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Window activityWindow = activity.getWindow();
                // The decor view's root is cast to ViewGroup so the overlay can be added to it as
                // a child.
                final ViewGroup activityRootView = (ViewGroup) activityWindow.getDecorView().getRootView();
                // When no root view is found, the banner is never attached, so destroyBannerAd
                // later finds no parent to remove.
                if (activityRootView != null) {
                    FrameLayout frameLayout = new FrameLayout(activity);
                    // A full-window FrameLayout is laid over the decor view for every banner
                    // created, until destroyBannerAd. The banner then sits inside it with full
                    // width and its own height.
                    activityRootView.addView(frameLayout, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

                    FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    // Only 1 selects TOP. Any other value, such as 0 or 2, places the banner at
                    // the BOTTOM.
                    tParams.gravity = bannerPosition == 1 ? Gravity.TOP : Gravity.BOTTOM;

                    frameLayout.addView(levelPlayBanner, tParams);
                }
            }
        });

        return levelPlayBanner;
    }

    /**
     * Detaches both listeners, destroys the banner view, and removes the overlay that
     * createBannerAd added. A null handle is ignored.
     */
    public static void destroyBannerAd(Object bannerAdAnyObject) {
        android.util.Log.d(LOG_TAG, "destroyBannerAd");

        LevelPlayBannerAdView luBannerAd = (LevelPlayBannerAdView)bannerAdAnyObject;
        if (luBannerAd != null) {
            luBannerAd.setBannerListener(null);
            LevelPlay.removeImpressionDataListener(s_impressionListeners.remove(luBannerAd));
            // The parent is read before destroy() so the overlay can still be found for removal
            // afterwards.
            final ViewGroup frameLayout = (ViewGroup) luBannerAd.getParent();
            luBannerAd.destroy();
            // The full-window layout that createBannerAd laid over the decor view goes too.
            if (frameLayout != null) {
                // Removal is posted to the overlay's queue so it happens on the UI thread. The
                // overlay's parent is looked up only when the task runs.
                frameLayout.post(() -> ((ViewGroup) frameLayout.getParent()).removeView(frameLayout));
            }
        }
    }

    /**
     * Results come back through the banner listener as loaded or loadingError.
     */
    public static void loadBannerAd(Object bannerAdAnyObject) {
        LevelPlayBannerAdView luBannerAd = (LevelPlayBannerAdView)bannerAdAnyObject;

        android.util.Log.d(LOG_TAG, "loadBannerAd " + (luBannerAd != null ? luBannerAd.getAdUnitId() : "null"));

        if (luBannerAd != null) {
            luBannerAd.loadAd();
        }
    }

    /**
     * The visibility change is posted to the banner's own queue so it runs on the UI thread
     * whatever thread calls this.
     */
    public static void showBannerAd(Object bannerAdAnyObject) {
        final LevelPlayBannerAdView luBannerAd = (LevelPlayBannerAdView)bannerAdAnyObject;

        android.util.Log.d(LOG_TAG, "showBannerAd " + (luBannerAd != null ? luBannerAd.getAdUnitId() : "null"));

        if (luBannerAd != null) {
            luBannerAd.post(new Runnable() {
                @Override
                public void run() {
                    android.util.Log.d(LOG_TAG, "showBannerAd - UI thread");
                    luBannerAd.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * GONE also frees the banner's layout space. The full-window overlay around it stays attached
     * until destroyBannerAd.
     */
    public static void hideBannerAd(Object bannerAdAnyObject) {
        final LevelPlayBannerAdView luBannerAd = (LevelPlayBannerAdView)bannerAdAnyObject;

        android.util.Log.d(LOG_TAG, "hideBannerAd " + (luBannerAd != null ? luBannerAd.getAdUnitId() : "null"));

        if (luBannerAd != null) {
            luBannerAd.post(new Runnable() {
                @Override
                public void run() {
                    android.util.Log.d(LOG_TAG, "hideBannerAd - UI thread");
                    luBannerAd.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Passes consent to LevelPlay at once and stores it as 1 or 0. apply() writes the value
     * asynchronously, and onInitSuccess reads it on a later init.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        android.util.Log.d(LOG_TAG, "setHasUserConsent: " + hasUserConsent);
        LevelPlay.setConsent(hasUserConsent);

        SharedPreferences preferences = context.getSharedPreferences("IronSource", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("hasUserConsent", hasUserConsent ? 1 : 0);
        editor.apply();
    }

    public static native void nativeEmitAdUnitRewarded(long cppOwner, String adUnitId, double amount, String item, double revenue);
    /**
     * The three-argument form carries the plain lifecycle signals: loaded, loadingError,
     * displayed, showError, hidden, expanded, collapsed and leftApplication.
     */
    public static native void nativeEmitAdUnitSignal(long cppOwner, String signal, String adUnitId);
    /**
     * The seven-argument form carries revenuePaid from impression listeners and clicked from
     * interstitial and banner listeners.
     */
    public static native void nativeEmitAdUnitSignal(long cppOwner, String signal, String adUnitId, double revenue, String adNetwork, String adPlacement, String instanceName);
    public static native void nativeSegmentReceived(String name);
    /**
     * The second flag tells native code whether a consent value had been stored at all, so it can
     * tell "refused" (false, true) from "never asked" (false, false).
     */
    public static native void nativeSetInitialized(boolean hasUserConsent, boolean hasPreviouslySetUserConsent);
}
