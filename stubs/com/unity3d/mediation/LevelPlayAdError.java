/* Stand-in for LevelPlay's LevelPlayAdError (an ad network that can't be had here). */
package com.unity3d.mediation;

public class LevelPlayAdError {
    private final String mAdUnitId;
    private final int mErrorCode;
    private final String mErrorMessage;

    public LevelPlayAdError(String adUnitId, int errorCode, String errorMessage) {
        mAdUnitId = adUnitId;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "LevelPlayAdError{adUnitId=" + mAdUnitId + ", code=" + mErrorCode + ", message=" + mErrorMessage + "}";
    }
}
