/*
 * Keeps a Firebase user signed in through the REST sign-up and secure-token endpoints, and serves
 * as the InternalAuthProvider that other Firebase code asks for ID tokens. getInstance builds one
 * shared instance, which reads the API key from manifest meta-data and restores the uid, tokens
 * and expiry deadline from SharedPreferences. signInAnonimously and getAccessToken post JSON
 * through a Volley queue. On success they store the new fields, save them and notify the
 * registered IdTokenListeners. Results are returned as Play Services Tasks that the Volley
 * callbacks complete later.
 */
package com.velraro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.internal.IdTokenListener;
import com.google.firebase.auth.internal.InternalAuthProvider;
import com.google.firebase.internal.InternalTokenResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseRestAuth implements InternalAuthProvider
{
    /**
     * The method has three outcomes. It fails at once when signed out. It returns the cached token
     * while the deadline lies ahead and no refresh is forced. Otherwise it trades the stored
     * refresh token for a new one.
     */
    @Override
    public Task<GetTokenResult> getAccessToken(boolean forceRefresh)
    {
        final TaskCompletionSource<GetTokenResult> taskCompletionSource = new TaskCompletionSource();

        // A null mUid is the signed-out state.
        if (mUid == null)
        {
            taskCompletionSource.trySetException(new FirebaseException("Please sign in before trying to get a token"));
        }
        else if (!forceRefresh && System.currentTimeMillis() < mExpiresIn)
        {
            Log.d(TAG, "getAccessToken");
            // The claims map is always empty, so callers reading claims from this result find
            // none.
            taskCompletionSource.trySetResult(new GetTokenResult(mIdToken, new HashMap<String, Object>()));
        }
        else
        {
            // Refresh old token
            String requestUrl = "https://securetoken.googleapis.com/v1/token?key=" + API_KEY;
            JSONObject requestBody = new JSONObject();
            try
            {
                requestBody.put("grant_type", "refresh_token");
                requestBody.put("refresh_token", mRefreshToken);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // The secure-token response uses snake_case names (user_id, id_token, expires_in),
            // unlike the camelCase names of the sign-up response below.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestUrl, requestBody,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            try
                            {
                                mUid = response.getString("user_id");
                                mIdToken = response.getString("id_token");
                                mRefreshToken = response.getString("refresh_token");
                                // expires_in is in seconds and is turned into an absolute deadline
                                // in milliseconds; for example, 3600 gives now plus 3,600,000 ms.
                                mExpiresIn = System.currentTimeMillis() + response.getInt("expires_in") * 1000;

                                // The fields are saved before listeners run, so anything a
                                // listener triggers sees the same state that a restart would load.
                                save();
                                notifyListeners();

                                // DEBUG
                                Log.d(TAG, "getAccessToken (refreshed)");
                                taskCompletionSource.trySetResult(new GetTokenResult(mIdToken, new HashMap<String, Object>()));
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                // A missing field fails the task. Fields assigned before the
                                // failing one are kept in memory, but they are not saved.
                                taskCompletionSource.trySetException(e);
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            error.printStackTrace();
                            // Network or HTTP errors fail the task and leave the stored tokens
                            // untouched.
                            taskCompletionSource.trySetException(error);
                        }
                    });

            // The request runs asynchronously, so the task returned below is still pending at that
            // point.
            requestQueue.add(request);
        }

        return taskCompletionSource.getTask();
    }

    @Override
    public String getUid()
    {
        return mUid;
    }

    @Override
    public void addIdTokenListener(IdTokenListener idTokenListener)
    {
        // Duplicates are not checked; a listener added twice is notified twice, and remove drops
        // one occurrence at a time.
        mListeneres.add(idTokenListener);
    }

    @Override
    public void removeIdTokenListener(IdTokenListener idTokenListener)
    {
        mListeneres.remove(idTokenListener);
    }

    /**
     * Sign-in works only from the signed-out state; a second call while signed in fails without
     * contacting the server.
     */
    public Task<JSONObject> signInAnonimously()
    {
        final TaskCompletionSource<JSONObject> taskCompletionSource = new TaskCompletionSource<JSONObject>();

        if (mUid == null)
        {
            String requestUrl = "https://identitytoolkit.googleapis.com/v1/accounts:signUp?key=" + API_KEY;
            JSONObject requestBody = new JSONObject();
            try
            {
                // returnSecureToken asks the endpoint to include the ID token, refresh token and
                // expiry in its reply.
                requestBody.put("returnSecureToken", true);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestUrl, requestBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            try
                            {
                                mUid = response.getString("localId");
                                mIdToken = response.getString("idToken");
                                mRefreshToken = response.getString("refreshToken");
                                // org.json's getInt also accepts a numeric string, so expiresIn
                                // parses whether it arrives quoted or as a number.
                                mExpiresIn = System.currentTimeMillis() + response.getInt("expiresIn") * 1000;

                                save();
                                notifyListeners();

                                taskCompletionSource.trySetResult(response);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                taskCompletionSource.trySetException(e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            error.printStackTrace();
                            taskCompletionSource.trySetException(error);
                        }
                    });

            requestQueue.add(request);
        }
        else
        {
            taskCompletionSource.trySetException(new FirebaseException("Please sign out before sign in"));
        }

        return taskCompletionSource.getTask();
    }

    /**
     * mUid and the ID token are cleared and saved, so a restart stays signed out, and listeners
     * hear a null token. The refresh token and the deadline are left as they are.
     */
    public void signOut()
    {
        mUid = null;
        mIdToken = null;
        save();
        notifyListeners();
    }

    private void notifyListeners()
    {
        Log.d(TAG, "notifyListeners");

        for (IdTokenListener l : mListeneres)
        {
            // A fresh result wraps the current token for each listener; after signOut that token
            // is null.
            l.onIdTokenChanged(new InternalTokenResult(mIdToken));
        }
    }

    private void save()
    {
        SharedPreferences.Editor editor = mSharedPref.edit();

        editor.putString("mUid", mUid);
        editor.putString("mIdToken", mIdToken);
        editor.putString("mRefreshToken", mRefreshToken);
        editor.putLong("mExpiresIn", mExpiresIn);
        // commit writes synchronously, so the preferences hold the new state before save returns.
        editor.commit();
    }

    private void load()
    {
        // Missing keys fall back to null and 0, which read as signed out and already expired.
        mUid = mSharedPref.getString("mUid", null);
        mIdToken = mSharedPref.getString("mIdToken", null);
        mRefreshToken = mSharedPref.getString("mRefreshToken", null);
        mExpiresIn = mSharedPref.getLong("mExpiresIn", 0);

        // Listeners are told only about a token that is still within its deadline.
        if (mIdToken != null && System.currentTimeMillis() < mExpiresIn)
        {
            notifyListeners();
        }
    }

    /**
     * The outcome of sign-in is reported to NativeBridgeCallback as a FirebaseRestAuthSignedIn or
     * FirebaseRestAuthError message with an empty payload.
     */
    public static void signInAnonimouslyStatic(Context activity)
    {
        FirebaseRestAuth.getInstance(activity).signInAnonimously()
                .addOnSuccessListener(new OnSuccessListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject)
                    {
                        Log.d(TAG, "Firebase auth signInAnonimously succeeded");
                        NativeBridgeCallback.messageReceived(TAG, "FirebaseRestAuthSignedIn", "");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e)
                    {
                        Log.d(TAG, "Firebase auth signInAnonimously error");
                        NativeBridgeCallback.messageReceived(TAG, "FirebaseRestAuthError", "");
                    }
                });
    }

    public static void signOutStatic(Context context)
    {
        FirebaseRestAuth.getInstance(context).signOut();
    }

    /**
     * The instance is created lazily on the first call, and only that first context is used; later
     * contexts are ignored.
     */
    public static FirebaseRestAuth getInstance(Context context)
    {
        if (sAuth == null)
        {
            Log.d(TAG, "GetInstance");
            sAuth = new FirebaseRestAuth(context);
        }

        return sAuth;
    }

    private FirebaseRestAuth(Context context)
    {
        Bundle bundle = null;
        try
        {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = app.metaData;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // The key comes from the application's meta-data entry of this name. If it is absent, an
        // IllegalArgumentException is thrown, so getInstance throws and sAuth stays null.
        API_KEY = bundle.getString("com.velraro.FirebaseRestAuth.API_KEY");
        if (API_KEY == null)
        {
            throw new IllegalArgumentException("FirebaseRestAuth.API_KEY not found");
        }

        requestQueue = Volley.newRequestQueue(context);

        mSharedPref = context.getSharedPreferences("FirebaseRestAuth", Context.MODE_PRIVATE);

        // load runs last because it needs mSharedPref, which is set just above.
        load();
    }

    private static final String TAG = "FirebaseRestAuth";
    private static FirebaseRestAuth sAuth = null;

    /**
     * The key is appended as the key query parameter to both endpoint URLs.
     */
    private final String API_KEY;
    private RequestQueue requestQueue;
    private SharedPreferences mSharedPref;

    private String mUid;
    private String mIdToken;
    private String mRefreshToken;
    /**
     * mExpiresIn holds an absolute wall-clock deadline in milliseconds, not a duration, and is
     * compared directly with System.currentTimeMillis().
     */
    private long mExpiresIn;

    /**
     * These listeners are called on every sign-in, refresh and sign-out, and by load when it
     * restores an unexpired token.
     */
    private List<IdTokenListener> mListeneres = new ArrayList<IdTokenListener>();
}
