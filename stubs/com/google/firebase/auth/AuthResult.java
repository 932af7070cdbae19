/* Stand-in for Firebase Auth's AuthResult (a sign-in service that can't be had here). */
package com.google.firebase.auth;

public class AuthResult {
    private final String mUid;

    AuthResult(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
