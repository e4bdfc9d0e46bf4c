package com.example.duia.olqbank.utils;

import android.content.Context;
import android.os.Bundle;

import com.evdanix.duiba.kjb_lib.db.KjbLibInitInfoDao;
import com.evdanix.duiba.kjb_lib.entity.KjbLibInitInfo;
import com.evdanix.nps_sdk.util.NpsConfig;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.example.duia.olqbank.R;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.lidroid.xutils.exception.DbException;

/**
 * The logged-in user. A login screen keeps the user's row in UserInfo_DB, sets the flag
 * "is_login" and hands the user to QbankLogion; at start initLogin takes the kept row back.
 * A login or logout also tells the forum library, the NPS survey and the live-class module (its
 * schedule and live room), which learn the user at start.
 */
public class LoginUtils {

    public static boolean isLogin(Context context) {
        return SharePreUtil.getBooleanData(context, "is_login", false);
    }

    /** Whether the current user is a VIP ("1"). */
    public static boolean isVip() {
        return getUser() != null && "1".equals(getUser().getVip());
    }

    public static Users getUser() {
        return Cache.getUser();
    }

    /** The user just logged in becomes the current one. */
    public static void QbankLogion(Users user, Context context) {
        Cache.setUser(user);
        initKJBUser(context, user.getId(), user.getUsername(), user.getPicUrl());
        NpsConfig.getInstence().loginOrQuite(context, user.getId());
        ZhiBoUtil.initUserState(context, user.getId(), "1".equals(user.getVip()));
    }

    /** At start: the kept user of a login, or none. */
    public static void initLogin() {
        Cache.setUser(null);
        if (isLogin(Cache.getContext())) {
            Cache.getUser();
        }
    }

    /** Logs out: the flag is cleared and the kept user removed. */
    public static void quitLogin(Context context) {
        SharePreUtil.saveBooleanData(context, "is_login", false);
        try {
            UserInfo_DB.getDB(context).deleteAll(Users.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        Cache.setUser(null);
        initKJBUser(context, 0, "", "");
        NpsConfig.getInstence().loginOrQuite(context, 0);
        ZhiBoUtil.userLogout(context);
    }

    /**
     * The consult chat of a live room, half screen: the group named by the room, placed
     * margintop below the room's top over its background image bgurl.
     */
    public static void initLivingXiaoNeng(Context context, String groupName, int margintop, String bgurl) {
        Bundle bar = new Bundle();
        bar.putInt("barlayoutcolor", context.getResources().getColor(R.color.olqbank_new_color7));
        bar.putInt("bartitlecolor", context.getResources().getColor(R.color.olqbank_new_color2));
        bar.putBoolean("bbtvisible", false);
        bar.putBoolean("baroverimgvisible", false);
        Bundle param = new Bundle();
        param.putString("xnId", XiaoNengUtil.getXNId(context));
        param.putString("groupName", groupName);
        param.putInt("appType", 26);
        param.putString("appName", context.getResources().getString(R.string.qbank_app_name));
        param.putInt("margintop", margintop);
        param.putString("bgurl", bgurl);
        com.evdanix.xn.XiaoNengUtil.setBarBundle(bar);
        com.evdanix.xn.XiaoNengUtil.setXiaoNengParams(param);
    }

    /** The forum's user becomes this one (the forum was set up at start, SoftApplicationLike). */
    public static void initKJBUser(Context context, int userId, String userName, String userImgUrl) {
        KjbLibInitInfo info = KjbLibInitInfoDao.findFirst(context);
        if (info != null) {
            info.setUserId(userId);
            info.setUserName(userName);
            info.setUserImgUrl(userImgUrl);
            KjbLibInitInfoDao.save(context, info);
        }
    }
}
