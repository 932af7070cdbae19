/*
 * Stand-in for Firebase Auth (a sign-in service that can't be had here): a credential with a token signs in as a
 * user of that provider, an empty one fails, answering later on the main thread; signOut clears the user.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth sInstance = new FirebaseAuth();
    private String mUid;

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            String token = credential.getToken();
            if (token == null || token.isEmpty()) {
                result.setException(new FirebaseException("The credential holds no token"));
                return;
            }
            mUid = credential.getProvider() + ":" + Integer.toHexString(token.hashCode());
            result.setResult(new AuthResult());
        });
        return result.getTask();
    }

    public void signOut() {
        mUid = null;
    }

    public String getUid() {
        return mUid;
    }
}
