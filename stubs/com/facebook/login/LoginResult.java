/* Stand-in for the Facebook SDK's LoginResult (a sign-in service that can't be had here). */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    @Override
    public String toString() {
        return "LoginResult{token=" + mAccessToken.getToken() + "}";
    }
}
