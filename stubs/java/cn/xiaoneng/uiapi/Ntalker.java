/*
 * Stand-in for the Xiaoneng customer-service chat SDK (a service that is not rebuilt). It keeps
 * what the app hands it (site, key, the logged-in user) and opens the chat Activity that the app
 * names, with the chat's settings as extras; no chat server is reached.
 */
package cn.xiaoneng.uiapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.xiaoneng.coreapi.ChatParamsBody;

public class Ntalker {

    public static final String EXTRA_SETTING_ID = "settingid";
    public static final String EXTRA_GROUP_NAME = "groupName";
    public static final String EXTRA_PARAMS = "chatparams";

    private static final Ntalker instance = new Ntalker();
    private String siteId;
    private String userId;
    private String userName;
    private XNSDKListener listener;

    public static Ntalker getInstance() {
        return instance;
    }

    /** 0 when the site and key are given, else 1. */
    public int initSDK(Context context, String siteid, String sdkkey) {
        siteId = siteid;
        return siteid == null || sdkkey == null ? 1 : 0;
    }

    /** 0 once the SDK is initialised and the user id is given, else 1. */
    public int login(String userid, String username, int userlevel) {
        if (siteId == null || userid == null || userid.isEmpty()) {
            return 1;
        }
        userId = userid;
        userName = username;
        return 0;
    }

    /** The app's listener for messages and unread counts (no chat server, so none arrive). */
    public void setSDKListener(XNSDKListener listener) {
        this.listener = listener;
    }

    public void logout() {
        userId = null;
        userName = null;
    }

    public void destroy() {
        siteId = null;
    }

    /** 0 when the chat Activity was started, else 1 (SDK not initialised or no user). */
    public int startChat(Context context, String settingid, String groupName, String kfuid, String kfname,
                         ChatParamsBody chatparams, Class<?> chatActivity) {
        if (siteId == null || userId == null) {
            return 1;
        }
        Intent intent = new Intent(context, chatActivity);
        intent.putExtra(EXTRA_SETTING_ID, settingid);
        intent.putExtra(EXTRA_GROUP_NAME, groupName);
        intent.putExtra(EXTRA_PARAMS, chatparams);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return 0;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
