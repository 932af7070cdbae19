/*
 * Configures the shared alarm receiver with this app's activity to open, its log tag, and its
 * notification color and icon resources.
 */
package com.velraro.cafe;

import com.velraro.AlarmReceiverBase;

public class AlarmReceiver extends AlarmReceiverBase {

    protected Class<?> getMainActivityClass() { return MainActivity.class; }

    protected String getTag() { return "Cafe"; }

    protected int getColorId() { return R.color.notification_icon_color; }
    protected int getLargeIconId() { return R.mipmap.ic_launcher; }
    protected int getSmallIconId() { return R.mipmap.ic_stat_notify; }
}
