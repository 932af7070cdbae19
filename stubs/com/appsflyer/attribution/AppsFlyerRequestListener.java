/* Stand-in for AppsFlyer's AppsFlyerRequestListener (an attribution service that can't be had here). */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorDesc);
}
