/* Stand-in for Firebase Analytics (a service that can't be had here): one app instance id per install, kept in preferences. */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAnalytics {
    private final SharedPreferences mPreferences;

    private FirebaseAnalytics(Context context) {
        mPreferences = context.getSharedPreferences("FirebaseAnalytics", Context.MODE_PRIVATE);
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context.getApplicationContext());
    }

    public Task<String> getAppInstanceId() {
        String id = mPreferences.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            mPreferences.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
