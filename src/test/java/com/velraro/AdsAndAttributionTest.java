/*
 * Robolectric tests that drive the AppLovin, LevelPlay and AppsFlyer bridges from a live
 * MainActivity and check what their native callbacks receive. The Natives shadows turn each
 * callback into one line of Natives.calls, and the tests compare whole ordered lists. Before each
 * test, the SDK singletons, the bridge's stored segment and the impression listeners are reset, so
 * no state carries over from an earlier test. Work that the fake SDKs post to the main looper only
 * runs when heard() idles it, so assertions come after that call.
 */
package com.velraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.velraro.cafe.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * Only the ad and attribution native methods are shadowed here, so every recorded line comes from
 * ApplovinBridge, IronSourceBridge or AppsFlyerBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velraro",
        shadows = {Natives.Applovin.class, Natives.IronSource.class, Natives.AppsFlyer.class})
public class AdsAndAttributionTest {
    // Tail of every revenuePaid line. After the owner, signal and unit id, the IronSource shadow
    // appends the revenue, ad network, placement and instance name, each joined by one space.
    private static final String REVENUE = " 0.0 stand-in DefaultPlacement stand-in";
    private MainActivity activity;

    @Before
    public void start() {
        // Natives.calls is a static list shared by every test in the run, so it must start empty.
        Natives.calls.clear();
        // Clearing the AppLovin instance and LevelPlay's initialized flag makes each test start
        // uninitialised. Without this, "load before init fails" and the "initialized" lines would
        // depend on which test ran first.
        ReflectionHelpers.setStaticField(AppLovinSdk.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LevelPlay.class, "sInitialized", false);
        ReflectionHelpers.setStaticField(IronSourceBridge.class, "s_segment", null);
        // Drops impression listeners registered by activities from earlier tests, so only this
        // test's ads can add revenuePaid lines.
        ReflectionHelpers.<List<?>>getStaticField(LevelPlay.class, "sImpressionListeners").clear();
        // setup() takes the activity through create, start and resume, so banners have a window to
        // attach to.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Idles the main looper so that posted SDK callbacks run, then returns the live list rather
    // than a copy. A later Natives.calls.clear() therefore also empties what an earlier call
    // returned.
    private List<String> heard() {
        ShadowLooper.idleMainLooper();
        return Natives.calls;
    }

    @Test
    public void aMaxRewardedAdLoadsShowsRewardsAndHides() {
        // Init reports "initialized true" at once. All later lines for this ad start with its
        // owner value 5, the third argument of createMaxRewardedAd.
        ApplovinBridge.init(activity);
        assertEquals(List.of("initialized true"), heard());
        MaxRewardedAd ad = ApplovinBridge.createMaxRewardedAd("max-1", activity, 5L);
        ApplovinBridge.loadMaxRewardedAd(ad);
        // Runs the posted load callback so the ad is ready before it is shown. Showing an unready
        // ad records nothing, as the next test checks.
        heard();
        ApplovinBridge.showMaxRewardedAd(ad);
        // The rewarded line reads owner, "rewarded", unit id, amount 1.0, label "reward" and
        // revenue 0.0, in the order the Applovin shadow records them.
        assertEquals(List.of("initialized true", "5 loaded max-1", "5 displayed max-1", "5 rewarded max-1 1.0 reward 0.0",
                "5 hidden max-1"), heard());
        ApplovinBridge.destroyMaxRewardedAd(ad);
    }

    @Test
    public void aMaxAdLoadedBeforeInitFailsAndAnUnreadyOrMissingAdShowsNothing() {
        // No ApplovinBridge.init here, so the load fails and reports loadingError for owner 6.
        MaxRewardedAd ad = ApplovinBridge.createMaxRewardedAd("max-2", activity, 6L);
        ApplovinBridge.loadMaxRewardedAd(ad);
        assertEquals(List.of("6 loadingError max-2"), heard());
        ApplovinBridge.showMaxRewardedAd(ad);
        // Calls with a null ad, and with the never-loaded ad, add no lines, so the list still
        // holds only the single loadingError.
        ApplovinBridge.showMaxRewardedAd(null);
        ApplovinBridge.loadMaxRewardedAd(null);
        ApplovinBridge.destroyMaxRewardedAd(null);
        ApplovinBridge.destroyMaxRewardedAd(ad);
        assertEquals(List.of("6 loadingError max-2"), heard());
    }

    @Test
    public void levelPlayInitReportsTheStoredConsentAndAdsLoadOnlyAfterIt() {
        // A rewarded load before init fails at once with loadingError, and is not retried when
        // init later succeeds.
        IronSourceBridge.loadRewardedAd(IronSourceBridge.createRewardedAd("rw-0", activity, 1L));
        IronSourceBridge.init(activity, "app-key", true, 1L);
        // With no consent stored, init reports false for both the consent value and whether
        // consent was ever set.
        assertEquals(List.of("1 loadingError rw-0", "initialized false false"), heard());
        Natives.calls.clear();
        IronSourceBridge.setHasUserConsent(true, activity);
        // After setHasUserConsent(true), a second init reports true true and passes the consent on
        // to LevelPlay.
        IronSourceBridge.init(activity, "app-key", false, 1L);
        assertEquals(List.of("initialized true true"), heard());
        assertTrue(LevelPlay.getConsent());

        Natives.calls.clear();
        // An empty app key makes init record nothing at all.
        IronSourceBridge.init(activity, "", false, 1L);
        assertTrue(heard().isEmpty());
    }

    @Test
    public void aSegmentTakesOnlyTheFieldsPastTheirSentinels() {
        // A segment set before init is not kept: LevelPlay still has none.
        IronSourceBridge.setSegment("early", 30, 5, 9.99, true, 1, 1700000000000L);
        assertNull(LevelPlay.getSegment());
        IronSourceBridge.init(activity, "app-key", false, 1L);
        heard();
        IronSourceBridge.setSegment("whales", 30, 5, 9.99, true, 1, 1700000000000L);
        // Every argument here is at its "unset" value, so nothing is overwritten and the earlier
        // name, level, total, paying flag and date survive. The age and gender arguments appear
        // under customs, next to the custom key added below.
        IronSourceBridge.setSegment("", 0, -1, -1, false, 0, 0);
        IronSourceBridge.setSegmentCustomKey("city", "Riga");
        assertEquals("segment=whales, level=5, userCreationDate=1700000000000, iapTotal=9.99, paying=true, "
                + "customs={age=30, city=Riga, gender=male}", LevelPlay.getSegment().toString());
    }

    @Test
    public void rewardedAndInterstitialAdsSignalTheirOwnImpressionsOnly() {
        IronSourceBridge.init(activity, "app-key", false, 1L);
        // Owners 2 and 3 are the ads under test. "rw-other" with owner 6 is created but never
        // loaded, and must hear nothing when "rw" is shown.
        Object rewarded = IronSourceBridge.createRewardedAd("rw", activity, 2L);
        Object interstitial = IronSourceBridge.createInterstitialAd("in", activity, 3L);
        IronSourceBridge.createRewardedAd("rw-other", activity, 6L);
        IronSourceBridge.loadRewardedAd(rewarded);
        IronSourceBridge.loadInterstitialAd(interstitial);
        heard();
        Natives.calls.clear();
        IronSourceBridge.showRewardedAd(rewarded);
        assertEquals(List.of("2 displayed rw", "2 revenuePaid rw" + REVENUE, "2 rewarded rw 1.0 reward 0.0", "2 hidden rw"), heard());
        Natives.calls.clear();
        IronSourceBridge.showInterstitialAd(interstitial);
        // The second show of the same interstitial adds nothing, because once hidden the ad is no
        // longer loaded. Only one displayed/revenuePaid/hidden group appears.
        IronSourceBridge.showInterstitialAd(interstitial);
        assertEquals(List.of("3 displayed in", "3 revenuePaid in" + REVENUE, "3 hidden in"), heard());

        Natives.calls.clear();
        IronSourceBridge.destroyRewardedAd(rewarded);
        IronSourceBridge.destroyInterstitialAd(interstitial);
        // Loads on destroyed ads are ignored: no loaded or loadingError lines.
        IronSourceBridge.loadRewardedAd(rewarded);
        IronSourceBridge.loadInterstitialAd(interstitial);
        assertTrue(heard().isEmpty());

        // New ads reuse the unit ids "rw" and "in" with fresh owners 7 and 8. Only the new owners
        // appear in the lines that follow.
        rewarded = IronSourceBridge.createRewardedAd("rw", activity, 7L);
        interstitial = IronSourceBridge.createInterstitialAd("in", activity, 8L);
        IronSourceBridge.loadRewardedAd(rewarded);
        IronSourceBridge.loadInterstitialAd(interstitial);
        heard();
        Natives.calls.clear();
        IronSourceBridge.showRewardedAd(rewarded);
        IronSourceBridge.showInterstitialAd(interstitial);
        assertEquals(List.of("7 displayed rw", "7 revenuePaid rw" + REVENUE, "7 rewarded rw 1.0 reward 0.0", "7 hidden rw",
                "8 displayed in", "8 revenuePaid in" + REVENUE, "8 hidden in"), heard());
    }

    @Test
    public void bannersSitAtTheirEdgeAndShowHideAndDestroy() {
        IronSourceBridge.init(activity, "app-key", false, 1L);
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        int layers = root.getChildCount();
        // The last argument picks the edge: 1 puts the banner at the top and 0 at the bottom, as
        // the gravity checks below confirm.
        LevelPlayBannerAdView top = (LevelPlayBannerAdView) IronSourceBridge.createBannerAd("top", activity, 4L, 1);
        IronSourceBridge.loadBannerAd(top);
        // The list still begins with the init line because nothing drained it after init. Loading
        // a banner also displays it and reports revenue.
        assertEquals(List.of("initialized false false", "4 loaded top", "4 displayed top", "4 revenuePaid top" + REVENUE), heard());
        LevelPlayBannerAdView bottom = (LevelPlayBannerAdView) IronSourceBridge.createBannerAd("bottom", activity, 5L, 0);
        heard();
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);

        IronSourceBridge.hideBannerAd(top);
        heard();
        assertEquals(View.GONE, top.getVisibility());
        IronSourceBridge.showBannerAd(top);
        heard();
        assertEquals(View.VISIBLE, top.getVisibility());

        Natives.calls.clear();
        IronSourceBridge.destroyBannerAd(top);
        // Loading a destroyed banner is ignored, and destroying has already detached it from its
        // parent.
        IronSourceBridge.loadBannerAd(top);
        assertTrue(heard().isEmpty());
        assertNull(top.getParent());
        IronSourceBridge.loadBannerAd(IronSourceBridge.createBannerAd("top", activity, 9L, 1));
        assertEquals(List.of("9 loaded top", "9 displayed top", "9 revenuePaid top" + REVENUE), heard());
        // Only the unloaded bottom banner and the new top banner remain; the destroyed one was
        // removed. The root therefore gains exactly two children.
        assertEquals(layers + 2, root.getChildCount());
    }

