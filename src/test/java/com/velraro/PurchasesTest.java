/*
 * Robolectric tests for MainActivity's purchases against a fake Play store (PlayStore) and Adjust
 * purchase verification. The tests check prices, purchase and consume reports, restored purchases,
 * store errors, order-id format checks and verification results as seen by the native side. Before
 * each test, the store is reset and offers one EUR product, and a fresh activity is built. buy()
 * queues a purchase with its signature, launches the flow and idles the looper so the results
 * arrive. The Bridge and Adjust shadows record what the native side would receive.
 */
package com.velraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.purchase.AdjustPurchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.velraro.cafe.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velraro", shadows = {Natives.Bridge.class, Natives.Adjust.class})
public class PurchasesTest {
    private static final String SKU = "velraro.bake.rubies.10";
    private static final String ORDER = "GPA.1234-5678-9012-34567";

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        Natives.calls.clear();
        PlayStore.reset();
        // 1990000 micros is 1.99 EUR, which the price queries below report.
        PlayStore.addProduct("{\"productId\":\"" + SKU + "\",\"type\":\"inapp\",\"price\":\"€1.99\","
                + "\"price_amount_micros\":1990000,\"price_currency_code\":\"EUR\"}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String purchase(String orderId, String token) {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + SKU + "\",\"purchaseToken\":\"" + token + "\"}";
    }

    private void buy(String orderId, String token) throws Exception {
        // Each queued purchase is paired with a signature of "sig-" plus its token, so the receipt
        // line can be checked exactly.
        PlayStore.queuePurchase(purchase(orderId, token), "sig-" + token);
        activity.launchBillingFlow(SKU);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theStoresPricesAnswerForKnownSkusOnly() {
        assertEquals("true", activity.obtainValue("appStoreReady"));
        // The price string is the numeric 1.99 rather than the store's formatted "€1.99".
        assertEquals("1.99", activity.obtainValue("appStorePrice:" + SKU));
        assertEquals("1.99", activity.obtainValue("appStorePriceStr:" + SKU));
        assertEquals("EUR", activity.obtainValue("appStoreCurrency:" + SKU));
        // An unknown SKU gives "0" for the price and "n/a" for the price string and currency.
        assertEquals("0", activity.obtainValue("appStorePrice:velraro.unknown"));
        assertEquals("n/a", activity.obtainValue("appStorePriceStr:velraro.unknown"));
        assertEquals("n/a", activity.obtainValue("appStoreCurrency:velraro.unknown"));
    }

    @Test
    public void aBoughtProductIsConsumedAndReportedWithItsReceipt() throws Exception {
        buy(ORDER, "token-1");
        activity.nordcurrentConsumePurchase(SKU, "token-1", false);
        ShadowLooper.idleMainLooper();
        // Two lines only: the purchase itself added none for a GPA order. The consume completes
        // with true, then the receipt carries the price, currency, purchase JSON and signature.
        assertEquals(2, Natives.calls.size());
        assertEquals("purchaseComplete " + SKU + ":true:" + ORDER, Natives.calls.get(0));
        assertEquals("purchaseMessage 1.99 EUR " + purchase(ORDER, "token-1") + " sig-token-1", Natives.calls.get(1));

        // Consuming the same token again reports false for the same order.
        activity.nordcurrentConsumePurchase(SKU, "token-1", false);
        ShadowLooper.idleMainLooper();
        assertEquals("purchaseComplete " + SKU + ":false:" + ORDER, Natives.calls.get(2));
    }

    @Test
    public void anInterruptedPurchaseIsRestoredOnTheNextStart() throws Exception {
        buy(ORDER, "token-2");
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh activity restores the unconsumed purchase. The consume with true reports it as
        // purchaseRestored instead of purchaseComplete.
        restarted.restoreInterrupedPurshases();
        restarted.nordcurrentConsumePurchase(SKU, "token-2", true);
        ShadowLooper.idleMainLooper();
        assertEquals("purchaseRestored " + SKU + ":true:" + ORDER, Natives.calls.get(0));
    }

    @Test
    public void storeRefusalsReachTheNativeSide() {
        activity.launchBillingFlow(SKU);
        activity.launchBillingFlow("velraro.unknown");
        PlayStore.queueError(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        activity.launchBillingFlow(SKU);
        // 42 is not a billing response code the activity knows, so it is reported as "Unrecognized
        // error".
        PlayStore.queueError(42);
        activity.launchBillingFlow(SKU);
        ShadowLooper.idleMainLooper();
        // Four launches give four lines, all with "n/a" in place of a SKU: an unknown SKU, an
        // empty purchase queue, SERVICE_UNAVAILABLE and the unknown code.
        assertEquals("purchaseError n/a:launchBillingFlow error", Natives.calls.get(0));
        assertEquals("userActionCancel n/a:USER_CANCELED:billingResponseUserCanceled", Natives.calls.get(1));
        assertEquals("purchaseError n/a:SERVICE_UNAVAILABLE:billingResponseServiceUnavailable", Natives.calls.get(2));
        assertEquals("purchaseError n/a:Unrecognized error", Natives.calls.get(3));
    }

    @Test
    public void anOrderIdOfAnotherFormatIsReported() throws Exception {
        buy(ORDER, "token-3");
        assertTrue(Natives.calls.isEmpty());
        // An order id that does not have the GPA form triggers a native message about the token
        // format. The earlier GPA purchase added nothing.
        buy("12999763169054705758.1371079406387615", "token-4");
        assertEquals("invalidInAppPurchasingTokenFormat true", Natives.calls.get(0));
    }

    @Test
    public void verificationAnswersWithTheStateOrdinalAndTheCallbackId() {
        // Only orders marked passed are verified. The verification state is sent as a number, so
        // verified gives 0 with 200 and unverified gives 1 with 406, each with its own callback
        // id.
        AdjustPurchase.markPassed("GPA.0000-0000-0000-00001");
        AdjustPurchaseVerification.verifyPurchase(SKU, "receipt", ORDER, 7L);
        AdjustPurchaseVerification.verifyPurchase(SKU, "receipt", "GPA.0000-0000-0000-00001", 8L);
        ShadowLooper.idleMainLooper();
        assertEquals("verificationFinished 1 406 Receipt of " + SKU + " not verified 7", Natives.calls.get(0));
        assertEquals("verificationFinished 0 200 Receipt of " + SKU + " verified 8", Natives.calls.get(1));
    }
}
