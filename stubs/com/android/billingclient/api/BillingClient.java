/*
 * Stand-in for Play Billing's BillingClient (a billing service that can't be had here), answering from PlayStore on
 * the main thread: the connection succeeds; a SKU query gives the store's products asked for; a purchase flow of a
 * known SKU returns OK and the store answers through PurchasesUpdatedListener, an unknown SKU gives ITEM_UNAVAILABLE;
 * consuming is OK for an owned token, ITEM_NOT_OWNED otherwise.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored in this stub; the real builder uses it to reach the billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private boolean mPendingPurchases;
        private PurchasesUpdatedListener mListener;

        public Builder enablePendingPurchases() {
            mPendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            if (!mPendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        // This stub reports OK on the main thread without contacting any service and never calls
        // onBillingServiceDisconnected, unlike the real client, whose setup can fail or drop.
        mMainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.mSkusList) {
            SkuDetails details = PlayStore.sProducts.get(sku);
            if (details != null && details.getType().equals(params.mSkuType)) {
                found.add(details);
            }
        }
        mMainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.mSkuDetails == null || !PlayStore.sProducts.containsKey(params.mSkuDetails.getSku())) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        final List<Purchase> bought = new ArrayList<>();
        final int responseCode = PlayStore.answerPurchaseFlow(bought);
        mMainHandler.post(() -> mListener.onPurchasesUpdated(new BillingResult(responseCode), bought.isEmpty() ? null : bought));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.mPurchaseToken;
        final int responseCode = PlayStore.sOwned.remove(token) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mMainHandler.post(() -> listener.onConsumeResponse(new BillingResult(responseCode), token));
    }

    /**
     * skuType is ignored here, so every owned purchase comes back whatever its type, where the
     * real client filters by type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), PlayStore.owned());
    }
}
