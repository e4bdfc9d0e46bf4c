/*
 * Reads and writes the local CategoryAppType table through the xUtils database returned by
 * DB.getDB. Each method catches DbException, prints its stack trace and carries on. A failed query
 * therefore yields null for lists and entities and 0 for ids, and a failed write is dropped
 * without notice. Queries filter by group id, SKU id, category type, child flag, category name or
 * row id.
 */
package com.evdanix.duiba.kjb_lib.db;

import android.content.Context;

import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CategoryAppTypeDao {

    /**
     * 保存论坛分类帖子类型
     * */
    public static void saveAll(Context context , List<CategoryAppType> list) {
        try {
            // saveOrUpdateAll updates rows whose id is already stored and inserts the rest, so
            // saving the same list twice does not add duplicate rows.
            DB.getDB(context).saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按分组id和是否是子类获取分类
     * */
    public static List<CategoryAppType> getCategoryByNotSonAndGid(Context context, int duibaGroupId , int isSon) {
        List<CategoryAppType> categoryByNotSon = null;
        try {
            // isSon is matched as an int column value. The list stays null if the query throws, so
            // callers must handle null as well as an empty list.
            categoryByNotSon = DB.getDB(context).findAll(Selector.from(CategoryAppType.class).where("duibaGroupId", "=", duibaGroupId).and("isSon","=",isSon));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return categoryByNotSon;
    }

    /**
     * 获取发帖子中使用的分组
     */
    public static List<CategoryAppType> getFaTieCategory(Context context, int duibaGroupId, int categoryType, int isSon) {
        List<CategoryAppType> categoryByAll = null;
        try {
            categoryByAll = DB.getDB(context).findAll(Selector.from(CategoryAppType.class).where("duibaGroupId", "=", duibaGroupId).and("categoryType","=",categoryType).and("isSon","=",isSon));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return categoryByAll;
    }

    /**
     *  通过skuid获取groupid
     */
    public static int getGroupIdBySkuId(Context context, int duibaSkuId) {
        List<CategoryAppType> getGroupIdBySkuId = null;
        int duibaGroupId = 0;
        try {
            getGroupIdBySkuId = DB.getDB(context).findAll(Selector.from(CategoryAppType.class).where("skuId", "=", duibaSkuId));
            // Takes the group id of the first matching row. No order is given, so when several
            // rows share the SKU, SQLite decides which row comes first. No match or a failure
            // gives 0.
            if(getGroupIdBySkuId!=null &&getGroupIdBySkuId.size()>0) {
                duibaGroupId = getGroupIdBySkuId.get(0).getDuibaGroupId();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return duibaGroupId;
    }

    /**
     * 获取一个skuid下多个分组的内容
     */
    public static List<CategoryAppType> getGroupListBySkuId(Context context, int duibaSkuId) {
        List<CategoryAppType> getGroupIdBySkuId = null;
        try {
            getGroupIdBySkuId = DB.getDB(context).findAll(Selector.from(CategoryAppType.class).where("skuId", "=", duibaSkuId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return getGroupIdBySkuId;
    }

    public static int getCategoryIdByGidAndCate(Context context, int gid ,String category) {
        int id = 0 ;
        CategoryAppType categoryByGidAndCate = getCategoryByGidAndCate(context, gid, category);
        // Returns 0 both when no category matches and when the lookup fails, so 0 serves as the
        // not-found value.
        if (categoryByGidAndCate!=null) {
            id = categoryByGidAndCate.getId();
        }
        return id;
    }

    /**
     * 通过分组id和分类获取分类
     */
    public static CategoryAppType getCategoryByGidAndCate(Context context, int duibaGroupId, String category) {
        CategoryAppType categoryByEntity = null;
        try {
            // findFirst yields a single row even when several rows share this group and category
            // name; which one is not fixed by any ordering.
            categoryByEntity = DB.getDB(context).findFirst(Selector.from(CategoryAppType.class).where("duibaGroupId", "=", duibaGroupId).and("category","=",category));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return categoryByEntity;
    }

    public static void deleteBySkuId(Context context, int skuId) {
        try {
            // Removes every category row for this SKU in one statement and leaves other SKUs
            // untouched.
            DB.getDB(context).delete(CategoryAppType.class, WhereBuilder.b("skuId", "=", skuId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static CategoryAppType getCategoryById(Context context, int categoryId) {
        CategoryAppType categoryByEntity = null;
        try {
            // Looks up by the id column, the same value that getCategoryIdByGidAndCate returns.
            categoryByEntity = DB.getDB(context).findFirst(Selector.from(CategoryAppType.class).where("id", "=", categoryId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return categoryByEntity;
    }
}
