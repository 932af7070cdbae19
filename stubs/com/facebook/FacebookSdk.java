/* Stand-in for the Facebook SDK (a sign-in service that can't be had here): remembers that it was initialized. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sContext;

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
