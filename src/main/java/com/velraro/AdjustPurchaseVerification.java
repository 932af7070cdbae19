/*
 * Forwards a purchase check to the Adjust purchase SDK and, when the SDK answers asynchronously,
 * hands the result to native code tagged with the caller's callbackId, so native code can match
 * each answer to the request that started it.
 */
package com.velraro;

import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.adjust.sdk.purchase.OnADJPVerificationFinished;

class AdjustPurchaseVerification {
    public static void verifyPurchase(String productId, String receipt, String transactionId, final long callbackId) {
        AdjustPurchase.verifyPurchase(productId, receipt, transactionId, new OnADJPVerificationFinished() {
            @Override
            public void onVerificationFinished(ADJPVerificationInfo info) {
                // The state goes to native code as the enum's ordinal, so native code must number
                // the states in the same order as the SDK's enum declares them.
                int verificationState = info.getVerificationState().ordinal();
                int statusCode = info.getStatusCode();
                String message = info.getMessage();
                nativeVerificationFinished(verificationState, statusCode, message, callbackId);
            }
        });
    }

    private static native void nativeVerificationFinished(
            int verificationState, int statusCode, String message, long callbackId);
}
