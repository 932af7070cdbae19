/* Stand-in for the Facebook SDK's AccessToken (a sign-in service that can't be had here). */
package com.facebook;

public final class AccessToken {
    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
