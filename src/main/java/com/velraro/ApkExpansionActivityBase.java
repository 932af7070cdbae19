/*
 * Makes sure the app's main expansion (OBB) file exists at the expected size, starts the
 * downloader service if it does not, and shows a progress screen while it downloads.
 * startDownloadingIfRequired is the entry point. It either opens the subclass activity and returns
 * true, or reports the file path to native code and returns false. While the activity is started,
 * a broadcast client updates the status text, shows the refresh button on later states, and on
 * completion finishes the activity and reports readiness. Subclasses must assign mStatusTextView
 * and mRefreshButton before this onCreate runs.
 */
package com.velraro;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.impl.BroadcastDownloaderClient;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;

public abstract class ApkExpansionActivityBase extends Activity {
    /**
     * Notification channel id handed to the downloader service each time it is started.
     */
    public static final String CHANNEL_ID = "downloader-channel";
    protected abstract long getObbFileSize();
    protected abstract String getBase64PublicKey();
    protected abstract String getTag();

    public static final byte[] SALT =
    {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    protected TextView mStatusTextView;
    protected ImageButton mRefreshButton;

    /**
     * Receives service broadcasts only between onStart and onStop, so updates sent while the
     * activity is stopped are not shown.
     */
    private final DownloaderClient mClient = new DownloaderClient();

    protected static boolean startDownloadingIfRequired(Context context, Class<?> activity, long size, String base64PublicKey) {
        // If the file is already present at the given size, no download starts and control falls
        // through to the ready report, returning false.
        if (!expansionFilesDelivered(context, size)) {
            Intent launchIntent = new Intent(context, activity);
            // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP brings an
            // existing download screen forward instead of stacking a second one.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            int startResult = 0;

            try {
                DownloadsDB.getDB(context).updateFlags(1);
                startResult = DownloaderService.startDownloadServiceIfRequired(context, CHANNEL_ID, pendingIntent, SALT, base64PublicKey);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // When a download is needed, readiness is reported later by DownloaderClient on
            // completion, not here. When the service reports no download is required, the file
            // counts as ready, just as when it was already present.
            if (startResult != DownloaderService.NO_DOWNLOAD_REQUIRED) {
                context.startActivity(launchIntent);
                // The DownloaderService has started downloading the files, show progress
                return true;
            }
        }

        notifyApkExpansionReady(context);

        return false;
    }

    /**
     * Builds the full save path of the main expansion file for the current versionCode. It returns
     * an empty string if the package lookup fails, and that same value is what
     * notifyApkExpansionReady sends.
     */
    public static String getExpansionFileName(Context context) {
        String toReturn = "";
        try {
            // Build the full path to the app's OBB file
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String fileName = Helpers.getExpansionAPKFileName(context, true, pInfo.versionCode);
            toReturn = Helpers.generateSaveFileName(context, fileName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * Looks up the main expansion file name for the current versionCode and checks it against the
     * expected size. A failed package lookup returns false, which leads the caller to try a
     * download.
     */
    private static boolean expansionFilesDelivered(Context context, long size) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String fileName = Helpers.getExpansionAPKFileName(context, true, pInfo.versionCode);

            Log.d(context.getPackageName(), "Check apk expansion delivered: " + getExpansionFileName(context));
            return Helpers.doesFileExist(context, fileName, size, true);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retries the whole check-and-start flow with the subclass's size and key, then hides the
        // button and resets the text to 0% until new progress arrives.
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApkExpansionActivityBase.startDownloadingIfRequired(ApkExpansionActivityBase.this, ApkExpansionActivityBase.this.getClass(), getObbFileSize(), getBase64PublicKey());
                mRefreshButton.setVisibility(View.GONE);
                mStatusTextView.setText("0%");
            }
        });
    }

    class DownloaderClient extends BroadcastDownloaderClient {
        @Override
        public void onDownloadStateChanged(int newState) {
            // Completion finishes the screen and reports the file path. States numbered above
            // STATE_COMPLETED show the library's message for that state and bring back the refresh
            // button. States below it change nothing here.
            if (newState == IDownloaderClient.STATE_COMPLETED) {
                finish();
                notifyApkExpansionReady(ApkExpansionActivityBase.this);
            } else if (newState > IDownloaderClient.STATE_COMPLETED) {
                int resourceId = Helpers.getDownloaderStringResourceIDFromState(newState);
                mStatusTextView.setText(resourceId);

                mRefreshButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDownloadProgress(DownloadProgressInfo progress) {
            // Updates with no known total are skipped, so the text keeps its last percentage.
            if (progress.mOverallTotal > 0) {
                String percent = Helpers.getDownloadProgressPercent(progress.mOverallProgress, progress.mOverallTotal);
                Log.i(getTag(), "apk expansion downloading progress: " + percent);
                mStatusTextView.setText(percent);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        mClient.register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop mirrors registering after super.onStart, so the client
        // is active only while the activity is started.
        mClient.unregister(this);
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // do not quit immediately, but move the activity to background and continue
            // until the download finishes
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the expansion file path, or an empty string if it cannot be resolved, to native
     * listeners as the "apkExpansionReady" message.
     */
    private static void notifyApkExpansionReady(Context context) {
        NativeBridgeCallback.messageReceived("ApkExpansionActivityBase", "apkExpansionReady", getExpansionFileName(context));
    }
}
