/*
 * Drives MainActivity's obtainValue and sendNativeBridgeMessage through Robolectric to check
 * device and app values, root detection from build tags, the offline case, URL and store links,
 * and the network-state calls made to native code. The config instruments the com.velraro package
 * and installs Natives.Bridge as a shadow. Natives.calls is the static list the connectivity test
 * reads for those calls. Each test starts from a cleared list and a freshly set-up activity, and
 * device values are set through ShadowBuild and Settings.Secure before they are read.
 */
package com.velraro.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.velraro.Natives;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velraro", shadows = Natives.Bridge.class)
public class DeviceLinksConnectivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // Cleared before setup rather than after, so calls made while the activity starts stay
        // visible, while calls left in the static list by earlier tests in the same JVM do not.
        Natives.calls.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void deviceAndAppValuesComeFromTheDeviceAndPackage() {
        ShadowBuild.setModel("Pixel 9");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        assertEquals(2, activity.obtainValue("deviceLang").length());
        assertEquals("US", activity.obtainValue("deviceRegion"));
        // Both the name and the name code are expected to equal the model set just above.
        assertEquals("Pixel 9", activity.obtainValue("deviceName"));
        assertEquals("Pixel 9", activity.obtainValue("deviceNameCode"));
        assertEquals("a1b2c3", activity.obtainValue("deviceId"));
        assertEquals("1.1.1", activity.obtainValue("versionName"));
        assertEquals("37", activity.obtainValue("versionCode"));
        // Compared with the host JVM's os.arch, since Robolectric runs on the host machine and not
        // on a device.
        assertEquals(System.getProperty("os.arch"), activity.obtainValue("cpuArch"));
        assertEquals(Integer.toString(Build.VERSION.SDK_INT), activity.obtainValue("osSdk"));
        assertEquals("true", activity.obtainValue("isNetEnabled"));
        // Without test-keys in the build tags, jbTest is false; the next test adds them.
        assertEquals("false", activity.obtainValue("jbTest"));
        assertEquals("false", activity.obtainValue("hasTopNotch"));
        assertEquals("false", activity.obtainValue("ds::checkInstalledDSCards"));
        // Only the shape is checked: four comma-separated non-negative integers, such as 0,0,0,0.
        assertTrue(activity.obtainValue("safeArea").matches("\\d+,\\d+,\\d+,\\d+"));
        // An unknown key gives an empty string, not null.
        assertEquals("", activity.obtainValue("noSuchKey"));
    }

    @Test
    public void aTestKeysBuildCountsAsRooted() {
        // test-keys anywhere in the comma-separated tag list is enough; release-keys beside it
        // doesn't change the answer.
        ShadowBuild.setTags("release-keys,test-keys");
        assertEquals("true", activity.obtainValue("jbTest"));
    }

    @Test
    public void withoutANetworkTheDeviceIsOffline() {
        // A null active network is the no-network case, in contrast to the connected network the
        // default setup reports above.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("false", activity.obtainValue("isNetEnabled"));
    }

    @Test
    public void openUrlViewsTheUrl() {
        // The params string here is the URL itself, with no ~~json~~ prefix, and the started
        // intent must be a plain ACTION_VIEW on it.
        activity.sendNativeBridgeMessage("openUrl", "https://example.com/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/news", started.getDataString());
    }

    /**
     * Registers an activity that handles ACTION_VIEW for one scheme, so intents of that scheme
     * resolve; for example, "browser" gives component org.example.browser with class
     * org.example.browser.View.
     */
    private void installViewer(String name, String scheme) {
        ComponentName viewer = new ComponentName("org.example." + name, "org.example." + name + ".View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is required because implicit intents passed to startActivity carry it,
        // and a filter without it would not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void rateAppOpensTheStoreAppOrElseTheWebStore() {
        // With activity checking on, Robolectric throws ActivityNotFoundException when nothing
        // resolves an intent, as a device would, so the intent recorded below depends on which
        // viewers are installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        installViewer("browser", "https");

        // With only an https viewer, the market link has no handler, and the expected result is
        // the web store URL built from the package name.
        activity.sendNativeBridgeMessage("rateApp", "");
        assertEquals("https://play.google.com/store/apps/details?id=com.velraro.cafe",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once a market handler exists, the market link is expected instead of the web URL.
        installViewer("store", "market");
        activity.sendNativeBridgeMessage("rateApp", "");
        assertEquals("market://details?id=com.velraro.cafe", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void connectivityChangesReachTheNativeSide() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A DISCONNECTED wifi network stands for lost connectivity; the broadcast below reaches
        // the registered ConnectivityReceiver.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it must be idled before the recorded
        // native calls are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(Natives.calls.contains("networkStateChanged NOINET"));

        // Cleared so the NOINET call from the disconnected case can't satisfy or spoil the checks
        // that follow.
        Natives.calls.clear();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // When connected, the argument is empty, so the call reads "networkStateChanged " with
        // nothing after the space; when disconnected, it carries NOINET.
        assertTrue(Natives.calls.contains("networkStateChanged "));
        assertTrue(!Natives.calls.contains("networkStateChanged NOINET"));
    }
}
