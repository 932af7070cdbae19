/*
 * Robolectric tests for sign-in. FirebaseRestAuth signs in anonymously over REST against a local
 * IdentityServer, and FirebaseAuthHelper runs Facebook logins through MainActivity's activity
 * results. Before each test, the server is started and FirebaseRestAuth's singleton is cleared, so
 * every getInstance builds a new object from stored state. Sign-in results arrive off the test's
 * own flow, so await() and awaitNativeCall() idle the main looper and sleep until the task
 * completes or a native line appears. The Bridge and AuthHelper shadows record what the native
 * side receives.
 */
package com.velraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.internal.InternalAuthProvider;
import com.velraro.cafe.MainActivity;

import identity.IdentityServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velraro", shadows = {Natives.Bridge.class, Natives.AuthHelper.class})
public class SignInTest {
    // The key the identity server accepts in start(). The refusal test makes it accept a different
    // key and then restores this one.
    private static final String API_KEY = "local-placeholder-api-key";
    private Context context;

    @Before
    public void start() throws Exception {
        Natives.calls.clear();
        IdentityServer.start(API_KEY);
        // Without clearing the singleton, a signed-in instance from an earlier test would make
        // signInAnonimously fail with "Please sign out before sign in".
        ReflectionHelpers.setStaticField(FirebaseRestAuth.class, "sAuth", null);
        context = RuntimeEnvironment.getApplication();
    }

    // Polls up to 1000 times with 10 ms sleeps, about ten seconds. It returns the task even if it
    // is still incomplete, so a timeout shows up as a failure when the result is read.
    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        for (int i = 0; i < 1000 && !task.isComplete(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return task;
    }

    private static void awaitNativeCall() throws InterruptedException {
        for (int i = 0; i < 1000 && Natives.calls.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void anonymousSignInGivesTheServersUidUntilSignOut() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirebaseRestAuth.signInAnonimouslyStatic(activity);
        awaitNativeCall();
        // The parameter is empty, which leaves a trailing space after the message name.
        assertEquals("FirebaseRestAuthSignedIn ", Natives.calls.get(0));
        assertEquals(32, activity.obtainValue("firebaseRestAuthUid").length());

        Task<?> again = FirebaseRestAuth.getInstance(context).signInAnonimously();
        // A second sign-in while signed in fails at once with a task exception; no server call is
        // awaited.
        assertEquals("Please sign out before sign in", again.getException().getMessage());

        List<String> heard = new ArrayList<>();
        FirebaseRestAuth.getInstance(context).addIdTokenListener(result -> heard.add(result.getToken()));
        FirebaseRestAuth.signOutStatic(context);
        assertEquals("", activity.obtainValue("firebaseRestAuthUid"));
        // Signing out notifies each id-token listener once, with a null token.
        assertEquals(Collections.singletonList(null), heard);
        // A new instance still returns an empty uid, which shows the sign-out was stored and not
        // only held in memory.
        ReflectionHelpers.setStaticField(FirebaseRestAuth.class, "sAuth", null);
        assertEquals("", activity.obtainValue("firebaseRestAuthUid"));
    }

    @Test
    public void aRefusedSignInReachesTheNativeSideAsAnError() throws Exception {
        IdentityServer.acceptApiKey("another-key");
        try {
            FirebaseRestAuth.signInAnonimouslyStatic(context);
            awaitNativeCall();
        } finally {
            // Restoring the accepted key in finally keeps later tests working even if this one
            // fails.
            IdentityServer.acceptApiKey(API_KEY);
        }
        assertEquals("FirebaseRestAuthError ", Natives.calls.get(0));
        // A refused sign-in leaves no uid.
        assertNull(FirebaseRestAuth.getInstance(context).getUid());
    }

    @Test
    public void tokensAreCachedRefreshedOnDemandAndKeptAcrossRestarts() throws Exception {
        FirebaseRestAuth auth = FirebaseRestAuth.getInstance(context);
        // Asking for a token before sign-in fails at once.
        assertEquals("Please sign in before trying to get a token", auth.getAccessToken(false).getException().getMessage());
        await(auth.signInAnonimously());
        List<String> heard = new ArrayList<>();
        auth.addIdTokenListener(result -> heard.add(result.getToken()));

        // A non-forced read returns the cached token without notifying listeners. A forced refresh
        // fetches a new one and notifies them, so the listener hears only the refreshed token.
        String cached = auth.getAccessToken(false).getResult().getToken();
        String refreshed = await(auth.getAccessToken(true)).getResult().getToken();
        assertNotEquals(cached, refreshed);
        assertEquals(List.of(refreshed), heard);

        ReflectionHelpers.setStaticField(FirebaseRestAuth.class, "sAuth", null);
        FirebaseRestAuth restarted = FirebaseRestAuth.getInstance(context);
        // A rebuilt instance gets the uid and the refreshed token back from storage.
        assertEquals(auth.getUid(), restarted.getUid());
        assertEquals(refreshed, restarted.getAccessToken(false).getResult().getToken());
    }

    @Test
    public void firebaseGetsItsAuthProviderFromTheRegistrar() {
        // Clears existing Firebase apps so initializeApp creates a new default app in this test.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:0:android:0").setProjectId("cafe").setApiKey(API_KEY).build());
        // Firebase's internal auth provider is the same FirebaseRestAuth instance, supplied
        // through its component registrar.
        assertSame(FirebaseRestAuth.getInstance(context), app.get(InternalAuthProvider.class));
    }

    private static Intent facebookLogin(MainActivity activity) {
        // The helper starts the Facebook login screen for a result. The intent is returned so the
        // test can answer it.
        FirebaseAuthHelper.obtainFacebookAccessTokenAndSignIn();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        return login;
    }

    @Test
    public void aFacebookLoginSignsIntoFirebaseUntilSignOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).receiveResult(facebookLogin(activity), Activity.RESULT_OK,
                new Intent().putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "facebook-token"));
        ShadowLooper.idleMainLooper();
        // Each answered login first releases the sign-in counter, then reports success once
        // Firebase sign-in completes on the looper.
        assertEquals(List.of("derefSignInCounter", "signedIn"), Natives.calls);
        assertNotNull(FirebaseAuth.getInstance().getUid());

