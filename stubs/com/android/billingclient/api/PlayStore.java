/*
 * The stand-in Play Store behind the billing stand-in (a billing service that can't be had here). It starts with no
 * products and no purchases, so every player is unpaid: only a test's own call adds a product or queues the answer
 * to the next purchase flow.
 */
package com.android.billingclient.api;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayStore {
    static final Map<String, SkuDetails> sProducts = new LinkedHashMap<>();
    static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static Purchase sQueuedPurchase;
    private static int sQueuedError = BillingClient.BillingResponseCode.OK;

    private PlayStore() {
    }

    /** Adds a product from its SkuDetails JSON (productId, type, price, price_amount_micros, price_currency_code). */
    public static void addProduct(String skuDetailsJson) throws JSONException {
        SkuDetails details = new SkuDetails(skuDetailsJson);
        sProducts.put(details.getSku(), details);
    }

    /** The next purchase flow of a known product buys this purchase (orderId, productId, purchaseToken). */
    public static void queuePurchase(String purchaseJson, String signature) throws JSONException {
        sQueuedPurchase = new Purchase(purchaseJson, signature);
    }

    /** The next purchase flow of a known product ends with this response code. */
    public static void queueError(int responseCode) {
        sQueuedError = responseCode;
    }

    public static void reset() {
        sProducts.clear();
        sOwned.clear();
        sQueuedPurchase = null;
        sQueuedError = BillingClient.BillingResponseCode.OK;
    }

    /** The store's answer to a purchase flow: the queued error, else the queued purchase, else the user cancels. */
    static int answerPurchaseFlow(List<Purchase> bought) {
        int error = sQueuedError;
        Purchase purchase = sQueuedPurchase;
        sQueuedError = BillingClient.BillingResponseCode.OK;
        sQueuedPurchase = null;
        if (error != BillingClient.BillingResponseCode.OK) {
            return error;
        }
        if (purchase == null) {
            return BillingClient.BillingResponseCode.USER_CANCELED;
        }
        sOwned.put(purchase.getPurchaseToken(), purchase);
        bought.add(purchase);
        return BillingClient.BillingResponseCode.OK;
    }

    static List<Purchase> owned() {
        return new ArrayList<>(sOwned.values());
    }
}
