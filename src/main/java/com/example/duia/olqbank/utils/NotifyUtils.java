package com.example.duia.olqbank.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.example.duia.olqbank.api.Cache;

import java.util.Calendar;

/**
 * The daily study reminder: an alarm that sends the app's "WARN_EVERYDAY" broadcast each day at
 * the reminder time (pref "WARN_TIME", "H:mm", default 17:00); the receiver decides whether to
 * notify.
 */
public class NotifyUtils {

    public static void setNotify() {
        Context context = Cache.getContext();
        String[] time = SharePreUtil.getStringData(context, "WARN_TIME", "17:00").split(":");
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
        at.set(Calendar.MINUTE, Integer.valueOf(time[1]));
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent("WARN_EVERYDAY").setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }
}