        FirebaseAuthHelper.signOutAfterObtainFacebookAccessTokenAndSignIn();
        assertNull(FirebaseAuth.getInstance().getUid());
        assertNull(LoginManager.getInstance().getCurrentAccessToken());
    }

    @Test
    public void aFacebookSignInStillEndsWhenTheGameIsLeftMeanwhile() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(game.get()).receiveResult(facebookLogin(game.get()), Activity.RESULT_OK,
                new Intent().putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "facebook-token"));
        // Pausing and stopping the game before the looper runs does not stop the sign-in: both
        // lines still arrive.
        game.pause().stop();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("derefSignInCounter", "signedIn"), Natives.calls);
    }

    @Test
    public void aCancelledOrTokenlessFacebookLoginIsAnError() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A cancelled login reports "User canceled". An OK result without an access token reports
        // "Unknown error". Both use code 1.
        shadowOf(activity).receiveResult(facebookLogin(activity), Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(facebookLogin(activity), Activity.RESULT_OK, new Intent());
        assertEquals(List.of("derefSignInCounter", "error 1 User canceled", "derefSignInCounter", "error 1 Unknown error"),
                Natives.calls);
        assertFalse(Natives.calls.contains("signedIn"));
    }

    @Test
    public void theSignInScreensResultDecidesByItsCode() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both results carry no data. RESULT_OK alone counts as signed in, and RESULT_CANCELED
        // gives "Unknown error" rather than "User canceled".
        activity.onActivityResult(1234242, Activity.RESULT_OK, null);
        activity.onActivityResult(1234242, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("derefSignInCounter", "signedIn", "derefSignInCounter", "error 1 Unknown error"), Natives.calls);
    }
}
