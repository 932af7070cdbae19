/*
 * Stand-in for the Adjust purchase SDK (its verification server can't be had here). Before init every purchase is
 * NotVerified; after it, a purchase is Failed unless a test's own call marked its transaction as passed. The answer
 * comes on the main thread.
 */
package com.adjust.sdk.purchase;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class AdjustPurchase {
    private static ADJPConfig sConfig;
    private static final Set<String> sPassedTransactions = new HashSet<>();

    public static void init(ADJPConfig config) {
        sConfig = config;
    }

    public static ADJPConfig getConfig() {
        return sConfig;
    }

    /** The server side of a test: the receipt of this transaction is genuine. */
    public static void markPassed(String transactionId) {
        sPassedTransactions.add(transactionId);
    }

    public static void verifyPurchase(String itemSku, String receipt, String transactionId, final OnADJPVerificationFinished callback) {
        final ADJPVerificationInfo info;
        if (sConfig == null) {
            info = new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateNotVerified, -1, "Purchase SDK not initialised");
        } else if (sPassedTransactions.contains(transactionId)) {
            info = new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStatePassed, 200, "Receipt of " + itemSku + " verified");
        } else {
            info = new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateFailed, 406, "Receipt of " + itemSku + " not verified");
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onVerificationFinished(info));
    }
}
