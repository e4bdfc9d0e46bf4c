package com.evdanix.duiba.kjb_lib.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The forum library's database: its settings (KjbLibInitInfo) and the offline copies of its lists.
 */
public class DB {

    private static final String DB_NAME = "kjb_lib.db";

    public static DbUtils getDB(Context context) {
        return DbUtils.create(context.getApplicationContext(), DB_NAME);
    }
}