    @Test
    public void appsFlyerStartsWithConversionDataAndDeepLinks() {
        ShadowLog.clear();
        // The third argument true shows up as isFirstLaunch in the first conversionData line. The
        // five trailing spaces are five empty strings for campaign, media source, ad, ad set and
        // ad group.
        AppsFlyerBridge.init(activity, "dev-key", true, 9L);
        assertEquals(List.of("initialized 9", "conversionData 9 true true     "), heard());
        assertTrue(AppsFlyerLib.getInstance().getAdditionalData().containsKey("app_instance_id"));
        MainActivity linked = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cafe://open?deep_link_value=bakery"))).setup().get();
        AppsFlyerBridge.init(linked, "dev-key", false, 9L);
        // Index 3 is this second init's conversionData line, after init 9, conversionData and init
        // 9. The launch flag passed here (false) appears as isFirstLaunch.
        assertEquals("conversionData 9 true false     ", heard().get(3));
        // The activity without a link logs "Deep link not found". The linked one routes to its
        // deep_link_value, "bakery".
        assertTrue(logged("Deep link not found"));
        assertTrue(logged("The DeepLink will route to: bakery"));

        Natives.calls.clear();
        // An empty dev key gives no native lines, only a log entry that begins with "Launch
        // failed".
        AppsFlyerBridge.init(activity, "", false, 9L);
        assertTrue(heard().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerBridge").stream().anyMatch(log -> log.msg.startsWith("Launch failed")));
    }

    // Matches the whole message exactly, and only among entries tagged AppsFlyerBridge.
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("AppsFlyerBridge").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void appsFlyerLogsEventsAndRevenueAndStops() {
        AppsFlyerBridge.init(activity, "dev-key", false, 9L);
        heard();
        ShadowLog.clear();
        AppsFlyerBridge.logEvent(activity, "af_purchase", Map.of("af_revenue", 1.99));
        // The event's success log is written from a posted callback, so the looper must run before
        // the check.
        heard();
        assertTrue(logged("Event sent successfully"));

        // The lower-case names map to their networks. "IronSource" with capitals falls through to
        // CUSTOM_MEDIATION, which shows the match is case-sensitive.
        Map<String, MediationNetwork> names = Map.of("ironsource", MediationNetwork.IRONSOURCE, "applovinmax",
                MediationNetwork.APPLOVIN_MAX, "googleadmob", MediationNetwork.GOOGLE_ADMOB, "fyber", MediationNetwork.FYBER,
                "unity", MediationNetwork.UNITY, "IronSource", MediationNetwork.CUSTOM_MEDIATION);
        names.forEach((name, network) -> {
            AppsFlyerBridge.logAdRevenue("network", name, "USD", 0.01, Map.of());
            assertEquals(network, AppsFlyerLib.getInstance().getLastAdRevenue().getMediationNetwork());
        });

        AppsFlyerBridge.stop(activity);
        assertTrue(AppsFlyerLib.getInstance().isStopped());
    }
}
