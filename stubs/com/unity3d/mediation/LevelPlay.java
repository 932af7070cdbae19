/*
 * Stand-in for LevelPlay's LevelPlay (an ad network that can't be had here). init answers on the main thread, failing with an empty app
 * key; impressions of shown ads go to the impression data listeners with the ad's unit and format.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import com.unity3d.mediation.segment.LevelPlaySegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelPlay {
    public static final String AD_NETWORK = "stand-in";
    public static final String INSTANCE_NAME = "stand-in";
    public static final int ERROR_CODE_NOT_INITIALIZED = 510;

    public enum AdFormat {
        REWARDED,
        INTERSTITIAL,
        BANNER
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final List<LevelPlayImpressionDataListener> sImpressionListeners = new ArrayList<>();
    private static final Map<String, String> sMetaData = new HashMap<>();
    private static boolean sInitialized;
    private static Boolean sConsent;
    private static LevelPlaySegment sSegment;

    public static void setMetaData(String key, String value) {
        sMetaData.put(key, value);
    }

    /**
     * Only a null or empty app key fails here, and the context is ignored, whereas LevelPlay also
     * contacts its servers during init.
     */
    public static void init(Context context, final LevelPlayInitRequest initRequest, final LevelPlayInitListener listener) {
        post(() -> {
            if (initRequest.mAppKey == null || initRequest.mAppKey.isEmpty()) {
                listener.onInitFailed(new LevelPlayInitError(ERROR_CODE_NOT_INITIALIZED, "Missing app key"));
                return;
            }
            sInitialized = true;
            listener.onInitSuccess(new LevelPlayConfiguration());
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * Logs one fixed line instead of checking adapters and setup as LevelPlay does.
     */
    public static void validateIntegration(Context context) {
        Log.i("LevelPlay", "Integration of " + context.getPackageName() + ": stand-in SDK, no adapters");
    }

    /**
     * Only logs, with the metadata set so far, where LevelPlay opens its test suite screen.
     */
    public static void launchTestSuite(Context context) {
        Log.i("LevelPlay", "Test suite " + (sInitialized ? "launched" : "needs init") + ", metadata " + sMetaData);
    }

    public static void setSegment(LevelPlaySegment segment) {
        sSegment = segment;
    }

    public static LevelPlaySegment getSegment() {
        return sSegment;
    }

    public static void setConsent(boolean consent) {
        sConsent = consent;
    }

    public static Boolean getConsent() {
        return sConsent;
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        sImpressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(LevelPlayImpressionDataListener listener) {
        sImpressionListeners.remove(listener);
    }

    /** The stand-in network's delivery of an ad's impression, with that ad's unit and format. */
    public static void reportImpression(LevelPlayAdInfo adInfo) {
        LevelPlayImpressionData data = new LevelPlayImpressionData(adInfo.getAdUnitId(), adInfo.getAdFormat(), adInfo.getRevenue());
        for (LevelPlayImpressionDataListener listener : new ArrayList<>(sImpressionListeners)) {
            listener.onImpressionSuccess(data);
        }
    }

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
