/*
 * Stand-in for JPush (cn.jpush), a push service that is not rebuilt: a pushed notification is
 * shown under its id, so clearing cancels that notification.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {
    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
