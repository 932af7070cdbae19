/*
 * Hosts the Qt app as an Android activity and answers string requests from native code. At
 * creation it forces a fullscreen window that may extend into the display cutout and registers a
 * connectivity receiver. It then runs the billing, Firebase auth helper and expansion-download
 * hooks that subclasses fill in, and records the cutout's safe insets once the window is attached.
 * Native code calls sendNativeBridgeMessage to act (schedule or cancel alarms, open a URL or the
 * store page) and obtainValue to query device and app facts, each returning a string. Scheduled
 * alarms share a map keyed by fire time and a persisted request-code counter, so an alarm is
 * cancelled by the exact fire time used to schedule it.
 */
package com.velraro;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.qtproject.qt5.android.bindings.QtActivity;

public abstract class MainActivityBase extends QtActivity
{
    /**
     * Maps each alarm's fire time in milliseconds to the PendingIntent handed to AlarmManager, and
     * cancelAlarm looks up that exact key. The map lives only in this instance, so it holds just
     * the alarms scheduled since the activity was created. A second alarm at the same time
     * replaces the earlier map entry, while the earlier alarm stays set.
     */
    private HashMap<Long, PendingIntent> m_alarmPendingIntents = new HashMap<>();

    /**
     * Incremented on each schedule and saved in the activity's preferences, so the first alarm
     * gets code 1 and each later one a new code, also after a restart. Equal codes with an equal
     * intent would reuse one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its extras.
     */
    private int m_alarmRequestCode;

    /**
     * Starts as an all-zero rect, so a safeArea query before the window is attached reports
     * 0,0,0,0. It is volatile so a read on another thread sees the rect assigned in
     * onAttachedToWindow.
     */
    private volatile Rect m_safeArea = new Rect();

    /**
     * Used as the log tag and as the first argument of each NativeBridgeCallback message sent from
     * this class.
     */
    protected abstract String getTag();
    /**
     * Called from onCreate after the window setup and before FirebaseAuthHelper.init.
     */
    protected abstract void initBilling();
    protected abstract List<String> buildSkuList();
    protected abstract void launchBillingFlow(String SKU);
    protected abstract void restoreInterrupedPurshases();
    /**
     * Broadcast receiver class that scheduleAlarm targets, carrying the alertBody and eventName
     * extras.
     */
    protected abstract Class<?> getAlarmReceiverClass();

    /**
     * No-op by default; onCreate calls it last, so an override runs after billing and auth are set
     * up.
     */
    protected void startDownloadingApkExpansionIfRequired() {
    }

    /**
     * Left empty, so every setTheme call on this activity is dropped and no theme is applied
     * through it.
     */
    @Override
    public void setTheme(int resid) {
        // Ignore theme changes
    }

    /**
     * Reads the display cutout's safe insets from the decor view's root insets. It returns an
     * all-zero rect before API 28, when the view is not yet attached (insets are null), or when
     * the display has no cutout. Example: a top notch 80 px tall gives left 0, top 80, right 0,
     * bottom 0.
     */
    private Rect getSafeArea() {
        Rect rv = new Rect();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            return rv;
        }
        WindowInsets ins = getWindow().getDecorView().getRootWindowInsets();
        if (ins == null)
        {
            Log.d(getTag(), "WindowInsets are null");
            return rv;
        }

