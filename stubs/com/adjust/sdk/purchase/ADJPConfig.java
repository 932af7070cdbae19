/* Stand-in for the Adjust purchase SDK's ADJPConfig (its verification server can't be had here). */
package com.adjust.sdk.purchase;

public class ADJPConfig {
    private final String mAppToken;
    private final String mEnvironment;

    public ADJPConfig(String appToken, String environment) {
        mAppToken = appToken;
        mEnvironment = environment;
    }

    public String getAppToken() {
        return mAppToken;
    }

    public String getEnvironment() {
        return mEnvironment;
    }
}
