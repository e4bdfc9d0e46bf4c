/*
 * Stand-in for Umeng online config (com.umeng.onlineconfig), a remote settings service that is
 * not rebuilt: the app's Umeng console sets no parameters here, so an update delivers an empty
 * set and each parameter reads as "".
 */
package com.umeng.onlineconfig;

import android.content.Context;

import org.json.JSONObject;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();
    private final JSONObject params = new JSONObject();
    private UmengOnlineConfigureListener listener;

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    public void updateOnlineConfig(Context context) {
        if (listener != null) {
            listener.onDataReceived(params);
        }
    }

    public String getConfigParams(Context context, String key) {
        return params.optString(key, "");
    }
}
