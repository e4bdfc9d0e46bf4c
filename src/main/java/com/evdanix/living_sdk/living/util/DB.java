package com.evdanix.living_sdk.living.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/** The class player's own database (replay history, outline state, caches). */
public class DB {
    public static DbUtils getDB(Context context) {
        return DbUtils.create(context.getApplicationContext(), "living_sdk.db");
    }
}
