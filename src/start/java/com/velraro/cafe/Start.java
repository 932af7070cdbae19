package com.velraro.cafe;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.velraro.FirebaseRestAuth;

import identity.IdentityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its host does, in Robolectric: the Application from the manifest, Firebase, then MainActivity
 * through create, start and resume, and an anonymous sign-in against the identity server stand-in. It prints the answers the native side reads at start and asserts nothing. The
 * game's native code is not here, so its native methods are no-ops (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velraro")
public class Start {
    private static final String[] START_KEYS = {"deviceLang", "deviceRegion", "deviceName", "deviceNameCode", "deviceId",
            "versionName", "versionCode", "cpuArch", "osSdk", "isNetEnabled", "jbTest", "hasTopNotch",
            "ds::checkInstalledDSCards", "isNotificationEnabled", "safeArea", "firebaseRestAuthUid", "appStoreReady"};

    @Test
    public void start() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(application, new FirebaseOptions.Builder()
                .setApplicationId("1:0:android:0").setProjectId("cafe").setApiKey("local-placeholder-api-key").build());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IdentityServer.start("local-placeholder-api-key");
        FirebaseRestAuth.signInAnonimouslyStatic(activity);
        for (int i = 0; i < 1000 && FirebaseRestAuth.getInstance(activity).getUid() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        System.out.println("Application: " + application.getClass().getName());
        System.out.println("MainActivity resumed: " + activity.isResumed());
        for (String key : START_KEYS) {
            System.out.println("obtainValue(" + key + ") = " + activity.obtainValue(key));
        }
    }
}
