/*
 * Checks local notifications through MainActivity's native bridge. scheduleNotification, with a
 * ~~json~~-prefixed JSON body, sets an AlarmManager alarm at fireDate; firing that alarm posts a
 * notification on the default channel that opens MainActivity. cancelNotification and
 * cancelAllNotifications remove alarms, and obtainValue reports whether notifications are enabled.
 * Alarms and posted notifications are read back through Robolectric's shadows of the two system
 * services, taken once per test in start.
 */
package com.velraro.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private MainActivity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds params as the ~~json~~ prefix followed by a JSON object with fireDate in seconds, the
     * given body as alertBody and a fixed eventName.
     */
    private void schedule(long fireDate, String body) {
        activity.sendNativeBridgeMessage("scheduleNotification",
                "~~json~~{\"fireDate\":" + fireDate + ",\"alertBody\":\"" + body + "\",\"eventName\":\"bake\"}");
    }

    @Test
    public void firedAlarmsPostNotificationsThatOpenTheGame() {
        schedule(2000000000L, "Your cakes are ready");
        schedule(2000000600L, "The oven is cold");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // fireDate seconds times 1000 gives the trigger time in milliseconds: 2000000000 becomes
        // 2000000000000.
        assertEquals(2000000000000L, scheduled.get(0).getTriggerAtMs());

        // Firing only hands each alarm's intent to the app; idling the main looper lets the
        // receiving code run and post the notifications.
        alarms.fireAlarm(scheduled.get(0));
        alarms.fireAlarm(scheduled.get(1));
        ShadowLooper.idleMainLooper();

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        // Notifications are read in posting order, so the first carries the first alarm's text;
        // both share the title Cafe.
        Notification first = posted.get(0);
        assertEquals("default", first.getChannelId());
        assertEquals("Cafe", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your cakes are ready", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("The oven is cold", posted.get(1).extras.getString(Notification.EXTRA_TEXT));
        // The saved intent inside the content PendingIntent must name MainActivity, so tapping the
        // notification opens it.
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void cancelTakesTheAlarmOfThatFireDateAndCancelAllTakesTheRest() {
        schedule(2000000000L, "a");
        schedule(2000000600L, "b");
        schedule(2000001200L, "c");

        // Cancel matches on fireDate alone, in the same seconds used to schedule; only the middle
        // alarm goes, and the other two keep their order.
        activity.sendNativeBridgeMessage("cancelNotification", "~~json~~{\"fireDate\":2000000600}");
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(2, left.size());
        assertEquals(2000000000000L, left.get(0).getTriggerAtMs());
        assertEquals(2000001200000L, left.get(1).getTriggerAtMs());

        activity.sendNativeBridgeMessage("cancelAllNotifications", "");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmsScheduledAfterARestartLeaveTheEarlierOnes() {
        schedule(2000000000L, "a");
        // A second activity stands for a restart; a count of 2 means scheduling after it did not
        // wipe the alarm set before it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        schedule(2000000600L, "b");
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void paramsWithoutThePrefixOrWithBadJsonScheduleNothing() {
        // The first lacks the ~~json~~ prefix and the second is truncated JSON; both must schedule
        // nothing and must not throw out of sendNativeBridgeMessage.
        activity.sendNativeBridgeMessage("scheduleNotification", "{\"fireDate\":2000000000,\"alertBody\":\"a\"}");
        activity.sendNativeBridgeMessage("scheduleNotification", "~~json~~{\"fireDate\":");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void notificationsCountAsEnabledOnlyWithTheAppSettingOnAndTheChannelNotMuted() {
        // Both conditions count: the app-wide switch, and then the default channel, which reads as
        // disabled at IMPORTANCE_NONE even with the switch turned back on.
        assertEquals("true", activity.obtainValue("isNotificationEnabled"));

        shadowOf(notifications).setNotificationsEnabled(false);
        assertEquals("false", activity.obtainValue("isNotificationEnabled"));

        shadowOf(notifications).setNotificationsEnabled(true);
        notifications.createNotificationChannel(new NotificationChannel("default", "Default", NotificationManager.IMPORTANCE_NONE));
        assertEquals("false", activity.obtainValue("isNotificationEnabled"));
    }
}
