/*
 * Stores and reads cached messages in the database from USer_DB.getDB. Deletion has two forms:
 * delMessageCache marks rows with isdelete 1, which getMessageCache then skips, while
 * delMessageCacheById removes rows outright. Write methods return a boolean that is false only
 * when a DbException was caught.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.bean.MessageCache;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class MessageCacheDao {

    private Context mContext;

    public MessageCacheDao(Context context) {
        this.mContext = context;
    }

    /**
     * 获取消息集
     *
     * @param sku_id sku_id
     * @return 消息集
     */
    public List<MessageCache> getMessageCache(int sku_id) {
        List<MessageCache> messageCaches = null;
        try {
            // Returns undeleted messages for this sku plus those with sku 0, newest publishtime
            // first. A failed query yields an empty list, never null.
            messageCaches = USer_DB
                    .getDB(mContext)
                    .findAll(
                            Selector
                                    .from(MessageCache.class)
                                    .where("isdelete", "=", 0)
                                    .and(WhereBuilder.b("sku", "=", sku_id).or("sku", "=", 0))
                                    .orderBy("publishtime", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (messageCaches == null) {
            messageCaches = new ArrayList<MessageCache>();
        }
        return messageCaches;
    }

    /**
     * 删除消息
     *
     * @param messages 消息集
     * @return 是否成功
     */
    public boolean delMessageCache(List<MessageCache> messages) {
        boolean flag = false;
        try {
            // The passed objects are changed before saving, so they stay marked deleted even if
            // saveOrUpdateAll fails and false is returned.
            for (MessageCache msg : messages) {
                msg.setIsdelete(1);
            }
            USer_DB.getDB(mContext).saveOrUpdateAll(messages);
            flag = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 根据id删除消息
     *
     * @param ids 消息id集
     * @return 是否成功
     */
    public boolean delMessageCacheById(List<Integer> ids) {
        boolean flag = false;
        try {
            // Hard delete by id; ids that are not present simply match no rows in the IN test.
            USer_DB.getDB(mContext).delete(MessageCache.class,
                    WhereBuilder.b("id", "in", ids));
            flag = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 保存消息
     *
     * @param message 消息
     * @return 是否成功
     */
    public boolean saveMessageCache(MessageCache message) {
        boolean flag = false;
        try {
            // saveOrUpdate inserts a new row or overwrites by primary key, so saving a message
            // with an existing id replaces it.
            USer_DB.getDB(mContext).saveOrUpdate(message);
            flag = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 判断消息id是否已存在
     *
     * @param id
     * @return true/false
     */
    public boolean isExistMessageCache(int id) {
        boolean flag = false;
        try {
            // Counts rows with this id whether or not isdelete is set. A database error also
            // reports false.
            List<MessageCache> messages = USer_DB.getDB(mContext).findAll(
                    Selector.from(MessageCache.class).where("id", "=", id));
            if (messages != null && messages.size() > 0) {
                flag = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return flag;
    }

}
