package com.example.duia.olqbank.utils;

import android.content.Context;

import com.example.duia.olqbank.api.Cache;

/** The user's sign-in state. */
public class LoginUtils {
    public static boolean isLogin(Context context) {
        return Cache.getUser() != null;
    }

    public static boolean isVip() {
        return Cache.getUser() != null && "1".equals(Cache.getUser().getVip());
    }
}
