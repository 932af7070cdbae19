/* Stand-in for the Adjust purchase SDK's OnADJPVerificationFinished (its verification server can't be had here). */
package com.adjust.sdk.purchase;

public interface OnADJPVerificationFinished {
    void onVerificationFinished(ADJPVerificationInfo info);
}
