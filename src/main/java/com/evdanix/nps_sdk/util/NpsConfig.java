/*
 * Drives an in-app NPS rating prompt from one persisted NpsBean row, read each time with
 * findFirst. creat and loginOrQuite update the launch counter and the user and version state, then
 * doNpsThing (or resume) sets a one-shot broadcast alarm for OneShotAlarm once the configured
 * launch count is reached. openNps and enterNps start NpsMainActivity when the stored state allows
 * it and the activity is not already on top. setVersionSymbol records a score, and backgroudNet
 * posts it through HttpServer and marks it rated on success. Besides the database, the singleton
 * keeps applicationContext, which backgroudNet and npsIsOpen read, so a method that takes a
 * Context must run first.
 */
package com.evdanix.nps_sdk.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.evdanix.nps_sdk.Receiver.OneShotAlarm;
import com.evdanix.nps_sdk.activity.NpsMainActivity;
import com.evdanix.nps_sdk.bean.NpsBean;
import com.evdanix.nps_sdk.bean.ResultBean;
import com.evdanix.nps_sdk.bean.UserSave;
import com.evdanix.nps_sdk.db.DBNps;
import com.evdanix.nps_sdk.http.HttpServer;
import com.elvishew.xlog.XLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NpsConfig {
    /**
     * Server base URLs, picked by getBaseUrl from the stored environment.
     */
    public static final String API_SERVER_URL = "http://api.nps.example/";
    public static final String API_SERVER_URL_READY = "http://api.rd.nps.example/";
    public static final String API_SERVER_URL_TEST = "http://api.sectest.nps.example/";

    /**
     * Values of the environment column: formal 0, ready 1, test 2.
     */
    public static final int formal = 0;
    public static final int ready = 1;
    public static final int test = 2;

    //点击直接弹出标志
    public static final int npsOpenDirect = -2;

    //动作类型
    public static final String NPS_TYPE = "nps_castType";
    /**
     * Values that sendShareOrFankui puts under the NPS_TYPE extra.
     */
    public static final String NPS_SHARE = "nps_share";
    public static final String NPS_FEEDBACK = "nps_feedback";

    //广播action
    public static final String broadCast_action = ".npsFeedbackShare";

    /**
     * Lazily created singleton; recoverInstence clears it.
     */
    private static NpsConfig instence = null;

    /**
     * Set by creat, loginOrQuite, enterNps, resume and pause; backgroudNet and isMainActivityTop
     * depend on it.
     */
    private Context applicationContext;

    public static NpsConfig getInstence() {
        if (instence == null) {
            instence = new NpsConfig();
        }
        return instence;
    }

    /**
     * After this, getInstence creates a new object whose applicationContext is null until a method
     * that takes a Context runs.
     */
    public static void recoverInstence() {
        instence = null;
    }

    /**
     * 必要参数初始化
     *
     *
     * @param c
     * @param appType   分配id
     * @param UserId    用户id
     * @param openTimesConfig  打开次数
     * @param useTimeLongConfig     使用时间
     */
    public void creat(Context c, int appType, int environment, int UserId, long openTimesConfig, long useTimeLongConfig) {
        // Kept for backgroudNet, which may run later from doNpsThing or a network callback.
        applicationContext = c;
        try {
            NpsBean npsBean = DBNps.getDB(c).findFirst(NpsBean.class);
            boolean isExist = false;
            if (npsBean == null) {
                npsBean = new NpsBean();
                // A first run starts with id 1 and openTimes 1; versionSymbol keeps its int
                // default 0, so the user counts as not yet rated.
                npsBean.setId(1);
                npsBean.setOpenTimes(1L);
            } else {
                //数据库存在这条记录
                isExist = true;
                // The same user with the same versionCode counts as one more launch, e.g. stored
                // openTimes 2 becomes 3. Otherwise the counter restarts at 1 and the state is
                // rebuilt from whether a UserSave row exists for the new pair, so switching back
                // to a pair that was already rated gives 1 again.
                if(UserId == npsBean.getUserId() && getVersionCode(c) == npsBean.getVersionCode()){
                    //uid和版本不变
                    npsBean.setOpenTimes(npsBean.getOpenTimes() + 1);
                }else {
                    //uid和版本已变
                    UserSave u = DBNps.getDB(c).findFirst(Selector.from(UserSave.class).where("userId", "=", UserId).and("version", "=", getVersionCode(c)));
                    if (u == null) {
                        //本地没有该用户该版本的评分记录
                        npsBean.setVersionSymbol(0);
                    } else {
                        //该用户该版本已评过分
                        npsBean.setVersionSymbol(1);
                    }
                    npsBean.setOpenTimes(1L);
                }
            }

            // The configuration fields are overwritten on every call, so the latest arguments win;
            // appName receives the package name.
            npsBean.setAppName(getVersionName(c));
            npsBean.setPlatform(1);
            npsBean.setOpen(true);
            npsBean.setEnvironment(environment);
            npsBean.setOpenTimesConfig(openTimesConfig);
            npsBean.setUseTimeLongConfig(useTimeLongConfig);
            npsBean.setAppType(appType);
            npsBean.setUserId(UserId);
            npsBean.setVersion(getVersion(c));
            npsBean.setVersionCode(getVersionCode(c));
            // Insert for a new row, update for an existing one; backgroudNet, which doNpsThing may
            // call, rereads the row, so it has to be written first.
            if (!isExist) {
                DBNps.getDB(c).save(npsBean);
            } else {
                DBNps.getDB(c).update(npsBean);
            }

            //做nps的事
            doNpsThing(npsBean,c);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null bean or when isOpen is false. Dispatches on versionSymbol: 0 may
     * schedule the prompt, -1 retries the upload, -2 fires at once, and 1 does nothing.
     */
    public void doNpsThing(NpsBean n, Context c){
        if(n != null && n.isOpen()) {
            // The prompt is due only once openTimes reaches openTimesConfig; e.g. with
            // openTimesConfig 3 it is scheduled from the third counted launch on.
            if (n.getVersionSymbol() == 0) {

                //开启时机
                if (n.getOpenTimesConfig() <= n.getOpenTimes()) {
                    //nps已经开始
                    //开启一次性Alarm
                    Intent intent = new Intent(c, OneShotAlarm.class);
                    //PendingIntent这个类用于处理即将发生的事情
                    PendingIntent sender = PendingIntent.getBroadcast(c, 0, intent, 0);
                    AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                    // Fires after twice useTimeLongConfig milliseconds of elapsed realtime and
                    // wakes the device; e.g. 30000 gives about 60000 ms. Because the PendingIntent
                    // always has request code 0 and the same target, a new set replaces an alarm
                    // still pending.
                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + n.getUseTimeLongConfig() * 2, sender);
                    XLog.Log.e("133",""+n.getUserId());
                    XLog.Log.e("133",""+System.currentTimeMillis());
                }
            } else if (n.getVersionSymbol() == -1) {
                //后台请求（进入后台延迟）
                backgroudNet();
            } else if (n.getVersionSymbol() == -2) {
                //直接弹出（进入前台延迟）

                //开启一次性Alarm
                Intent intent = new Intent(c, OneShotAlarm.class);
                //PendingIntent这个类用于处理即将发生的事情
                PendingIntent sender = PendingIntent.getBroadcast(c, 0, intent, 0);
                AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                // State -2 fires immediately and skips the launch-count check.
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), sender);
            }
        }
    }

    /**
     * @param score 当前分数
     * @param isBackgroud 是否是后台请求
     */
    public void setVersionSymbol(Context c, int score, boolean isBackgroud) {
        // Does nothing when no row exists. With isBackgroud true it stores -1 and the score, then
        // tries the upload. When the server accepts it, backgroudNet calls this method again with
        // false, which stores 1 and adds a UserSave marker.
        try {
            NpsBean npsBean = DBNps.getDB(c).findFirst(NpsBean.class);
            if (npsBean != null) {
                //backgroud请求
                if (isBackgroud) {
                    //数据库标识为-1
                    npsBean.setVersionSymbol(-1);
                    npsBean.setScore(score);
                    DbUtils d = DBNps.getDB(c);
                    if (d != null) {
                        d.saveOrUpdate(npsBean);
                    }

                    // Runs after the save because backgroudNet rereads the row to get the score;
                    // it uses applicationContext, not c.
                    backgroudNet();
                } else {
                    //不是backgroud请求
                    //数据库标识为1

                    npsBean.setVersionSymbol(1);
                    npsBean.setScore(score);
                    DbUtils d = DBNps.getDB(c);
                    if (d != null) {
                        d.saveOrUpdate(npsBean);
                    }

                    // A UserSave row is added only when none exists for this userId and
                    // versionCode; creat and loginOrQuite check it to restore state 1 after a user
                    // or version switch.
                    UserSave u = DBNps.getDB(c).findFirst(Selector.from(UserSave.class).where("userId", "=",npsBean.getUserId()).and("version", "=",npsBean.getVersionCode()));
                    if(u == null){

                        UserSave u1 = new UserSave();
                        u1.setUserId(npsBean.getUserId());
                        u1.setVersion(npsBean.getVersionCode());

                        DBNps.getDB(c).save(u1);
                    }
                }
            }
        }catch (DbException e){
            e.printStackTrace();
        }
    }


    /**
     * 后台网络请求
     */
    public void backgroudNet() {
        try {
            // Without an active network nothing is sent and the row stays at -1, so a later
            // doNpsThing or resume call retries.
            if(hasNetWorkConection(applicationContext)) {
                NpsBean npsBean = DBNps.getDB(applicationContext).findFirst(NpsBean.class);
                if(npsBean != null) {
                    String version = npsBean.getVersion();
                    if(version == null || version.length() <= 0){
                        version = "1.0.0";
                    }else if(version.length() >= 7){
                        Matcher m = Pattern.compile("^\\d+(\\.\\d+){0,2}").matcher(version);
                        if(m.find()){
                            version = m.group();
                        }
                    }
                    // The call is asynchronous; the callback runs later, so the score it reports
                    // again is the one read here.
                    Call<ResultBean> call = HttpServer.getHttp(applicationContext).insertNPS(npsBean.getAppType(), npsBean.getPlatform(), version, npsBean.getScore(), npsBean.getUserId());
                    call.enqueue(new Callback<ResultBean>() {
                        @Override
                        public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                            // Only a body with state 0 counts as success; any other state, a
                            // missing body or onFailure leaves the row at -1.
                            if (response != null && response.body() != null && response.body().getState() == 0) {
                                NpsConfig.getInstence().setVersionSymbol(applicationContext, npsBean.getScore(), false);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean> call, Throwable t) {

                        }
                    });
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录或退出时调用
     *
     * @param c
     */
    public void loginOrQuite(Context c, int UserId) {
        // Unlike creat, this does nothing when no row exists, and it detects a version change by
        // comparing version names through getVersion instead of versionCode.
        applicationContext = c;
        try {
            NpsBean npsBean = DBNps.getDB(c).findFirst(NpsBean.class);

            if (npsBean != null) {
                if(UserId == npsBean.getUserId() && TextUtils.equals(getVersion(c), npsBean.getVersion())){
                    //uid和版本不变
                    npsBean.setOpenTimes(npsBean.getOpenTimes() + 1);
                }else {
                    //uid和版本已变
                    UserSave u = DBNps.getDB(c).findFirst(Selector.from(UserSave.class).where("userId", "=", UserId).and("version", "=", getVersionCode(c)));
                    if (u == null) {
                        //本地没有该用户该版本的评分记录
                        npsBean.setVersionSymbol(0);
                    } else {
                        //该用户该版本已评过分
                        npsBean.setVersionSymbol(1);
                    }
                    // On a change of user or version the counter restarts at 1, and userId and
                    // versionCode are switched to the current values so that later calls compare
                    // against them.
                    npsBean.setOpenTimes(1L);

                    npsBean.setUserId(UserId);
                    npsBean.setVersionCode(getVersionCode(c));
                }

                // Stored before doNpsThing, so a -1 retry inside it rereads the updated row.
                DBNps.getDB(c).update(npsBean);

                doNpsThing(npsBean,c);

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取包名
     *
     * @param c
     * @return
     */
    public String getVersionName(Context c) {
        // Returns the package name, not the version name, or "default" when the lookup fails; it
        // is also the prefix of the broadcast action.
        String versionName = "default";
        try {
            PackageManager packageManager = c.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
            versionName = packInfo.packageName;
        } catch (PackageManager.NameNotFoundException n) {
            n.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取版本名称
     *
     * @param c
     * @return
     */
    public String getVersion(Context c) {
        // The manifest version name, or "1.0.0" when the package lookup fails.
        String versionName = "1.0.0";
        try {
            PackageManager packageManager = c.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException n) {
            n.printStackTrace();
        }
        return versionName;
    }


    /**
     * 获取版本号
     *
     * @param c
     * @return
     */
    public int getVersionCode(Context c) {
        // The manifest versionCode, or 1 when the lookup fails.
        int versionCode = 1;
        try {
            PackageManager packageManager = c.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException n) {
            n.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Maps environment 0, 1 or 2 to its URL. A missing row, any other value or a DbException falls
     * through to the formal URL.
     */
    public String getBaseUrl(Context c) {
        try {
            NpsBean npsBean = DBNps.getDB(c).findFirst(NpsBean.class);
            if(npsBean != null){
                int type = npsBean.getEnvironment();
                if(type == formal){
                    return API_SERVER_URL;
                }else if(type == ready){
                    return API_SERVER_URL_READY;
                }else if(type == test){
                   return API_SERVER_URL_TEST;
                }
            }
        }catch (DbException e){
            e.printStackTrace();
        }

        return API_SERVER_URL;
    }


    /**
     * 进入评分系统的activity页面
     */
    public void enterNps(Context c) {
        applicationContext = c;
        // The activity is not started when it is already on top, which avoids a second copy.
        // FLAG_ACTIVITY_NEW_TASK lets c be a non-Activity context.
        if(!npsIsOpen()) {
            Intent in = new Intent(c, NpsMainActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(in);
        }
    }

    /**
     * 发送反馈或分享广播
     * @param c
     * @param action
     */
    public void sendShareOrFankui(Context c,String action){
        Intent intent = new Intent();
        // The action is the package name followed by ".npsFeedbackShare", e.g. "a.b" gives
        // "a.b.npsFeedbackShare"; the extra carries the action argument, such as NPS_SHARE or
        // NPS_FEEDBACK.
        intent.setAction(getInstence().getVersionName(c) + broadCast_action);
        intent.putExtra(NPS_TYPE,action);
        c.sendBroadcast(intent);
    }


    /**
     * True only when an active network exists and reports itself available.
     */
    public static final boolean hasNetWorkConection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * 进入恢复状态
     */
    public void resume(Context c){
        applicationContext = c;
        try {
            // Repeats doNpsThing's scheduling without its isOpen check. It also puts userId and
            // versionCode into the alarm intent, and the state-0 delay is one useTimeLongConfig
            // instead of two.
            NpsBean n = DBNps.getDB(c).findFirst(NpsBean.class);
            if(n != null) {
                if (n.getVersionSymbol() == 0) {

                    //开启时机
                    if (n.getOpenTimesConfig() <= n.getOpenTimes()) {
                        //nps已经开始
                        //开启一次性Alarm
                        Intent intent = new Intent(c, OneShotAlarm.class);
                        intent.putExtra("userId", n.getUserId());
                        intent.putExtra("version", n.getVersionCode());
                        //PendingIntent这个类用于处理即将发生的事情
                        PendingIntent sender = PendingIntent.getBroadcast(c, 0, intent, 0);
                        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        // E.g. useTimeLongConfig 30000 fires about 30000 ms after now.
                        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + n.getUseTimeLongConfig(), sender);
                    }
                } else if (n.getVersionSymbol() == -1) {
                    //后台请求
                    backgroudNet();
                }else if (n.getVersionSymbol() == -2) {
                    //直接弹出（进入前台延迟）

                    //开启一次性Alarm
                    Intent intent = new Intent(c, OneShotAlarm.class);
                    intent.putExtra("userId", n.getUserId());
                    intent.putExtra("version", n.getVersionCode());
                    //PendingIntent这个类用于处理即将发生的事情
                    PendingIntent sender = PendingIntent.getBroadcast(c, 0, intent, 0);
                    AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), sender);
                }

                // Marked as resumed after scheduling, in every state; openNps requires this flag.
                n.setResume(true);
                DBNps.getDB(c).update(n);
            }
        }catch (DbException d){
            d.printStackTrace();
        }
    }

    /**
     * 进入暂停状态
     */
    public void pause(Context c){
        applicationContext = c;
        try {
            // Only clears the resume flag, which blocks openNps; alarms already set stay in place.
            NpsBean n = DBNps.getDB(c).findFirst(NpsBean.class);
            if(n != null) {
                n.setResume(false);
                DBNps.getDB(c).update(n);
            }
        }catch (DbException d){
            d.printStackTrace();
        }
    }

    /**
     * 告知nps是否开启
     */
    public boolean npsIsOpen(){
        // Needs applicationContext to be set, e.g. by enterNps, which sets it just before calling
        // this.
        return isMainActivityTop();
    }

    private boolean isMainActivityTop(){
        ActivityManager am = (ActivityManager)applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top activity of the most recent task, so the result is true only while
        // NpsMainActivity is in front.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentActivityName = cn.getClassName();
        if(currentActivityName.equals(NpsMainActivity.class.getName())){
            return true;
        }
        return false;
    }

    /**
     * 页面点击时调用
     */
    public void openNps(Context c,int isOpenDirect){
        try {
            NpsBean npsBean = DBNps.getDB(c).findFirst(NpsBean.class);
            if(npsBean != null) {
                // npsOpenDirect (-2) stores state -2 so that the next doNpsThing or resume fires
                // the alarm immediately. Any other value opens the survey now, but only in state 0
                // or -2 and while the resume flag is set.
                if(isOpenDirect == npsOpenDirect){
                    //点击直接弹出
                    npsBean.setVersionSymbol(-2);
                    DBNps.getDB(c).update(npsBean);
                }else {
                    if((npsBean.getVersionSymbol() == 0 || npsBean.getVersionSymbol() == -2) && npsBean.isResume()){
                        //nps打开条件
                        enterNps(c);
                    }
                }
            }
        }catch (DbException d){
            d.printStackTrace();
        }
    }
}
