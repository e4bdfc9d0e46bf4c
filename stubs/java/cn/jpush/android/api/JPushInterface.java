/*
 * Stand-in for JPush (cn.jpush), a push service that is not rebuilt: it keeps the device's tags
 * and the notification settings it is given; a pushed message reaches the app as JPush's
 * broadcasts (the actions and extras below); a pushed notification is shown under its id, so
 * clearing cancels that notification.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    static boolean started;
    static boolean debug;
    static int latestNotificationNumber;
    static BasicPushNotificationBuilder defaultBuilder;
    static final Set<String> tags = new HashSet<>();

    public static void init(Context context) {
        started = true;
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /** Replaces the device's tags; the callback gets 0 (done) and the tags now set. */
    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags.clear();
        tags.addAll(newTags);
        if (callback != null) {
            callback.gotResult(0, null, new HashSet<>(tags));
        }
    }

    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
