/*
 * Reads tip timings from online configuration parameters. getInstance creates one shared instance
 * on the first call and keeps that call's Context; later contexts are ignored. Construction turns
 * on the agent's debug mode, registers a listener that only logs received config and requests an
 * update, so the getters return their defaults while a parameter is unset.
 */
package com.evdanix.living_sdk.living.util;

import android.content.Context;
import android.util.Log;

import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class UMOnlineUtils {
    private Context context;
    private static UMOnlineUtils onlineUtils;
    public UMOnlineUtils( Context context) {
        this.context=context;
        initOnLineConfig();
    }
    public static UMOnlineUtils getInstance(Context context){
        if(onlineUtils == null){
            onlineUtils = new UMOnlineUtils(context);
        }
        return onlineUtils;
    }

    private void initOnLineConfig(){
        UmengOnlineConfigureListener configureListener = new UmengOnlineConfigureListener() {

            @Override
            public void onDataReceived(JSONObject jsonObject) {
                if(jsonObject!=null)
                Log.e("UmengOnlineUtils",jsonObject.toString());
            }


        };
        OnlineConfigAgent.getInstance().setDebugMode(true);
        OnlineConfigAgent.getInstance().setOnlineConfigListener(configureListener);
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
    }
    /**
     * 获取咨询提示消息的出现时间，5秒
     * @return
     */
    public int getZiXunTipShowTime(){
        // Returns 5000 ms when the parameter is missing or empty. A non-numeric value throws
        // NumberFormatException, as in the other getters.
        String showTime = OnlineConfigAgent.getInstance().getConfigParams(context, "TIP_ASK_SHOW_TIME");
        if(showTime==null||showTime.equals("")){
            return 5000;
        }else{
            return Integer.valueOf(showTime);
        }
    }
    /**
     * 获取咨询提示消息离开直播间的时间，2分钟
     * @return
     */
    public int getZiXunTipDisTime(){
        String showTime = OnlineConfigAgent.getInstance().getConfigParams(context, "TIP_ASK_DISMISS_TIME");
        if(showTime==null||showTime.equals("")){
            // Defaults to 120000, two minutes in the same millisecond unit.
            return 120000;
        }else{
            return Integer.valueOf(showTime);
        }
    }
    /**
     * 获取进入直播前咨询提示消息的出现时间,1分进去直播间没说过话提示
     * @return
     */
    public int getFirstZiXunTipDisTime(){
        String showTime = OnlineConfigAgent.getInstance().getConfigParams(context, "TIP_ASK_SHOW_FIRST_TIME");
        if(showTime==null||showTime.equals("")){
            // Defaults to 60000, one minute.
            return 60000;
        }else{
            return Integer.valueOf(showTime);
        }
    }

}
