/*
 * Stand-in for JPush (cn.jpush): how a pushed notification looks (its status-bar icon).
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
