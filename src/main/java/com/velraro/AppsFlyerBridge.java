/*
 * Connects the AppsFlyer attribution SDK to native code through the long cppClassObject handle.
 * init sets debug logging, asks Firebase for the app instance id, subscribes a deep-link listener
 * that only logs, and registers a conversion listener whose success path pulls campaign fields out
 * of the data and hands them to native code. It then starts the SDK, and a successful start
 * reports back through initialized. logEvent and logAdRevenue forward events to the same
 * AppsFlyerLib singleton, and stop halts it. The class keeps no state of its own; all shared state
 * lives in the AppsFlyerLib and FirebaseAnalytics singletons.
 */
package com.velraro;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

class AppsFlyerBridge {

    private static final String LOG_TAG = "AppsFlyerBridge";

    /**
     * cppClassObject is captured by the listeners and passed back unchanged to the native
     * callbacks, so whatever it identifies must stay valid while those callbacks can still run.
     * Debug logging is set first so the later init and start calls are logged too.
     */
    public static void init(Activity activity, String AppsFlyerDevKey, boolean enableLogging, long cppClassObject) {
        AppsFlyerLib.getInstance().setDebugLog(enableLogging);
        // The instance id lookup is asynchronous, so its value may be attached as additional data
        // after start below has already sent the launch.
        connectWithFirebaseAnalytics(activity);

        // This listener only logs and passes nothing to native code, so deep links have no effect
        // beyond logcat.
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                // Only FOUND continues past this chain; NOT_FOUND and every error status return
                // early.
                if (dlStatus == DeepLinkResult.Status.FOUND) {
                    Log.d(LOG_TAG, "Deep link found");
                } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                    Log.e(LOG_TAG, "Deep link not found");
                    return;
                } else {
                    DeepLinkResult.Error dlError = deepLinkResult.getError();
                    Log.e(LOG_TAG, "There was an error getting Deep Link data: " + dlError.toString());
                    return;
                }

                DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                // A null deep link makes toString throw, and the catch returns, so the reads of
                // deepLinkObj below only run on a non-null object.
                try {
                    Log.d(LOG_TAG,"The DeepLink data is: " + deepLinkObj.toString());
                } catch (Exception e) {
                    Log.e(LOG_TAG,"DeepLink data came back null");
                    return;
                }

                // An example for using is_deferred
                if (deepLinkObj.isDeferred()) {
                    Log.d(LOG_TAG,"This is a deferred deep link");
                } else {
                    Log.d(LOG_TAG,"This is a direct deep link");
                }

                // An example for using getStringValue
                if (deepLinkObj.getClickEvent().has("deep_link_sub2")) {
                    String sourceId = deepLinkObj.getStringValue("deep_link_sub2");
                    Log.d(LOG_TAG,"The referrerID is: " + sourceId);
                }else {
                    Log.d(LOG_TAG,"deep_link_sub2/Referrer ID not found");
                }

