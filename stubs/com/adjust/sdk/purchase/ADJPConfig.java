/* Stand-in for the Adjust purchase SDK's ADJPConfig (its verification server can't be had here). */
package com.adjust.sdk.purchase;

public class ADJPConfig {
    private final String mAppToken;

    public ADJPConfig(String appToken, String environment) {
        mAppToken = appToken;
    }

    public String getAppToken() {
        return mAppToken;
    }
}
