/*
 * Static entry point of the live-broadcast list module: it keeps module settings in shared
 * preferences, loads the broadcast lists and picks one broadcast to show. getZhiBo clears three
 * shared lists and chains two async requests, today's list and then the upcoming list, ending in
 * addDataToDb. addDataToDb stores the combined rows and reports the chosen broadcast to the
 * listener. A generation counter makes callbacks from superseded loads drop out. Booking toggles a
 * per-broadcast flag in a local table and in preferences, and addPreOrder reads that flag back
 * when lists are stored.
 */
package com.evdanix.zhibo.zhibo_util;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evdanix.zhibo.bean.BaseModle;
import com.evdanix.zhibo.bean.JinToday;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.bean.YuYue;
import com.evdanix.zhibo.db.LivingInfoDao;
import com.evdanix.zhibo.http.ZhiboHttpUtils;
import com.evdanix.zhibo.utlis.Constants;
import com.example.welcome_banner.ShareUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZhiBoUtil {

    /**
     * Shared by every caller; the sku and VIP setters below push changes through it to registered
     * observers.
     */
    public static ZhiBoListManager mZhiBoListManager = new ZhiBoListManager();
    public static Context contextzhibo;
    /**
     * livingdatas collects today's and upcoming broadcasts for storage, todaydatas only today's
     * and jinqidatas only upcoming ones; getZhiBo clears all three and its callbacks refill them.
     */
    private static List<VedioList> livingdatas = new ArrayList<VedioList>();
    private static List<VedioList> todaydatas = new ArrayList<VedioList>();
    private static List<VedioList> jinqidatas = new ArrayList<VedioList>();
    /**
     * Bumped by every getZhiBo call; each request captures it, and its callbacks return early once
     * it has moved on, e.g. a callback captured at 1 is ignored after a second load has set it to
     * 2.
     */
    private static int zhiBoRequestGeneration = 0;

    public static Application application;


    public static void getZhiBo(final Context context, int type, final GetZhiBoInfoListenner getZhiBoInfoListenner) {
        zhiBoRequestGeneration++;
        livingdatas.clear();
        todaydatas.clear();
        jinqidatas.clear();
        contextzhibo = context;
        // Parameters come from stored settings; the user counts as logged in only when the stored
        // user id is above 0.
        initLivingData(context, getSkuIdByZhiBoListMoudle(context), type, getAppTypeByZhiBoListMoudle(context), getZhiBoInfoListenner, getUserIdByZhiBoListMoudle(context) > 0, getIsSkuVipByZhiBoListMoudle(context));
    }

    public static Application getApplication() {
        return application;
    }

    public interface GetZhiBoInfoListenner {
        void onZhiBoInfoSelectSuccsess(VedioList info);

        void onZhiBoInfoSelectFail(int failcode);
    }

    public interface OnYuYueZhiBoListenner {
        void onYuYueZhiBoListenner(int state);//2:取消预约成功 3：预约成功
    }


    public static void gotoLiving() {
    }

    /**
     * Toggles the booking of info: the isyuyue column, the in-memory flag and a preference keyed
     * by broadcast id, in a file named after its sku, all flip together. The listener gets 3 after
     * booking or 2 after cancelling.
     */
    public static void yuYueZhiBo(Context context, final VedioList info, OnYuYueZhiBoListenner onYuYueZhiBoListenner) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("" + info.getSkuId(), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Long.parseLong inside throws if getRightDate is not a number, and that happens before
        // anything is toggled.
        GetZhiboMiliTime(info);
        if (!info.Getisyuyue()) {
            ContentValues value = new ContentValues();
            value.clear();
            value.put("isyuyue", true);
            LivingInfoDao.getInstance().update(info.getTitle(), value, context);
            info.setIsyuyue(true);
            editor.putBoolean("" + info.getId(), true);
            editor.commit();
            if (onYuYueZhiBoListenner != null)
                onYuYueZhiBoListenner.onYuYueZhiBoListenner(3);
        } else {
            ContentValues value = new ContentValues();
            value.clear();
            value.put("isyuyue", false);
            LivingInfoDao.getInstance().update(info.getTitle(), value, context);
            info.setIsyuyue(false);
            editor.putBoolean("" + info.getId(), false);
            editor.commit();
            if (onYuYueZhiBoListenner != null)
                onYuYueZhiBoListenner.onYuYueZhiBoListenner(2);
        }

        // The subscribe count request is sent after the local toggle, and its response is not
        // used.
        Call<YuYue> call = ZhiboHttpUtils.getHttp(context).getSubscribeNum(info.getId(), 0);
        call.enqueue(new Callback<YuYue>() {
            @Override
            public void onResponse(Call<YuYue> call, Response<YuYue> response) {
            }

            @Override
            public void onFailure(Call<YuYue> call, Throwable t) {
            }
        });
    }


    /**
     * Requests today's list and, on any outcome except a missing body, continues with the upcoming
     * list. Returns the shared todaydatas, which is still empty when this returns and is filled
     * later by the callback.
     */
    public static List<VedioList> initLivingData(final Context context, final int skuId, final int type, final int appType, final GetZhiBoInfoListenner
            getZhiBoInfoListenner, final boolean islogin, final boolean issvip) {
        final int requestGeneration = zhiBoRequestGeneration;
        Call<BaseModle<List<JinToday>>> call = ZhiboHttpUtils.getHttp(context).getLiveListToday(skuId, type, appType);
        call.enqueue(new Callback<BaseModle<List<JinToday>>>() {
            @Override
            public void onResponse(Call<BaseModle<List<JinToday>>> call, Response<BaseModle<List<JinToday>>> response) {
                if (requestGeneration != zhiBoRequestGeneration)
                    return;
                // A missing body ends the chain here with failure code -1, so no upcoming request
                // and no storage follow.
                if (response.body() == null) {
                    if (getZhiBoInfoListenner != null)
                        getZhiBoInfoListenner.onZhiBoInfoSelectFail(-1);
                } else {
                    if (response.body().getResInfo() == null || response.body().getResInfo().size() <= 0) {
                        initjinqidata(context, skuId, type, appType, getZhiBoInfoListenner, islogin, issvip);
                    } else {
                        List<VedioList> list = response.body().getResInfo().get(0).getList();
                        livingdatas.addAll(list);
                        // The upcoming request is only enqueued here, so todaydatas is filled
                        // right after, ahead of that request's callback reaching addDataToDb.
                        initjinqidata(context, skuId, type, appType, getZhiBoInfoListenner, islogin, issvip);
                        todaydatas.addAll(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModle<List<JinToday>>> call, Throwable t) {
                if (requestGeneration != zhiBoRequestGeneration)
                    return;
                // A failed today request still falls through to the upcoming list, so upcoming
                // broadcasts can be shown on their own.
                initjinqidata(context, skuId, type, appType, getZhiBoInfoListenner, islogin, issvip);
            }
        });
        return todaydatas;
    }

    public static List<VedioList> initjinqidata(final Context context, final int skuId, final int type, final int appType, final GetZhiBoInfoListenner
            getZhiBoInfoListenner, final boolean islogin, final boolean issvip) {
        final int requestGeneration = zhiBoRequestGeneration;
        Call<BaseModle<List<JinToday>>> call1 = ZhiboHttpUtils.getHttp(context).getLiveListJin(skuId, 0, appType, 7);
        call1.enqueue(new Callback<BaseModle<List<JinToday>>>() {
            @Override
            public void onResponse(Call<BaseModle<List<JinToday>>> call, Response<BaseModle<List<JinToday>>> response) {
                if (requestGeneration != zhiBoRequestGeneration)
                    return;
                // An empty upcoming result adds nothing and still runs addDataToDb, which reports
                // the outcome once.
                if (response.body() == null || response.body().getResInfo() == null || response.body().getResInfo().size() <= 0) {
                    // nothing to add
                } else {
                    // Every day group is appended, in response order, to both the storage list and
                    // the upcoming list.
                    for (int i = 0; i < response.body().getResInfo().size(); i++) {
                        livingdatas.addAll(response.body().getResInfo().get(i).getList());
                        jinqidatas.addAll(response.body().getResInfo().get(i).getList());
                    }
                }
                addDataToDb(context, getZhiBoInfoListenner, skuId, islogin, issvip);
            }

            @Override
            public void onFailure(Call<BaseModle<List<JinToday>>> call, Throwable t) {
                if (requestGeneration != zhiBoRequestGeneration)
                    return;
                addDataToDb(context, getZhiBoInfoListenner, skuId, islogin, issvip);
            }
        });
        return jinqidatas;
    }


    /**
     * Replaces the stored rows for the sku of the first collected broadcast with livingdatas,
     * restoring booking flags from preferences first. Then reports getOflastZhiBo to the listener,
     * or -1 when that finds nothing.
     */
    public static void addDataToDb(Context context, GetZhiBoInfoListenner getZhiBoInfoListenner, int skuId, boolean islogin, boolean isvip) {
        if (todaydatas != null && todaydatas.size() > 0) {
            List<VedioList> newTodaydatas = addPreOrder(todaydatas, context, skuId);
            VedioList list = newTodaydatas.get(0);
        }
        if (livingdatas.size() > 0) {
            VedioList list = livingdatas.get(0);
            // Deleting first keeps rows from older loads of that sku from piling up next to the
            // new ones.
            LivingInfoDao.getInstance().deleteBySkuId(livingdatas.get(0).getSkuId(), context);
            List<VedioList> newlivingdatas = addPreOrder(livingdatas, context, skuId);
            for (int i = 0; i < newlivingdatas.size(); i++) {
                LivingInfoDao.getInstance().add(newlivingdatas.get(i), context);
            }
        }

        if (getZhiBoInfoListenner != null) {
            VedioList vedioList = getOflastZhiBo();
            if (vedioList == null) {
                getZhiBoInfoListenner.onZhiBoInfoSelectFail(-1);
            } else {
                getZhiBoInfoListenner.onZhiBoInfoSelectSuccsess(vedioList);
            }
        }
    }

    /**
     * Picks the broadcast to show: the first of today's with state 0, else the first of today's
     * whose state is neither 0 nor 2, else the first upcoming one, else null. E.g. today's states
     * [2, 1] give the second entry, and states [2, 2] fall through to the upcoming list.
     */
    public static VedioList getOflastZhiBo() {
        VedioList vedioList = null;
        if (todaydatas != null && jinqidatas != null) {
            if (todaydatas.size() != 0) {
                if (getNowZhiBo() != null) {
                    return getNowZhiBo();
                }
                for (VedioList list : todaydatas) {
                    if (list.getStates() != 0 && list.getStates() != 2) {
                        return list;
                    }
                }
            }
            // nothing suitable today: fall back to the first upcoming broadcast
            if (jinqidatas.size() != 0) {
                vedioList = jinqidatas.get(0);
            }
        }
        return vedioList;
    }

    /**
     * Returns the first of today's broadcasts with state 0, or null if none has it.
     */
    public static VedioList getNowZhiBo() {
        VedioList vedioList = null;
        for (VedioList list : todaydatas) {
            if (list.getStates() == 0) {
                vedioList = list;
                break;
            }
        }
        return vedioList;
    }

    /**
     * Marks as booked each broadcast whose id is stored as true in the preference file named by
     * skuId. It only sets flags and never clears them, and it returns the same list.
     */
    public static List<VedioList> addPreOrder(List<VedioList> list, Context context, int skuId) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("" + skuId, context.MODE_PRIVATE);
        for (VedioList l : list) {
            if (mySharedPreferences.getBoolean("" + l.getId(), false)) {
                l.setIsyuyue(true);
            }
        }
        return list;
    }

    /**
     * Joins the date formatted from getRightDate, read as epoch milliseconds, with getStartTime
     * and seconds of 00, e.g. start time 20:30 gives the day plus 20:30:00. It parses that in the
     * default time zone, and a parse failure yields 0.
     */
    private static long GetZhiboMiliTime(VedioList info) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String day = sdf1.format(Long.parseLong(info.getRightDate()));
        String daytime = day + " " + info.getStartTime() + ":" + "00";

        long l = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(daytime);
            l = d.getTime();
            Log.e("huiping",l+"");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Stores all module settings. The sku and VIP setters also notify manager observers when those
     * values change, and the leave action is built from the package name.
     */
    public static void initZhiBoListMoudle(Context context, int sku, int appType, int userId, boolean isSkuVip, String env) {
        ShareUtil.saveIntData(context, "appType", appType);
        setSkuIdToZhiBoListMoudle(context, sku);
        setUserIdToZhiBoListMoudle(context, userId);
        setIsSkuVipToZhiBoListMoudle(context, isSkuVip);
        ShareUtil.saveStringData(context, "apiEnv", env);
        setlivingSdkLiKaiActionByZhiBoListMoudle(context, context.getPackageName() + ".living.receiver");
    }

    public static void setSkuIdToZhiBoListMoudle(Context context, int skuId) {
        ShareUtil.saveIntData(context, "skuId", skuId);
        mZhiBoListManager.setSku(skuId);
    }

    public static void setUserIdToZhiBoListMoudle(Context context, int userId) {
        ShareUtil.saveIntData(context, "userId", userId);
    }

    public static void setIsSkuVipToZhiBoListMoudle(Context context, boolean isVip) {
        ShareUtil.saveBooleanData(context, "isSkuVip", isVip);
        mZhiBoListManager.setVip(isVip);
    }

    public static int getSkuIdByZhiBoListMoudle(Context context) {
        // Defaults used when nothing is stored: sku 1 here, user 0, VIP false, environment release
        // and app type 2.
        return ShareUtil.getIntData(context, "skuId", 1);
    }

    public static int getUserIdByZhiBoListMoudle(Context context) {
        return ShareUtil.getIntData(context, "userId", 0);
    }

    public static boolean getIsSkuVipByZhiBoListMoudle(Context context) {
        return ShareUtil.getBooleanData(context, "isSkuVip", false);
    }

    public static String getApiEnvByZhiBoListMoudle(Context context) {
        return ShareUtil.getStringData(context, "apiEnv", "release");
    }

    public static int getAppTypeByZhiBoListMoudle(Context context) {
        return ShareUtil.getIntData(context, "appType", 2);
    }


    public static String getlivingSdkLiKaiActionByZhiBoListMoudle(Context context) {
        // Throws until initZhiBoListMoudle or the setter below has stored a non-empty action.
        String action = ShareUtil.getStringData(context, Constants.ZHIBO_LIKAI_ACTION_KEY, "");
        if (action == null || "".equals(action))
            throw new IllegalStateException("直播离开Action尚未初始化");
        return action;
    }

    public static void setlivingSdkLiKaiActionByZhiBoListMoudle(Context context, String action) {
        ShareUtil.saveStringData(context, Constants.ZHIBO_LIKAI_ACTION_KEY, action);
    }

    public static void initUserState(Context context, int userId, boolean isSkuVip) {
        setUserIdToZhiBoListMoudle(context, userId);
        setIsSkuVipToZhiBoListMoudle(context, isSkuVip);
    }

    public static void userLogout(Context context) {
        // Logging out resets the user id to 0 and VIP to false, which notifies observers if VIP
        // was on.
        initUserState(context, 0, false);
    }


    public static void setAdIndex(Context context, int index) {
        ShareUtil.saveIntData(context, "zhibo_ad_index", index);
    }

    public static int getAdIndex(Context context) {
        int index = ShareUtil.getIntData(context, "zhibo_ad_index", 0);
        // Clamps stored values above 1 down to 1, e.g. a stored 3 reads as 1; values below 1 are
        // returned unchanged.
        if (index > 1)
            index = 1;
        return index;
    }

    public static boolean hasYuYue(String keyId, Context context) {
        // Only the first row found for keyId decides the answer; no row means not booked.
        ArrayList<VedioList> dateList = (ArrayList<VedioList>) LivingInfoDao.getInstance().findALLById(keyId, context);
        boolean hasYuYue = false;
        if (dateList != null && dateList.size() > 0) {
            VedioList info = dateList.get(0);
            if (info.Getisyuyue()) hasYuYue = true;
        }
        return hasYuYue;
    }

    public static void registerZhiBoManager(ZhiBoListConfigChange registerChange) {
        mZhiBoListManager.registerZhiBoManager(registerChange);
    }

    public static void unregisterZhiBoManager(ZhiBoListConfigChange registerChange) {
        mZhiBoListManager.unregisterZhiBoManager(registerChange);
    }

    /**
     * Asks every registered observer to reload, without changing any setting.
     */
    public static void refreshModule() {
        mZhiBoListManager.notifyUpdata();
    }
}
