/* Stand-in for LevelPlay's LevelPlayInitError (an ad network that can't be had here). */
package com.unity3d.mediation;

public class LevelPlayInitError {
    private final int mErrorCode;
    private final String mErrorMessage;

    LevelPlayInitError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "LevelPlayInitError{code=" + mErrorCode + ", message=" + mErrorMessage + "}";
    }
}