                // An example for using getDeepLinkValue
                try {
                    String deepLinkStr = deepLinkObj.getDeepLinkValue();
                    Log.d(LOG_TAG,"The DeepLink will route to: " + deepLinkStr);
                } catch(Exception e) {
                    Log.d(LOG_TAG,"Custom param fruit_name was not found in DeepLink data");
                }


            }
        });
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Every attribute is logged, including ones that are not forwarded to native code.
                for (String attrName : conversionData.keySet())
                    Log.d(LOG_TAG, "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));

                // Absent keys fall back to an empty string or false; for example an af_status of
                // "Non-organic" or a missing af_status both give is_organic false, since only the
                // exact text "Organic" matches.
                boolean is_organic = ((String)conversionData.getOrDefault("af_status", "")).equals("Organic");
                // The value is cast to Boolean and unboxed, so the key is expected to hold a
                // Boolean.
                boolean is_first_launch = (Boolean)conversionData.getOrDefault("is_first_launch", false);
                String campaign = (String)conversionData.getOrDefault("campaign", "");
                String media_source = (String)conversionData.getOrDefault("media_source", "");
                String af_ad = (String)conversionData.getOrDefault("af_ad", "");
                String adset_id = (String)conversionData.getOrDefault("adset_id", "");
                String adgroup = (String)conversionData.getOrDefault("adgroup", "");

                // The seven fields go to native code together with the handle captured from init.
                conversionDataSuccess(cppClassObject, is_organic, is_first_launch, campaign, media_source, af_ad, adset_id, adgroup);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.e(LOG_TAG, "error getting conversion data: " + errorMessage);
            }

            // App-open attribution is only logged and never reaches native code.
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Log.d(LOG_TAG, "onAppOpenAttribution: This is fake call.");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.e(LOG_TAG, "error onAttributionFailure : " + errorMessage);
            }
        };

        // The order here is init with the dev key and conversion listener, then TCF data
        // collection, then start, so both settings are in place before the launch request is sent.
        AppsFlyerLib.getInstance().init(AppsFlyerDevKey, conversionDataListener, activity);
        AppsFlyerLib.getInstance().enableTCFDataCollection(true);

        // initialized reaches native code only from onSuccess; a failed launch is only logged, so
        // native code gets no callback in that case.
        AppsFlyerLib.getInstance().start(activity, AppsFlyerDevKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "Launch sent successfully, got 200 response code from server");
                initialized(cppClassObject);
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.d(LOG_TAG, "Launch failed to be sent:\n" +
                        "Error code: " + errorCode + "\n"
                        + "Error description: " + errorDesc);
            }
        });
    }

    private static void connectWithFirebaseAnalytics(Activity activity) {
        FirebaseAnalytics.getInstance(activity).getAppInstanceId().addOnCompleteListener(task -> {
            // A failed or empty lookup is silently skipped, and no app_instance_id is attached.
            if (task.isSuccessful() && task.getResult() != null) {
                Log.d(LOG_TAG, "Set app_instance_id: " + task.getResult());
                // Map.of rejects null values, and the non-null check above guarantees the value is
                // present.
                AppsFlyerLib.getInstance().setAdditionalData(Map.of("app_instance_id", task.getResult()));
            }
        });
    }

    /**
     * Both callbacks are implemented in native code and receive the handle that was given to init.
     */
    private static native void conversionDataSuccess(
            long cppClassObject,
            boolean is_organic, boolean is_first_launch, String campaign,
            String media_source, String af_ad, String adset_id, String adgroup
    );
    private static native void initialized(long cppClassObject);

    /**
     * The send is asynchronous, and the listener only logs the outcome, so the caller gets no
     * success or failure result.
     */
    public static void logEvent(Context activity, String eventType, Map<String, Object> eventValue) {
        Log.d(LOG_TAG, "log event: " + eventType + " with params: " + eventValue );

        AppsFlyerLib.getInstance().logEvent(activity, eventType, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "Event sent successfully");
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.d(LOG_TAG, "Event failed to be sent:\n" +
                        "Error code: " + errorCode + "\n"
                        + "Error description: " + errorDesc);
            }
        });
    }

    /**
     * The mediation name must match exactly in lower case; for example "AppLovinMax" or null falls
     * through to CUSTOM_MEDIATION and logs an error, while the revenue is still recorded.
     */
    public static void logAdRevenue(String monetizationNetwork, String mediationNetwork, String currencyCode, double revenue, Map<String, Object> eventValues) {
        Log.d(LOG_TAG, "log ad revenue: "
                + monetizationNetwork + " mediation " + mediationNetwork
                + " revenue: " + currencyCode + "  " + revenue
                + " with params: " + eventValues );

        MediationNetwork net = MediationNetwork.CUSTOM_MEDIATION;
        if ("ironsource".equals(mediationNetwork))
            net = MediationNetwork.IRONSOURCE;
        else if ("applovinmax".equals(mediationNetwork))
            net = MediationNetwork.APPLOVIN_MAX;
        else if ("googleadmob".equals(mediationNetwork))
            net = MediationNetwork.GOOGLE_ADMOB;
        else if ("fyber".equals(mediationNetwork))
            net = MediationNetwork.FYBER;
        else if ("unity".equals(mediationNetwork))
            net = MediationNetwork.UNITY;
        else
            Log.e(LOG_TAG, "Could not find MediationNetwork: " + mediationNetwork);

        // revenue is taken in units of currencyCode, and eventValues is attached as extra
        // parameters on the next line.
        AFAdRevenueData adRevenue = new AFAdRevenueData(monetizationNetwork, net, currencyCode, revenue);

        // No listener is passed, so nothing is reported back about delivery.
        AppsFlyerLib.getInstance().logAdRevenue(adRevenue, eventValues);
    }

    /**
     * Passing true tells the SDK to stop; it stays stopped until it is told otherwise.
     */
    public static void stop(Activity activity) {
        AppsFlyerLib.getInstance().stop(true, activity);
    }
}
