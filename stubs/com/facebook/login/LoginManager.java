/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service that can't be had here). logInWithReadPermissions
 * starts the login screen (ACTION_LOGIN) for a result; that result comes back through CallbackManager.onActivityResult.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.stand_in.PERMISSIONS";
    public static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager sInstance = new LoginManager();
    /**
     * Kept only in memory, so it is gone when the process ends.
     */
    private AccessToken mCurrentToken;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                mCurrentToken = result.getAccessToken();
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        // Needs an activity that answers ACTION_LOGIN and sets EXTRA_ACCESS_TOKEN on its result;
        // the Facebook SDK runs its own login screen.
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        mCurrentToken = null;
    }

    public AccessToken getCurrentAccessToken() {
        return mCurrentToken;
    }
}
