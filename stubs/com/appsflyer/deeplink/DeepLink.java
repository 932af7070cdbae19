/* Stand-in for AppsFlyer's DeepLink (an attribution service that can't be had here): the click event is the link's query parameters. */
package com.appsflyer.deeplink;

import org.json.JSONObject;

public class DeepLink {
    private final JSONObject mClickEvent;
    private final boolean mDeferred;

    DeepLink(JSONObject clickEvent, boolean deferred) {
        mClickEvent = clickEvent;
        mDeferred = deferred;
    }

    public JSONObject getClickEvent() {
        return mClickEvent;
    }

    public boolean isDeferred() {
        return mDeferred;
    }

    public String getStringValue(String key) {
        return mClickEvent.optString(key, null);
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    @Override
    public String toString() {
        return mClickEvent.toString();
    }
}
