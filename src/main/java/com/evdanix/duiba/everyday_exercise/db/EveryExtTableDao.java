package com.evdanix.duiba.everyday_exercise.db;

import android.content.Context;

import com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarFirst;
import com.evdanix.duiba.everyday_exercise.entity.Paper;
import com.evdanix.duiba.everyday_exercise.entity.Question;
import com.evdanix.duiba.everyday_exercise.entity.UserResult;
import com.evdanix.duiba.kjb_lib.db.DB;
import com.lidroid.xutils.exception.DbException;

/**
 * The daily exercise's tables, which hold one user's answers and results.
 */
public class EveryExtTableDao {

    /** Drops what the user who logs out answered and scored. */
    public static void delAllEveryExtTable(Context context) {
        try {
            DB.getDB(context).deleteAll(Question.class);
            DB.getDB(context).deleteAll(Paper.class);
            DB.getDB(context).deleteAll(UserResult.class);
            DB.getDB(context).deleteAll(EveryPraticeCallWarFirst.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
