/*
 * Stand-in for Firebase Auth (a sign-in service that can't be had here): a credential with a token signs in as a
 * user of that provider, an empty one fails; signOut clears the user.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth sInstance = new FirebaseAuth();
    private String mUid;

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential.getToken();
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new FirebaseException("The credential holds no token"));
        }
        mUid = credential.getProvider() + ":" + Integer.toHexString(token.hashCode());
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        mUid = null;
    }

    public String getUid() {
        return mUid;
    }
}
