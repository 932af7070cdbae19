/*
 * Signs the user into Firebase with a Facebook access token and reports the outcome to native
 * code. init stores the activity and registers a Facebook login callback.
 * obtainFacebookAccessTokenAndSignIn starts the login, and the host activity must forward its
 * results to onActivityResult so the callback manager can deliver them. A successful Facebook
 * login is exchanged for a Firebase credential. On each end path shown, nativeDerefSignInCounter
 * runs first, followed by nativeSignedIn or nativeError. init must run before a login, since it
 * sets the activity and the callback manager.
 */
package com.velraro;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;

public class FirebaseAuthHelper {

    private static final String LOG_TAG = "Velraro FirebaseAuthHelper";

    public static int s_themeId;
    /**
     * This request code is handled in onActivityResult separately from the results the Facebook
     * callback manager consumes.
     */
    private static final int RC_SIGN_IN = 1234242;

    private static CallbackManager s_fbCallbackManager;
    private static Activity s_activity;

     /**
      * Each call replaces the stored activity and creates a new callback manager, and only the
      * newest manager receives forwarded results.
      */
     static void init(Activity activity) {
        s_activity = activity;
        s_fbCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(s_fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(LOG_TAG, "FacebookCallback.onSuccess: " + loginResult.toString());
                // The Facebook access token string is converted into a Firebase credential for
                // sign-in.
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());

                // This listener is not scoped to s_activity, so the attempt still ends, and the
                // counter is decremented, when the activity stops meanwhile.
                FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // The counter is decremented before the success or failure branch, so
                        // native code sees it drop on both outcomes.
                        nativeDerefSignInCounter();
                        if (task.isSuccessful()) {
                            Log.d(LOG_TAG, "signInWithCredential:success");
                            nativeSignedIn();
                        } else {
                            Log.w(LOG_TAG, "signInWithCredential:failure", task.getException());
                            nativeError(1, "Unknown error");
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.d(LOG_TAG, "FacebookCallback.onCancel");
                nativeDerefSignInCounter();
                nativeError(1, "User canceled");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(LOG_TAG, "FacebookCallback.onError: " + exception.toString());
                nativeDerefSignInCounter();
                nativeError(1, "Unknown error");
            }
        });
    }

    public static void obtainFacebookAccessTokenAndSignIn() {

        // Only the public_profile permission is requested, and the stored activity from init is
        // used; before init runs it is null.
        LoginManager.getInstance().logInWithReadPermissions(s_activity, Arrays.asList("public_profile"));
    }

    /**
     * This signs out of both Facebook and Firebase, so neither keeps a session.
     */
    public static void signOutAfterObtainFacebookAccessTokenAndSignIn() {
        LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are offered to the Facebook callback manager first, which is how the
        // FacebookCallback registered in init gets its outcome.
        if (s_fbCallbackManager != null)
            s_fbCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            nativeDerefSignInCounter();
            // Any result other than RESULT_OK, including a cancel, is reported as error code 1.
            if (resultCode == Activity.RESULT_OK) {
                Log.d(LOG_TAG, "Auth succeeded ");
                nativeSignedIn();
            } else {
                nativeError(1, "Unknown error");
            }
        }
    }

    /**
     * These are implemented in native code. nativeError always receives code 1 in this class, and
     * only the message differs.
     */
    private static native void nativeSignedIn();
    private static native void nativeError(int errorCode, String errorMessage);
    private static native void nativeDerefSignInCounter();
}
