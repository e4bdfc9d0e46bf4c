/*
 * Static helpers over the xUtils store from DB.getDB for MyCollect rows: save or update a list,
 * read one page ordered by sortNums, and delete all rows or one topic. Each one prints and
 * swallows DbException, so a failed read returns null and a failed write does nothing.
 */
package com.evdanix.duiba.kjb_lib.db;

import android.content.Context;

import com.evdanix.duiba.kjb_lib.entity.MyCollect;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * The offline copy of the user's favourites, in list order (sortNums).
 */
public class MyCollectDao {

    public static void saveAllMyCollect(Context context, List<MyCollect> list) {
        try {
            // saveOrUpdateAll updates rows that have the same id, so saving a page again does not
            // duplicate it.
            DB.getDB(context).saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * One page of the favourites: pageSize rows from page pageIndex (1 is the first).
     */
    public static List<MyCollect> getMyCollectByPsAndPd(Context context, int pageSize, int pageIndex) {
        try {
            // pageSize 10 with pageIndex 3 gives offset 20, so rows 21 to 30 in sortNums order
            // come back.
            return DB.getDB(context).findAll(Selector.from(MyCollect.class).orderBy("sortNums").limit(pageSize).offset((pageIndex - 1) * pageSize));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteAll(Context context) {
        try {
            DB.getDB(context).deleteAll(MyCollect.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteMyCollectByTopicId(Context context, int topicId) {
        try {
            // topicId is matched against the row's id column.
            DB.getDB(context).delete(MyCollect.class, WhereBuilder.b("id", "=", topicId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
