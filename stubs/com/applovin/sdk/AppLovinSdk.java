/* Stand-in for AppLovin's AppLovinSdk (an ad network that can't be had here): initialization answers its listener on the main thread. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk sInstance;
    private String mMediationProvider;
    private boolean mInitialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public void setMediationProvider(String mediationProvider) {
        mMediationProvider = mediationProvider;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        // Initialization here only marks the SDK ready and answers on the next main-loop turn,
        // fetching no configuration.
        new Handler(Looper.getMainLooper()).post(() -> {
            sdk.mInitialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration(sdk.mMediationProvider));
        });
    }

    public boolean isInitialized() {
        return mInitialized;
    }
}
