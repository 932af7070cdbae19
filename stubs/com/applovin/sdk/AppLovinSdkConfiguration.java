/* Stand-in for AppLovin's AppLovinSdkConfiguration (an ad network that can't be had here). */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String mMediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) {
        mMediationProvider = mediationProvider;
    }

    public String getMediationProvider() {
        return mMediationProvider;
    }
}
