package com.evdanix.nps_sdk.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The NPS database (tables NpsBean and UserSave).
 */
public class DBNps {

    public static DbUtils getDB(Context context) {
        return DbUtils.create(context.getApplicationContext(), "nps.db");
    }
}
