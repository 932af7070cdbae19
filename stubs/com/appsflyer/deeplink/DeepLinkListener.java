/* Stand-in for AppsFlyer's DeepLinkListener (an attribution service that can't be had here). */
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult deepLinkResult);
}
