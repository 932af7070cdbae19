/*
 * Turns an alarm broadcast into a posted notification. onReceive reads the "alertBody" extra as
 * the text, uses the app label as the title, makes sure the shared "default" channel exists, and
 * builds a notification that opens the subclass's main activity when tapped. Subclasses supply the
 * icons, color, log tag and activity. They can switch to a custom RemoteViews layout by overriding
 * useCustomNotifications together with the three layout-id hooks.
 */
package com.velraro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public abstract class AlarmReceiverBase extends BroadcastReceiver {
    protected abstract int getColorId();
    protected abstract String getTag();
    protected abstract int getSmallIconId();
    protected abstract int getLargeIconId();
    static final String CHANNEL_ID = "default";
    static final String CHANNEL_DESCRIPTION = "Default";
    protected abstract Class<?> getMainActivityClass();

    /**
     * Shared by every receiver in the process and pre-incremented, so the first notification gets
     * id 1. Because each alarm gets a new id, it adds a notification instead of replacing the last
     * one. The count restarts at 0 when the process restarts.
     */
    private static int s_id = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(getTag(), "AlarmReceiver.onReceive");

        Bundle bundle = intent.getExtras();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = getApplicationName(context);
        // An alarm without an "alertBody" extra still posts, with empty body text.
        String body = bundle.getString("alertBody", "");

        // Called only for its side effect: from Android O on, the builder's CHANNEL_ID must name a
        // channel that already exists for the notification to show.
        getNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(getSmallIconId()).setColor(getColorId())
                .setContentTitle(title).setContentText(body).setAutoCancel(true).setChannelId(CHANNEL_ID);

        // A subclass that returns true here must also override the three id getters, because their
        // -1 defaults are not real resource ids.
        if (useCustomNotifications()) {
            RemoteViews customNotification = new RemoteViews(context.getPackageName(), getCustomNotificationLayoutId());
            customNotification.setTextViewText(getCustomNotificationTitleId(), title);
            customNotification.setTextViewText(getCustomNotificationBodyId(), body);
            builder.setContent(customNotification);
        }

        Intent gameIntent = new Intent(context.getApplicationContext(), getMainActivityClass());
        // The current time, cut to an int, is used as the request code, so alarms posted at
        // different times get their own PendingIntent rather than sharing one.
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(),
                (int) System.currentTimeMillis(),
                gameIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        notificationManager.notify(++s_id, builder.build());
    }

    protected boolean useCustomNotifications() {
        return false;
    }

    protected int getCustomNotificationLayoutId() {
        return -1;
    }

    protected int getCustomNotificationTitleId() {
        return -1;
    }

    protected int getCustomNotificationBodyId() {
        return -1;
    }

    /**
     * Returns null below Android O, where channels do not exist. Otherwise it returns the existing
     * "default" channel, or creates it once with default importance, so repeated calls reuse one
     * channel.
     */
    public static NotificationChannel getNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
            if (channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, CHANNEL_DESCRIPTION, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            return channel;
        }
        return null;
    }

    /**
     * The title is the application's label as resolved by the package manager, so it follows the
     * app's localized label resource.
     */
    private static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        PackageManager pm = context.getPackageManager();
        return applicationInfo.loadLabel(pm).toString();
    }
}
