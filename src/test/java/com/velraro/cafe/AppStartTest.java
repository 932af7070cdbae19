/*
 * Boots the app under Robolectric and checks in one pass that the app's Application subclass ran
 * and the Adjust purchase config holds the expected token. It then checks that MainActivity
 * reaches the resumed state, full screen with no title bar, and that a ConnectivityReceiver is
 * registered on the application. Last, it checks that the Facebook SDK is initialised and that
 * obtainValue reports the app store as ready.
 */
package com.velraro.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Window;
import android.view.WindowManager;

import com.adjust.sdk.purchase.AdjustPurchase;
import com.facebook.FacebookSdk;
import com.velraro.ConnectivityReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsFullScreenWithItsServicesUp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        // With the AdjustPurchase stub, getConfig returns whatever init was given and null before
        // it, so if init never ran this line fails with a NullPointerException rather than a
        // mismatch.
        assertEquals("YOUR_ADJUST_APP_TOKEN", AdjustPurchase.getConfig().getAppToken());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.isResumed());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof ConnectivityReceiver));
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("true", activity.obtainValue("appStoreReady"));
    }
}
