/*
 * Stand-in for Umeng's discontinued update SDK (an update service, not rebuilt): it keeps its
 * settings and listener; the service is gone, so a check tells the listener there is no update
 * (status 1, Umeng's "no update").
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    static UmengUpdateListener listener;
    static boolean onlyWifi = true, autoPopup = true, delta, checkConfig = true;

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void setUpdateOnlyWifi(boolean b) {
        onlyWifi = b;
    }

    public static void setUpdateAutoPopup(boolean b) {
        autoPopup = b;
    }

    public static void setDeltaUpdate(boolean b) {
        delta = b;
    }

    public static void setUpdateCheckConfig(boolean b) {
        checkConfig = b;
    }

    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(1, null);
        }
    }
}
