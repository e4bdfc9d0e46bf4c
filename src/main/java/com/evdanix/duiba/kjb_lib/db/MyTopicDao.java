/*
 * Stores, pages through, clears and updates the locally cached MyTopic list through the xUtils
 * database from DB.getDB. Any DbException is printed and swallowed.
 */
package com.evdanix.duiba.kjb_lib.db;

import android.content.Context;

import com.evdanix.duiba.kjb_lib.entity.MyTopic;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class MyTopicDao {

    /**
     * 保存论坛列表
     */
    public static void saveAllMyTopicOrCollect(Context context, List<MyTopic> list) {
        try {
            DB.getDB(context).saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本地贴吧列表--页码&页面数量
     *
     * @param pageSize  显示数量
     * @param pageIndex 页码
     */
    public static List<MyTopic> getMyTopicByPsAndPd(Context context, int pageSize, int pageIndex) {
        List<MyTopic> myTopicByPageSizeAndPageIndex = null;
        try {
            // Pages count from 1. pageSize 20 and pageIndex 3 give offset 40, which is the 41st to
            // 60th rows by ascending sortNums. pageIndex 0 would produce a negative offset.
            myTopicByPageSizeAndPageIndex = DB.getDB(context).findAll(Selector.from(MyTopic.class).limit(pageSize).offset((pageIndex - 1) * pageSize).orderBy("sortNums"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return myTopicByPageSizeAndPageIndex;
    }

    /**
     * 删除所有帖子
     */
    public static void deleteAllMyTopic(Context context) {
        try {
            DB.getDB(context).deleteAll(MyTopic.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改帖子列表里面的回复类型
     */
    public static void updateMyTopicReplyType(Context context, MyTopic myTopic){
        try {
            // Writes only the replyType column of the row whose id matches myTopic and leaves its
            // other columns as stored.
            DB.getDB(context).update(myTopic ,"replyType");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
