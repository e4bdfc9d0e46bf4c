/*
 * Stand-in for Umeng online config (com.umeng.onlineconfig), a remote settings service that is
 * not rebuilt: told when the parameters arrive.
 */
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
