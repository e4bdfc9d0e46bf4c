package com.example.duia.olqbank.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/** The database of the signed-in user. */
public class UserInfo_DB {
    public static DbUtils getDB(Context context) {
        return DbUtils.create(context.getApplicationContext(), "userinfo.db");
    }
}
