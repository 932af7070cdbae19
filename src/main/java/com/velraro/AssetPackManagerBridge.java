/*
 * Tracks one Play Asset Delivery pack for native code, identified by the nativePointer handle.
 * init reports the pack path at once if the pack is already present. It also registers a listener
 * that turns this pack's status updates into native calls for path ready, progress or failure, and
 * returns that listener so done can unregister it. startDownloading requests the fetch; its
 * progress then arrives through the listener, and only a failed request is reported directly. init
 * should therefore come before startDownloading. removeDownloadedPack deletes the pack and only
 * logs the outcome.
 */
package com.velraro;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.List;

public class AssetPackManagerBridge {

    private static final String LOG_TAG = "Velraro AssetPackManagerBridge";

    /**
     * When the pack is already installed, nativeOnPathReady fires here before the listener exists,
     * and it can fire again later from COMPLETED, so native code may receive the path twice.
     */
    public static AssetPackStateUpdateListener init(Activity activity, long nativePointer, String packName) {
        AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(activity);
        AssetPackLocation location = assetPackManager.getPackLocation(packName);
        if (location != null)
            nativeOnPathReady(nativePointer, location.assetsPath());

        AssetPackStateUpdateListener listener = new AssetPackStateUpdateListener() {
            @Override
            public void onStateUpdate(AssetPackState state) {
                // The manager delivers updates for every pack to each listener, so updates for
                // other pack names are ignored.
                if (!state.name().equals(packName)) {
                    Log.d(LOG_TAG, "Skip " + state.name());
                    return;
                }
                switch (state.status()) {
                    // FAILED and CANCELED both end in nativeLoadingFailed; only FAILED logs the
                    // error code.
                    case AssetPackStatus.FAILED:
                        Log.e(LOG_TAG, "FAILED " + state.errorCode());
                        nativeLoadingFailed(nativePointer, packName);
                        break;
                    case AssetPackStatus.CANCELED:
                        Log.e(LOG_TAG, "CANCELED");
                        nativeLoadingFailed(nativePointer, packName);
                        break;
                    case AssetPackStatus.PENDING:
                        Log.i(LOG_TAG, "PENDING " + packName);
                        break;
                    case AssetPackStatus.DOWNLOADING: {
                        // For example, 25,000,000 of 100,000,000 bytes gives 25.0, and the int
                        // cast truncates, so 99.7 becomes 99. A total of zero makes the double
                        // division give NaN or Infinity, which cast to 0 or Integer.MAX_VALUE.
                        double progress = 100.0 * state.bytesDownloaded() / state.totalBytesToDownload();
                        Log.i(LOG_TAG, "DOWNLOADING=" + String.format("%.2f", progress) + " of " + packName);
                        nativeSetProgress(nativePointer, (int)progress);
                        break;
                    }
                    case AssetPackStatus.TRANSFERRING:
                        Log.i(LOG_TAG, "TRANSFERRING " + packName);
                        // Transferring comes after the download, so progress is reported as
                        // complete.
                        nativeSetProgress(nativePointer, 100);
                        break;
                    case AssetPackStatus.COMPLETED:
                        Log.i(LOG_TAG, "COMPLETED " + packName);
                        // The location is read again because it exists only once the pack is
                        // installed; a null result is logged and native code is not told.
                        AssetPackLocation location = assetPackManager.getPackLocation(packName);
                        if (location != null)
                            nativeOnPathReady(nativePointer, location.assetsPath());
                        else
                            Log.e(LOG_TAG, "location is not ready!");
                        break;
                    // WAITING_FOR_WIFI falls through into the confirmation dialog as well, and the
                    // log text is the same for both cases. The dialog result is only logged; later
                    // status changes arrive through this listener.
                    case AssetPackStatus.WAITING_FOR_WIFI:
                    case AssetPackStatus.REQUIRES_USER_CONFIRMATION:
                        Log.i(LOG_TAG, "REQUIRES_USER_CONFIRMATION");
                        Task<Integer> dialogTask = assetPackManager.showConfirmationDialog(activity);
                        dialogTask.addOnCompleteListener(new OnCompleteListener<Integer>() {
                            @Override
                            public void onComplete(Task<Integer> task) {
                                Log.d(LOG_TAG, "showConfirmationDialog result " + (task.isSuccessful() ? task.getResult() : task.getException()));
                            }
                        });
                        break;
                    // NOT_INSTALLED and UNKNOWN are only logged and make no native call.
                    case AssetPackStatus.NOT_INSTALLED:
                        Log.i(LOG_TAG, "NOT_INSTALLED");
                        break;
                    case AssetPackStatus.UNKNOWN:
                        Log.i(LOG_TAG, "UNKNOWN");
                        break;
                }
            }
        };

        // The caller must keep the returned listener and pass that same object to done to stop
        // updates.
        assetPackManager.registerListener(listener);
        return listener;
    }

    public static void done(Context context, AssetPackStateUpdateListener assetPackStateUpdateListener) {
        AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(context);
        // Unregistering needs the exact listener instance that init returned.
        assetPackManager.unregisterListener(assetPackStateUpdateListener);
    }

    public static void startDownloading(Context context, long nativePointer, String packName) {
        AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(context);
        // Only this one pack is requested.
        Task<AssetPackStates> taskResult = assetPackManager.fetch(List.of(packName));

        taskResult.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
            @Override
            public void onComplete(Task<AssetPackStates> task) {
                Log.d(LOG_TAG, "fetch completed, " + task.isSuccessful());
                // Only a failed request is reported from here; download progress and completion
                // come through the listener that init registered.
                if (!task.isSuccessful()) // error
                    nativeLoadingFailed(nativePointer, packName);
            }
        });
    }

    /**
     * The outcome is only logged, and native code is never notified.
     */
    public static void removeDownloadedPack(Context context, long nativePointer, String packName) {
        AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(context);
        Task<Void> removePack = assetPackManager.removePack(packName);
        removePack.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.d(LOG_TAG, "removePack completed, " + task.isSuccessful());
            }
        });
    }

    /**
     * These are implemented in native code, and each receives the handle the caller supplied.
     */
    public static native void nativeOnPathReady(long nativePointer, String path);
    public static native void nativeLoadingFailed(long nativePointer, String packName);
    public static native void nativeSetProgress(long nativePointer, int percent);
}