        DisplayCutout cutout = ins.getDisplayCutout();
        if (cutout != null)
        {
            // left, top, right, bottom
            rv.set(cutout.getSafeInsetLeft(),
                    cutout.getSafeInsetTop(),
                    cutout.getSafeInsetRight(),
                    cutout.getSafeInsetBottom()
            );
            Log.d(getTag(), "Use DisplayCutout");
        }
        return rv;
    }

    // Restore original fullscreen flags.
    private void restoreWindowAttributesAfterQtOnCreate() {
        // Replaces all system UI visibility flags with FULLSCREEN alone, hiding the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // From API 28 the window may lay out past the screen decorations, and short-edges mode
            // lets content draw into the cutout area, which is why the safe insets are read and
            // reported later.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Root insets exist only once the view is attached, so the safe area is computed here and
        // not in onCreate.
        m_safeArea = getSafeArea();
        Log.d(getTag(), "Safe area from getRootWindowInsets: " + m_safeArea);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Must come before super.onCreate, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the window flags set here are the last ones applied.
        restoreWindowAttributesAfterQtOnCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // From API 24 the CONNECTIVITY_ACTION broadcast reaches only receivers registered at
            // runtime, not ones declared in the manifest, so it is registered here.
            registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Guarded so that a second onCreate in the same process does not initialize the SDK again.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this);
        }

        initBilling();
        FirebaseAuthHelper.init(this);
        startDownloadingApkExpansionIfRequired();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the auth helper that onCreate initialized.
        FirebaseAuthHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return the newest intent and not
        // the launch one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Writes the teardown to the crash log before the process exits.
        FirebaseCrashlytics.getInstance().log("onDestroy()");

        System.runFinalizersOnExit(false);
        System.exit(0);

        super.onDestroy();

        runOnUiThread(new Runnable() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Dispatches a command from native code by name and returns an empty string for every command.
     * The notification commands expect param to be ~~json~~ followed by a JSON object whose
     * fireDate is in seconds; it is multiplied by 1000, so fireDate "90" becomes 90000 ms. A param
     * without the prefix or with bad JSON is ignored, while an empty or non-numeric fireDate makes
     * Long.parseLong throw.
     */
    public String sendNativeBridgeMessage(String msg, String param)
    {
        Log.d(getTag(), "MainActivity.sendNativeBridgeMessage: " + msg + " " + param);
        if ("scheduleNotification".equals(msg))
        {
            JSONObject json = jsonObjectFromParam(param);
            if (json != null)
            {
                scheduleAlarm(Long.parseLong(json.optString("fireDate")) * 1000,
                        json.optString("alertBody"),
                        json.optString("eventName"));
            }
            return "";
        }
        else if ("cancelNotification".equals(msg))
        {
            JSONObject json = jsonObjectFromParam(param);
            if (json != null)
            {
                cancelAlarm(Long.parseLong(json.optString("fireDate")) * 1000);
            }
            return "";
        }
        else if ("cancelAllNotifications".equals(msg))
        {
            cancelAllAlarms();
            return "";
        }
        else if ("openUrl".equals(msg))
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // param is used directly as the URI, without the ~~json~~ wrapper.
            i.setData(Uri.parse(param));
            startActivity(i);
            return "";
        }
        else if ("rateApp".equals(msg))
        {
            openStorePage();
            return "";
        }
        else
        {
            // Unknown commands are only logged as errors and still return an empty string.
            Log.e(getTag(), "TODO MainActivity.sendNativeBridgeMessage: " + msg + " " + param);
        }
        return "";
    }

    /**
     * Answers a named query from native code with a string. Booleans come back as "true" or
     * "false", and safeArea as left,top,right,bottom, for example "0,80,0,0". Unknown names and
     * failed version lookups reach the error log at the end and return an empty string. The
     * purchasing subclass handles store queries first and defers the rest to this method.
     */
    public String obtainValue(String param)
    {
        Log.d(getTag(), "MainActivity.obtainValue: " + param);
        if ("firebaseRestAuthUid".equals(param))
        {
            String uid = FirebaseRestAuth.getInstance(this).getUid();
            // A null uid is turned into an empty string.
            return uid != null ? uid : "";
        }
        else if ("deviceLang".equals(param))
        {
            String s = Locale.getDefault().getLanguage();
            Log.d(getTag(), "deviceLang: " + s);
            return s;
        }
        else if ("deviceRegion".equals(param))
        {
            return Locale.getDefault().getCountry();
        }
        else if ("deviceName".equals(param))
        {
            return Build.MODEL;
        }
        else if ("deviceNameCode".equals(param))
        {
            return Build.MODEL;
        }
        else if ("deviceId".equals(param))
        {
            return getAndroidId();
        }
        else if ("versionName".equals(param))
        {
            // On NameNotFoundException the stack trace is printed and control falls through to the
            // final error log, which returns an empty string.
            try {
                return getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        else if ("versionCode".equals(param))
        {
            try {
                return Integer.toString(getPackageManager().getPackageInfo(getPackageName(), 0 ).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        else if ("cpuArch".equals(param))
        {
            return System.getProperty("os.arch");
        }
        else if ("osSdk".equals(param))
        {
            return Integer.toString(Build.VERSION.SDK_INT);
        }
        else if ("isNetEnabled".equals(param))
        {
            Log.d(getTag(), "isNetEnabled: " + (isOnline() ? "true" : "false"));
            return isOnline() ? "true" : "false";
        }
        else if ("jbTest".equals(param))
        {
            // The answer to jbTest comes from RootUtil.isDeviceRooted, rendered as text.
            return RootUtil.isDeviceRooted() ? "true" : "false";
        }
        else if ("hasTopNotch".equals(param))
        {
            return "false";
        }
        else if ("ds::checkInstalledDSCards".equals(param))
        {
            return "false";
        }
        else if ("isNotificationEnabled".equals(param))
        {
            return isNotificationChannelEnabled() ? "true" : "false";
        }
        else if ("safeArea".equals(param))
        {
            return m_safeArea.left + "," +
                    m_safeArea.top + "," +
                    m_safeArea.right + "," +
                    m_safeArea.bottom;
        }
        Log.e(getTag(), "TODO MainActivity.obtainValue: " + param);
        return "";
    }

    /**
     * Reports false when there is no active network, and counts a network that is still connecting
     * as online.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Fetches the store listing page on a background thread and sends the text of one page element
     * as appStoreVersionAsync. It sends appStoreVersionAsyncFailed when the request throws an
     * IOException (including the 15 s timeout), when the selector matches nothing, or when the
     * text is empty.
     */
    private void getAppStoreVersionAsync() {
        final String packageName = getPackageName();
        AsyncTask<Void, String, String> starter = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String newVersion = null;
                try {
                    Document document = Jsoup.connect("https://play.google.com/store/apps/details?id="
                            + packageName
                            + "&hl=en")
                            .timeout(15000)
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .referrer("http://www.google.com")
                            .get();
                    // The selector depends on the page's markup; if it matches nothing, first()
                    // returns null and newVersion stays null.
                    Element element = document.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first();
                    if (element != null) {
                        newVersion = element.ownText();
                    }
                } catch (IOException e) {
                }
                return newVersion;
            }

            @Override
            protected void onPostExecute(String onlineVersion) {
                super.onPostExecute(onlineVersion);

                // onPostExecute runs on the main thread, so both callbacks are sent from there.
                if ((onlineVersion != null) && (!onlineVersion.isEmpty()))
                {
                    NativeBridgeCallback.messageReceived(getTag(), "appStoreVersionAsync", onlineVersion);
                }
                else
                {
                    NativeBridgeCallback.messageReceived(getTag(), "appStoreVersionAsyncFailed", "");
                }
            }
        };
        starter.execute();
    }

    protected void openStorePage() {
        String packageName = getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        }
        catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }

    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private JSONObject jsonObjectFromParam(String param)
    {
        // The 8-character ~~json~~ prefix is stripped before parsing. A parse error prints its
        // trace and returns null, as does any param without the prefix.
        if (param.startsWith("~~json~~"))
        {
            try
            {
                return new JSONObject(param.substring(8));
            }
            catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private void scheduleAlarm(long timeInMillis, String alertBody, String eventName)
    {
        Intent alarmIntent = new Intent(this, getAlarmReceiverClass());
        alarmIntent.putExtra("alertBody", alertBody);
        alarmIntent.putExtra("eventName", eventName);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // The stored value takes precedence, and the field is only the default when nothing is
        // stored yet, so the first call stores 1. apply() writes to disk asynchronously, but the
        // in-memory preferences hold the new value at once for the next call.
        m_alarmRequestCode = preferences.getInt("m_alarmRequestCode", m_alarmRequestCode) + 1;
        preferences.edit().putInt("m_alarmRequestCode", m_alarmRequestCode).apply();
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(this, m_alarmRequestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        m_alarmPendingIntents.put(timeInMillis, alarmPendingIntent);

        Log.d(getTag(), "scheduleAlarm: " + alarmPendingIntent + " " + timeInMillis + "/" + System.currentTimeMillis());
        // API 23+ uses the variant that can fire in Doze. API 19–22 need setExact because plain
        // set is inexact there, and on older releases set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, alarmPendingIntent);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            am.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, alarmPendingIntent);
        }
        else
        {
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, alarmPendingIntent);
        }
    }

    private void cancelAlarm(long timeInMillis)
    {
        // The entry is removed before cancelling, so a repeated cancel for the same time finds
        // nothing and does nothing.
        PendingIntent pi = m_alarmPendingIntents.remove(timeInMillis);
        if (pi != null)
        {
            Log.d(getTag(), "cancelAlarm: " + pi);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(pi);
        }
    }

    private void cancelAllAlarms()
    {
        // Loops over an array copy of the keys because cancelAlarm removes map entries inside the
        // loop; iterating the live key set would throw ConcurrentModificationException.
        for (Object timeInMillis : m_alarmPendingIntents.keySet().toArray())
        {
            cancelAlarm((long)timeInMillis);
        }
    }

    /**
     * Returns false when notifications are disabled for the whole app or when the app's channel
     * has importance NONE. A null channel counts as enabled.
     */
    private boolean isNotificationChannelEnabled()
    {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        if (manager.areNotificationsEnabled())
        {
            NotificationChannel channel = AlarmReceiverBase.getNotificationChannel(this);
            if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE)
            {
                return false;
            }
            return true;
        }
        return false;
    }
}
