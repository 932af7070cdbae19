/*
 * Stand-in for AppsFlyer's AppsFlyerLib (an attribution service that can't be had here). start answers its listener (an error for an
 * empty dev key), then delivers the conversion data (organic; first launch only on the install's first start) and
 * the deep link of the launching activity's data (NOT_FOUND without one), all on the main thread.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    public static final int ERROR_CODE_NO_DEV_KEY = 41;

    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mAdditionalData = new HashMap<>();
    private DeepLinkListener mDeepLinkListener;
    private AppsFlyerConversionListener mConversionListener;
    private String mDevKey;
    private boolean mDebugLog;
    private boolean mTcfDataCollection;
    private boolean mStopped;
    private AFAdRevenueData mLastAdRevenue;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void setDebugLog(boolean debugLog) {
        mDebugLog = debugLog;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        mDeepLinkListener = listener;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        mDevKey = devKey;
        mConversionListener = conversionListener;
        return this;
    }

    public void enableTCFDataCollection(boolean enable) {
        mTcfDataCollection = enable;
    }

    public void setAdditionalData(Map<String, Object> customData) {
        mAdditionalData.putAll(customData);
    }

    public Map<String, Object> getAdditionalData() {
        return mAdditionalData;
    }

    public void start(final Context context, String devKey, final AppsFlyerRequestListener listener) {
        final String key = devKey != null ? devKey : mDevKey;
        mStopped = false;
        mMainHandler.post(() -> {
            if (key == null || key.isEmpty()) {
                listener.onError(ERROR_CODE_NO_DEV_KEY, "No dev key");
                return;
            }
            if (mDebugLog) {
                Log.d("AppsFlyer", "launch of " + context.getPackageName() + ", TCF data collection " + mTcfDataCollection);
            }
            listener.onSuccess();
            if (mConversionListener != null) {
                SharedPreferences preferences = context.getSharedPreferences("AppsFlyer", Context.MODE_PRIVATE);
                Map<String, Object> conversionData = new HashMap<>();
                // Conversion data is always Organic, with is_first_launch true only until a
                // launched flag is saved in the app's preferences; AppsFlyer gets this data from
                // its servers.
                conversionData.put("af_status", "Organic");
                conversionData.put("is_first_launch", !preferences.getBoolean("launched", false));
                preferences.edit().putBoolean("launched", true).apply();
                mConversionListener.onConversionDataSuccess(conversionData);
            }
            if (mDeepLinkListener != null) {
                Uri data = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
                mDeepLinkListener.onDeepLinking(DeepLinkResult.of(data));
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, final AppsFlyerRequestListener listener) {
        // Nothing is sent: the result depends only on a dev key given to init and the SDK not
        // being stopped, where AppsFlyer sends the event over the network.
        final boolean sent = !mStopped && mDevKey != null && !mDevKey.isEmpty();
        mMainHandler.post(() -> {
            if (sent) {
                listener.onSuccess();
            } else {
                listener.onError(ERROR_CODE_NO_DEV_KEY, "SDK not started");
            }
        });
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        // Only logs the revenue and keeps the last one, sending nothing.
        Log.d("AppsFlyer", "ad revenue " + adRevenueData + " " + adRevenueData.getRevenue()
                + " " + adRevenueData.getCurrencyIso4217Code());
        mLastAdRevenue = adRevenueData;
    }

    public AFAdRevenueData getLastAdRevenue() {
        return mLastAdRevenue;
    }

    public void stop(boolean shouldStop, Context context) {
        mStopped = shouldStop;
    }

    public boolean isStopped() {
        return mStopped;
    }
}
