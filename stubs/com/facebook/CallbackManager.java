/*
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in service that can't be had here). It hands the result of
 * the login screen to the callback registered for its request code: OK with a token (extra EXTRA_ACCESS_TOKEN) gives
 * onSuccess, cancelled gives onCancel, OK without a token gives onError.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.stand_in.ACCESS_TOKEN";

    private final SparseArray<FacebookCallback<LoginResult>> mCallbacks = new SparseArray<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
        mCallbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = mCallbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (token == null || token.isEmpty()) {
            callback.onError(new FacebookException("The login screen gave no access token"));
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        }
        return true;
    }
}
