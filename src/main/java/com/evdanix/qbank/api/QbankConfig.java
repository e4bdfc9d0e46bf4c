package com.evdanix.qbank.api;

import com.evdanix.qbank.utils.AppContextHolder;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.utils.LoginUtils;

import login.LoginState;

/**
 * The logged-in user of the app the question bank runs in: membership, id, avatar and name. Nobody
 * logged in is no member, id 0, no avatar and an empty name.
 */
public class QbankConfig {

    private static Users user() {
        if (!LoginState.isLogin()) {
            return null;
        }
        Cache.setContext(AppContextHolder.getContext());
        return Cache.getUser();
    }

    /** Whether the user is a VIP member, as the app's login (and the last checkVip) says. */
    public static boolean isVip() {
        return user() != null && LoginUtils.isVip();
    }

    public static long getUserId() {
        Users user = user();
        return user == null ? 0 : user.getId();
    }

    public static String getAvatar() {
        Users user = user();
        return user == null ? null : user.getPicUrl();
    }

    public static String getUserName() {
        Users user = user();
        return user == null || user.getUsername() == null ? "" : user.getUsername();
    }
}
