/* Stand-in for the Adjust purchase SDK's ADJPVerificationState, in the SDK's order: native code reads the ordinal. */
package com.adjust.sdk.purchase;

public enum ADJPVerificationState {
    ADJPVerificationStatePassed,
    ADJPVerificationStateFailed,
    ADJPVerificationStateUnknown,
    ADJPVerificationStateNotVerified
}
