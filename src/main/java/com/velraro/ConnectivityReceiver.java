/*
 * Reports every connectivity broadcast to native code as a "networkStateChanged" message. The
 * value is "NOINET" when no active network is connected or connecting, and an empty string
 * otherwise.
 */
package com.velraro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting already counts as connected, so it clears the
        // "NOINET" state before it is fully up.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            isConnected = true;

        String state;
        if (!isConnected) {
            state = "NOINET";
        } else {
            state = "";
        }

        NativeBridgeCallback.messageReceived("ConnectivityReceiver", "networkStateChanged", state);
    }
}
