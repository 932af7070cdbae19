/*
 * Robolectric shadows for the native methods of the project's bridge classes. Each one records its
 * arguments as one space-joined line in a single static list. A test picks the shadows it needs in
 * @Config, clears the list before running, and compares the list after idling the main looper.
 * Unless a shadow adds a name first, a line starts with the first argument, so ad lines begin with
 * the owner value.
 */
package com.velraro;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What the native side hears: test shadows of the project's native methods (made shadowable by
 * instrumentedPackages = "com.velraro") record each call as one line.
 */
public final class Natives {
    /**
     * Shared by all shadows and all tests in the run. Its order is the order in which the shadowed
     * methods were called.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * A separator goes before a part only once the line already has text, and null parts print as
     * "null". So record("FirebaseRestAuthSignedIn", "") gives a trailing space, while record("",
     * "x") gives just "x".
     */
    private static void record(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        calls.add(line.toString());
    }

    @Implements(NativeBridgeCallback.class)
    public static class Bridge {
        @Implementation
        protected static void nativeMessageReceived(String message, String param) {
            // The message name comes first, then its parameter, as in "apkExpansionReady <path>"
            // or "purchaseComplete <sku>:true:<order>".
            record(message, param);
        }

        @Implementation
        protected static void nativePurchaseMessageReceived(String price, String currency, String purchaseData, String signature) {
            record("purchaseMessage", price, currency, purchaseData, signature);
        }
    }

    @Implements(AdjustPurchaseVerification.class)
    public static class Adjust {
        @Implementation
        protected static void nativeVerificationFinished(int verificationState, int statusCode, String message, long callbackId) {
            // Records the verification state first, then the status code, message and callback id.
            // PurchasesTest reads lines such as "verificationFinished 1 406 ... 7" in this order.
            record("verificationFinished", verificationState, statusCode, message, callbackId);
        }
    }

    @Implements(FirebaseAuthHelper.class)
    public static class AuthHelper {
        @Implementation
        protected static void nativeSignedIn() {
            record("signedIn");
        }

        @Implementation
        protected static void nativeError(int errorCode, String errorMessage) {
            record("error", errorCode, errorMessage);
        }

        /**
         * Records a name alone. SignInTest expects this line before every Facebook result, whether
         * it succeeds or fails.
         */
        @Implementation
        protected static void nativeDerefSignInCounter() {
            record("derefSignInCounter");
        }
    }

    @Implements(AssetPackManagerBridge.class)
    public static class AssetPacks {
        @Implementation
        protected static void nativeOnPathReady(long nativePointer, String path) {
            record("pathReady", nativePointer, path);
        }

        @Implementation
        protected static void nativeLoadingFailed(long nativePointer, String packName) {
            record("loadingFailed", nativePointer, packName);
        }

        /**
         * Percent values are recorded as given, so repeats such as two 100s stay visible.
         */
        @Implementation
        protected static void nativeSetProgress(long nativePointer, int percent) {
            record("progress", nativePointer, percent);
        }
    }

    @Implements(ApplovinBridge.class)
    public static class Applovin {
        @Implementation
        protected static void nativeSetInitialized(boolean isInitialized) {
            record("initialized", isInitialized);
        }

        /**
         * No name of its own: the line is owner, signal, unit id, for example "5 loaded max-1".
         */
        @Implementation
        protected static void nativeEmitAdUnitSignal(long cppOwner, String signal, String adUnitId) {
            record(cppOwner, signal, adUnitId);
        }

        @Implementation
        protected static void nativeEmitAdUnitRewarded(long cppOwner, String adUnitId, double amount, String label, double revenue) {
            record(cppOwner, "rewarded", adUnitId, amount, label, revenue);
        }
    }

    @Implements(IronSourceBridge.class)
    public static class IronSource {
        /**
         * Both consent flags are recorded, so a first init with nothing stored reads "initialized
         * false false".
         */
        @Implementation
        protected static void nativeSetInitialized(boolean hasUserConsent, boolean hasPreviouslySetUserConsent) {
            record("initialized", hasUserConsent, hasPreviouslySetUserConsent);
        }

        @Implementation
        protected static void nativeEmitAdUnitSignal(long cppOwner, String signal, String adUnitId) {
            record(cppOwner, signal, adUnitId);
        }

        /**
         * The seven-argument overload carries the revenuePaid data. Its last four fields form the
         * REVENUE tail that AdsAndAttributionTest compares.
         */
        @Implementation
        protected static void nativeEmitAdUnitSignal(long cppOwner, String signal, String adUnitId, double revenue,
                                                     String adNetwork, String adPlacement, String instanceName) {
            record(cppOwner, signal, adUnitId, revenue, adNetwork, adPlacement, instanceName);
        }

        @Implementation
        protected static void nativeEmitAdUnitRewarded(long cppOwner, String adUnitId, double amount, String item, double revenue) {
            record(cppOwner, "rewarded", adUnitId, amount, item, revenue);
        }
    }

    @Implements(AppsFlyerBridge.class)
    public static class AppsFlyer {
        @Implementation
        protected static void conversionDataSuccess(long cppClassObject, boolean isOrganic, boolean isFirstLaunch, String campaign,
                                                    String mediaSource, String afAd, String adsetId, String adgroup) {
            record("conversionData", cppClassObject, isOrganic, isFirstLaunch, campaign, mediaSource, afAd, adsetId, adgroup);
        }

        @Implementation
        protected static void initialized(long cppClassObject) {
            record("initialized", cppClassObject);
        }
    }
}
