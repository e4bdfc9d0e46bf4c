/*
 * Launches the Ntalker chat window with settings kept in static fields, and wraps the SDK's init,
 * login, logout and destroy calls. Callers set the parameter bundles and screen mode through the
 * setters before calling startXiaoNengActivity. That method copies bar styling into the xnsetting
 * preferences, builds the chat parameters and starts a full- or half-screen activity.
 * initXiaoNengSDK logs in with a caller ID or a stored device ID, and xnNotifications plays a
 * vibration and the default notification sound.
 */
package com.evdanix.xn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.evdanix.nps_sdk.util.NpsConfig;
import com.example.welcome_banner.ShareUtil;
import com.xiaoneng.xnchatui.R;

/**
 * 用于启动小能窗口的工具类
 *
 */

public class XiaoNengUtil {
    /**
     * Stored by the two-argument overload and reset to empty once a chat has been started.
     */
    private static String id = "";
    /**
     * Android reads the first value as the delay before vibrating, then alternates on and off
     * times in milliseconds, 600 ms in all.
     */
    private static long[] pattern = {100, 200, 100, 200};   // 停止 开启 停止 开启
    /**
     * Both bundles stay in effect for every later launch until they are replaced, and either may
     * be null.
     */
    private static Bundle xnBundle;
    private static Bundle barBundle;
    //0全屏 1半屏
    private static int flag;

    public static final int XN_FULLSCREEN = 0;
    public static final int XN_HALF_SCREEN = 1;

    /**
     * 启动小能客服窗口
     *
     */

    public static void startXiaoNengActivity(Context context) {


        // When offline, only a toast is shown and nothing is launched.
        boolean b = NpsConfig.hasNetWorkConection(context);
        if (!b) {
            Toast.makeText(context, context.getResources().getString(R.string.xn_toast_nointernet), Toast.LENGTH_SHORT).show();
        } else {


            if (barBundle != null) {
                SharedPreferences sp = context.getSharedPreferences("xnsetting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Keys missing from barBundle fall back to an opaque black bar, a white title and
                // the bundled back and over drawables.
                editor.putInt("barlayoutcolor", barBundle.getInt("barlayoutcolor", 0xFF000000));
                editor.putInt("bartitlecolor", barBundle.getInt("bartitlecolor", 0xFFFFFFFF));
                editor.putBoolean("bbtvisible", barBundle.getBoolean("bbtvisible", false));
                editor.putInt("barbackimg", barBundle.getInt("barbackimg", R.drawable.xn_back_seletor));
                editor.putInt("baroverimg", barBundle.getInt("baroverimg", R.drawable.over));
                editor.putBoolean("baroverimgvisible", barBundle.getBoolean("baroverimgvisible", true));
                // The margin and background URL are stored only when both bundles are set.
                if (xnBundle != null) {
                    editor.putInt("margintop", xnBundle.getInt("margintop", -1));
                    editor.putString("bgurl", xnBundle.getString("bgurl", ""));
                }
                // commit writes synchronously, so the values are on disk before the chat activity
                // below is started.
                editor.commit();
            }


            String settingid = "";//配置ID
            String group = "";//客服分组名称
            int type = 0;//用户类型:0:正式用户;1:test用户
            String appName = "";
            // Without xnBundle the chat starts with an empty setting ID and group and a page title
            // of Android_, and a missing appName key gives Android_null.
            if (xnBundle != null) {
                settingid = xnBundle.getString("xnId");
                group = xnBundle.getString("groupName");
                type = xnBundle.getInt("appType");
                appName = xnBundle.getString("appName");

            }
            ChatParamsBody chatparams = new ChatParamsBody();
            chatparams.startPageTitle = "Android_"+appName;
            chatparams.startPageUrl = "http://www.edu-app.example/app/Android_"+appName;
            chatparams.clickurltoshow_type = 1;


            // flag defaults to 0, so a launch with no setFlag call opens full screen.
            if (flag == XN_FULLSCREEN) {
                Ntalker.getInstance().startChat(context, settingid, group, null, null, chatparams, XNFullActivity.class);
            } else {
                Ntalker.getInstance().startChat(context, settingid, group, null, null, chatparams, XNActivity.class);

                // The slide-up transition applies only to half screen, and only when the context
                // is an Activity.
                if (context instanceof Activity)
                    ((Activity) context).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
            }

            id = "";
        }
    }

    public static void startXiaoNengActivity(Context context, String id) {
        XiaoNengUtil.id = id;
        startXiaoNengActivity(context);

    }


    /***
     * 判断用户是否登录
     * @param context
     * @return
     */
    public static boolean isLogin(Context context) {
        return ShareUtil.getBooleanData(context, "is_login", false);
    }

    /****
     * 获取用户ID
     * @param context
     * @return
     */
    public static String getUserId(Context context) {
        return ShareUtil.getStringData(context, "User_id", "");
    }

    /***
     * 设置 全屏或者半屏，flag为 XN_FULLSCREEN 或 XN_HALF_SCREEN
     *
     */
    public static void setFlag(int flag) {
        XiaoNengUtil.flag = flag;
    }


    /**
     * <pre>
     *     将小能所需要的参数用Bundle传递
     *     xnId:String//分配小能的配置ID
     *     groupName:String//分组名称，即客服的组名字
     *     appType:int//用户类型
     *     appName:String//应用名称
     *     margintop:int
     *     bgurl:String
     * </pre>
     */
    public static void setXiaoNengParams(Bundle xnparams) {
        xnBundle = xnparams;
    }

    public static void setBarBundle(Bundle barBundle) {
        XiaoNengUtil.barBundle = barBundle;
    }

    /**
     * 初始化SDK
     *
     */
    public static void initXiaoNengSDK(Context context, String uid) {
        //初始化SDK
        String siteid = "YOUR_XN_SITE_ID";
        String sdkkey = "YOUR_XN_SDK_KEY";
        Ntalker.getInstance().initSDK(context, siteid, sdkkey);

        String userid = uid;
        String username = null;

        // With no caller ID, the first run derives one from the device and saves it as devid, so
        // later runs log in under the same ID; the user name always equals the ID.
        if (TextUtils.isEmpty(userid)) {

            if (TextUtils.isEmpty(ShareUtil.getStringData(context, "devid", ""))) {
                userid = Utils.getMacFromDevice(context, 2);
                username = userid;
                ShareUtil.saveStringData(context, "devid", userid);
            } else {
                username = userid = ShareUtil.getStringData(context, "devid", "");
            }

        } else {
            username = userid;
        }
        login(userid, username);
    }




    /**
     * 登出并销毁小能SDK
     */
    public static void destroy() {
        // Logs out before the SDK is destroyed.
        logout();
        Ntalker.getInstance().destroy();
    }

    /**
     * 登录到小能
     *
     * @param userid   ：登录名
     * @param userName ：用户昵称
     */
    public static void login(String userid, String userName) {
        Ntalker.getInstance().login(userid, userName, 0);
    }

    /**
     * 登出小能
     */
    public static void logout() {
        Ntalker.getInstance().logout();
    }


    /**
     * 小能收到消息提示音
     * @param context
     */
    public static void xnNotifications(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // -1 plays the pattern once without repeating.
        vibrator.vibrate(pattern, -1);

        Uri uriring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, uriring);
        r.play();
    }
}
