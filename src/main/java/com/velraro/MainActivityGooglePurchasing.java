/*
 * Adds Google Play Billing to the base activity. initBilling builds the client and connects, and a
 * successful connection loads in-app product details for the SKUs the subclass lists. When those
 * arrive, m_billingReady becomes true and obtainValue answers price and currency queries from the
 * cached list. Purchases from the update listener or from restoreInterrupedPurshases are kept only
 * as the last purchase, whose order id, JSON and signature go into the messages sent when a
 * purchase is consumed. Outcomes reach native code as NativeBridgeCallback messages with
 * colon-separated payloads.
 */
package com.velraro;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public abstract class MainActivityGooglePurchasing extends MainActivityBase
{
    private BillingClient m_billingClient;
    /**
     * Null until the first successful details query, so every SKU lookup returns null until then.
     */
    private List<SkuDetails> m_skuDetailsList;
    /**
     * Set only when the details query succeeds with a non-null list; nothing in this class sets it
     * back to false.
     */
    private boolean m_billingReady;

    /**
     * Most recent purchase from the update listener or from restore. Consume callbacks take the
     * order id, JSON and signature from it, or use "---" and empty strings when none has been
     * recorded.
     */
    private Purchase m_lastPurchase;
    /**
     * Once any purchase has an order id that fails the GPA pattern, this stays true, and every
     * purchase in later successful updates sends the invalidInAppPurchasingTokenFormat message
     * again.
     */
    private boolean m_invalidInAppPurchasingTokenFormat = false;


    /**
     * Store queries are handled here before deferring to the base class. The substring offsets 17,
     * 14 and 17 equal the lengths of appStorePriceStr:, appStorePrice: and appStoreCurrency:, so
     * only the SKU remains. An unknown SKU gives "n/a" for the string forms and "0" for the
     * numeric price.
     */
    @Override
    public String obtainValue(String param) {
        if ("appStoreReady".equals(param)) {
            return m_billingReady ? "true" : "false";
        }
        else if (param.startsWith("appStorePriceStr:"))
        {
            String SKU = param.substring(17);
            String rv = "n/a";
            SkuDetails details = findSkuDetails(SKU);
            if (details != null) {
                rv = details.getPrice();

                // Remove currency symbols
                rv = rv.replaceAll("[^0-9,\\.]", "");
            }
            Log.d(getTag(), "appStorePriceStr: " + SKU + " " + rv);
            return rv;
        }
        else if (param.startsWith("appStorePrice:")) {
            String SKU = param.substring(14);
            String rv = "0";
            SkuDetails details = findSkuDetails(SKU);
            if (details != null) {
                // Converts micros to currency units: 1990000 × 1e-6 gives about 1.99, printed by
                // Double.toString.
                rv = Double.toString(details.getPriceAmountMicros() * 1e-6);
            }
            Log.d(getTag(), "appStorePrice: " + SKU + " " + rv);
            return rv;
        }
        else if (param.startsWith("appStoreCurrency:")) {
            String SKU = param.substring(17);
            String rv = "n/a";
            SkuDetails details = findSkuDetails(SKU);
            if (details != null) {
                rv = details.getPriceCurrencyCode();
            }
            Log.d(getTag(), "appStoreCurrency: " + SKU + " " + rv);
            return rv;
        }
        return super.obtainValue(param);
    }

    /**
     * Consumes the purchase identified by token on the UI thread and reports the outcome. On
     * success it sends purchaseRestored or purchaseComplete with SKU:true:orderId. If the SKU's
     * details are cached, it then sends a purchase message with the price in units, the currency
     * code, and the last purchase's JSON and signature. On failure it sends purchaseComplete with
     * SKU:false:orderId, whatever fromRestore is.
     */
    public void nordcurrentConsumePurchase(final String SKU, final String token, final boolean fromRestore)
    {
        Log.d(getTag(), "nordcurrentConsumePurchase: " + SKU + " / " + token);

        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                m_billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {

                        // orderId comes from the last recorded purchase, not from token, and stays
                        // "---" when none has been recorded.
                        String orderId = "---";
                        if (m_lastPurchase != null)
                        {
                            orderId = m_lastPurchase.getOrderId();
                        }

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            Log.d(getTag(), "Purchase('consumed')");
                            NativeBridgeCallback.messageReceived(getTag(), fromRestore ? "purchaseRestored" : "purchaseComplete",
                                    SKU + ":true:" + orderId);
                            {
                                SkuDetails details = findSkuDetails(SKU);
                                if (details != null)
                                {
                                    String json = "";
                                    String signature = "";
                                    if (m_lastPurchase != null)
                                    {
                                        json = m_lastPurchase.getOriginalJson();
                                        signature = m_lastPurchase.getSignature();
                                    }

                                    NativeBridgeCallback.purchaseMessageReceived(getTag(),
                                            Double.toString(details.getPriceAmountMicros() * 1e-6),
                                            details.getPriceCurrencyCode(),
                                            json,
                                            signature);
                                }
                            }
                        }
                        else
                        {
                            Log.d(getTag(), "Purchase('consume failed', '" + billingResult.getResponseCode() + "')");
                            NativeBridgeCallback.messageReceived(getTag(), "purchaseComplete",
                                    SKU + ":false:" + orderId);
                        }
                    }
                });
            }
        });
    }

    /**
     * matches() requires the whole id to fit the pattern, so "GPA.1234-5678-9012-34567..0" fails
     * while "GPA.1234-5678-9012-34567" passes.
     */
    private boolean isValidInAppPurchasingTokenFormat(String s) {
        // Format: GPA.1234-5678-9012-34567
        return s.matches("GPA\\.\\d{4}-\\d{4}-\\d{4}-\\d{5}");
    }

    /**
     * Builds the client with pending purchases enabled and a listener that records successful
     * purchases and maps other response codes to error messages. It then starts the connection,
     * and product details are requested only after setup reports OK.
     */
    @Override
    protected void initBilling()
    {
        m_billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                Log.d(getTag(),"onPurchasesUpdated: " + billingResult.getResponseCode() + " / " + list);
                // A successful update only records the purchase and checks its order id. Consuming
                // is not started here; it happens only through the consume method above.
                if (list != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    for (Purchase purchase : list)
                    {
                        m_lastPurchase = purchase;
                        m_invalidInAppPurchasingTokenFormat = (m_invalidInAppPurchasingTokenFormat) || (!isValidInAppPurchasingTokenFormat(purchase.getOrderId()));
                        if (m_invalidInAppPurchasingTokenFormat)
                        {
                            NativeBridgeCallback.messageReceived(getTag(),
                                    "invalidInAppPurchasingTokenFormat",
                                    "true");
                        }
                    }
                }
                else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                {
                    // Payloads take the form sku:code:key, with n/a in place of the unknown SKU.
                    NativeBridgeCallback.messageReceived(getTag(), "userActionCancel", "n/a:USER_CANCELED:billingResponseUserCanceled");
                }
                else
                {
                    String error = "";
                    switch (billingResult.getResponseCode())
                    {
                        case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: error = "n/a:SERVICE_TIMEOUT:billingResponseServiceTimeout"; break;
                        case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: error = "n/a:FEATURE_NOT_SUPPORTED:billingResponseFeatureNotSupported"; break;
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: error = "n/a:SERVICE_DISCONNECTED:billingResponseServiceDisconnected"; break;
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: error = "n/a:SERVICE_UNAVAILABLE:billingResponseServiceUnavailable"; break;
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: error = "n/a:BILLING_UNAVAILABLE:billingResponseBillingUnavailable"; break;
                        case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: error = "n/a:ITEM_UNAVAILABLE:billingResponseItemUnavailable"; break;
                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR: error = "n/a:DEVELOPER_ERROR:billingResponseDeveloperError"; break;
                        case BillingClient.BillingResponseCode.ERROR: error = "n/a:ERROR:billingResponseError"; break;
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: error = "n/a:ITEM_ALREADY_OWNED:billingResponseItemAlreadyOwned"; break;
                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: error = "n/a:ITEM_NOT_OWNED:billingResponseItemNowOwned"; break;
                        // Codes not listed above produce a two-field payload.
                        default: error = "n/a:Unrecognized error"; break;
                    }
                    NativeBridgeCallback.messageReceived(getTag(), "purchaseError", error);
                }
            }
        }).build();

        m_billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Details are requested only after a successful connection; for any other code
                // just the log line runs, and m_billingReady stays false.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    querySkuDetailsAsync();
                }
                Log.d(getTag(), "onBillingSetupFinished: " + result.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(getTag(), "onBillingServiceDisconnected");
            }
        });
    }

    private void querySkuDetailsAsync()
    {
        Log.d(getTag(), "querySkuDetailsAsync");
        List<String> skuList = buildSkuList();

        // Only INAPP products are requested, so subscription SKUs in the list get no details.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(skuList).build();
        m_billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                Log.d(getTag(), "querySkuDetailsAsync result: " + billingResult.getResponseCode()+ " / " + (list != null ? list.size() : "null"));
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // A null list is stored too, which leaves lookups empty and m_billingReady
                    // unchanged. A non-null list, even an empty one, marks billing ready.
                    m_skuDetailsList = list;
                    if (m_skuDetailsList == null) {
                        return;
                    }
                    m_billingReady = true;
                    for (SkuDetails skuDetails : m_skuDetailsList)
                    {
                        Log.d(getTag(), "Product: " + skuDetails.getSku() + " " + skuDetails.getPrice() + skuDetails.getPriceCurrencyCode());
                    }
                    return;
                }
            }
        });

    }

    @Override
    protected void launchBillingFlow(String SKU) {
        Log.d(getTag(), "launchBillingFlow: " + SKU);
        SkuDetails details = findSkuDetails(SKU);
        String error = "";
        if (details != null)
        {
            BillingResult result = m_billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details).build());
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
            {
                error = "n/a:launchBillingFlow error";
            }
        }
        else
        {
            error = "n/a:launchBillingFlow error";
        }
        if (error != null && !error.isEmpty())
        {
            NativeBridgeCallback.messageReceived(getTag(), "purchaseError", error);
        }
    }

    @Override
    protected void restoreInterrupedPurshases()
    {
        // Queries the owned in-app purchases synchronously and only records the last one and logs
        // each SKU. It sends nothing to native code and consumes nothing.
        List<Purchase> list = m_billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        if (list != null)
        {
            for (Purchase p : list)
            {
                m_lastPurchase = p;
                Log.d(getTag(), "restoreInterrupedPurshases: " + p.getSku());
            }
        }
    }

    /**
     * Linear search for an exact SKU match; returns null before details have loaded or when the
     * SKU is unknown.
     */
    private SkuDetails findSkuDetails(String SKU)
    {
        if (m_skuDetailsList != null)
        {
            for (SkuDetails details : m_skuDetailsList)
            {
                if (SKU.equals(details.getSku()))
                {
                    return details;
                }
            }
        }
        return null;
    }

}
