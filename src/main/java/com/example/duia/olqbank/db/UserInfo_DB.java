package com.example.duia.olqbank.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The logged-in user (one Users row) in User_info.db.
 */
public class UserInfo_DB {

    public static DbUtils getDB(Context ctx) {
        return DbUtils.create(ctx, "User_info.db");
    }
}
