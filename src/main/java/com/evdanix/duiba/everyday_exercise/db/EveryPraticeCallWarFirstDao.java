/*
 * Saves home-list papers through the shared xUtils database, inserting or updating each row by its
 * id. A null list is ignored, and a database error is only printed.
 */
package com.evdanix.duiba.everyday_exercise.db;

import android.content.Context;

import com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarFirst;
import com.evdanix.duiba.kjb_lib.db.DB;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class EveryPraticeCallWarFirstDao {

    public static void saveOrUpdataAll(Context context, List<EveryPraticeCallWarFirst> list) {
        if (list == null) {
            return;
        }
        try {
            DB.getDB(context).saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
