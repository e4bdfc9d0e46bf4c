/*
 * Static helpers over DB.getDB for Topic rows kept offline. Rows are saved in bulk and found or
 * deleted by their localType, localCategoryId and groupId columns, then read back in sortNum
 * order; DbException is printed and swallowed, and the reads then return null.
 */
package com.evdanix.duiba.kjb_lib.db;

import android.content.Context;

import com.evdanix.duiba.kjb_lib.entity.Topic;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * The offline copy of the topic lists: each category's last page, kept under its type, category
 * and group.
 */
public class TopicDao {

    public static void saveAll(Context context, List<Topic> topics) {
        try {
            DB.getDB(context).saveOrUpdateAll(topics);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteLocalListByCategory(Context context, int localType, int localCategoryId, int groupId) {
        try {
            // Deletes only the rows that match all three columns, so calling this before saveAll
            // replaces one category's stored list instead of mixing old and new rows.
            DB.getDB(context).delete(Topic.class, WhereBuilder.b("localType", "=", localType)
                    .and("localCategoryId", "=", localCategoryId).and("groupId", "=", groupId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static List<Topic> getLocalListByCategory(Context context, int localType, int localCategoryId, int groupId) {
        try {
            // All three columns must match; the rows come back in sortNum order, as they were
            // stored.
            return DB.getDB(context).findAll(Selector.from(Topic.class).where("localType", "=", localType)
                    .and("localCategoryId", "=", localCategoryId).and("groupId", "=", groupId).orderBy("sortNum"));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Topic> getLocalListByCateIdAndGid(Context context, int localCategoryId, int groupId) {
        try {
            // Unlike getLocalListByCategory this ignores localType, so rows of every type for the
            // category and group come back together, still in sortNum order.
            return DB.getDB(context).findAll(Selector.from(Topic.class).where("localCategoryId", "=", localCategoryId)
                    .and("groupId", "=", groupId).orderBy("sortNum"));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
