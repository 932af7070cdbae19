/* Stand-in for AppsFlyer's DeepLinkResult (an attribution service that can't be had here). */
package com.appsflyer.deeplink;

public class DeepLinkResult {
    public enum Status {
        FOUND,
        NOT_FOUND,
        ERROR
    }

    public enum Error {
        TIMEOUT,
        NETWORK,
        HTTP_STATUS_CODE,
        UNEXPECTED,
        DEVELOPER_ERROR
    }

    private final DeepLink mDeepLink;
    private final Error mError;

    DeepLinkResult(DeepLink deepLink, Error error) {
        mDeepLink = deepLink;
        mError = error;
    }

    /** The result for the launching link: FOUND with its query parameters as the click event, else NOT_FOUND. */
    public static DeepLinkResult of(android.net.Uri link) {
        if (link == null) {
            return new DeepLinkResult(null, null);
        }
        org.json.JSONObject clickEvent = new org.json.JSONObject();
        try {
            clickEvent.put("link", link.toString());
            for (String name : link.getQueryParameterNames()) {
                clickEvent.put(name, link.getQueryParameter(name));
            }
        } catch (org.json.JSONException e) {
            return new DeepLinkResult(null, Error.UNEXPECTED);
        }
        return new DeepLinkResult(new DeepLink(clickEvent, false), null);
    }

    public Status getStatus() {
        if (mError != null) {
            return Status.ERROR;
        }
        return mDeepLink != null ? Status.FOUND : Status.NOT_FOUND;
    }

    public Error getError() {
        return mError;
    }

    public DeepLink getDeepLink() {
        return mDeepLink;
    }
}
