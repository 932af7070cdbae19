/*
 * Forwards plain messages and purchase results from Java into native code, logging each one under
 * the caller's tag first.
 */
package com.velraro;

import android.util.Log;

public class NativeBridgeCallback {
    public static void messageReceived(final String tag, final String message, final String param) {
        Log.d(tag, "NativeBridgeCallback.messageReceived: " + message + " " + param);
        // If the native library is not loaded, the link error is printed and swallowed, so the
        // Java caller carries on but the message never reaches native code.
        try {
            nativeMessageReceived(message, param);
        }
        catch (final UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
    }

    public static void purchaseMessageReceived(final String tag, final String price, final String currency, final String purchaseData, final String purchaseDataSignature) {
        Log.d(tag, "NativeBridgeCallback.purchaseMessageReceived: " + price + " " + currency + " " + purchaseData + " " + purchaseDataSignature);
        // The purchase data and its signature are passed through unchanged, with the same
        // link-error handling as above.
        try {
            nativePurchaseMessageReceived(price, currency, purchaseData, purchaseDataSignature);
        }
        catch (final UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
    }

    private static native void nativeMessageReceived(final String message, final String param);
    private static native void nativePurchaseMessageReceived(final String price, final String currency, final String purchaseData, final String purchaseDataSignature);
}
