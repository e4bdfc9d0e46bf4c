package com.evdanix.duiba.kjb_lib.db;

import android.content.Context;

import com.evdanix.duiba.kjb_lib.entity.KjbLibInitInfo;
import com.lidroid.xutils.exception.DbException;

public class KjbLibInitInfoDao {

    /**
     * The settings the host gave at init, or null before init.
     */
    public static KjbLibInitInfo findFirst(Context context) {
        try {
            return DB.getDB(context).findFirst(KjbLibInitInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps these settings as the only row.
     */
    public static void save(Context context, KjbLibInitInfo info) {
        try {
            DB.getDB(context).deleteAll(KjbLibInitInfo.class);
            DB.getDB(context).save(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
