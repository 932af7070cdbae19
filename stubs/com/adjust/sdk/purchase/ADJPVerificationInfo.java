/* Stand-in for the Adjust purchase SDK's ADJPVerificationInfo (its verification server can't be had here). */
package com.adjust.sdk.purchase;

public class ADJPVerificationInfo {
    private final ADJPVerificationState mVerificationState;
    private final int mStatusCode;
    private final String mMessage;

    ADJPVerificationInfo(ADJPVerificationState verificationState, int statusCode, String message) {
        mVerificationState = verificationState;
        mStatusCode = statusCode;
        mMessage = message;
    }

    public ADJPVerificationState getVerificationState() {
        return mVerificationState;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
