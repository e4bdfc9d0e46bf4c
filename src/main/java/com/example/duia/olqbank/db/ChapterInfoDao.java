/*
 * Reads chapter rows from the database given by Read_TikuDB.getDB. Both queries print and swallow
 * DbException and then return null, so callers must handle a null result.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.ChapterInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 类描述：获取章节相关内容
 */
public class ChapterInfoDao {

    private Context mContext;

    public ChapterInfoDao(Context context) {
        this.mContext = context;
    }

    /**
     * 根据sku,type_code(2),subject_code 获取一级章节
     *
     * @return List<ChapterInfo>
     */
    public List<ChapterInfo> getChapterInfo() {
        List<ChapterInfo> chapterList = null;
        try {
            // Selects top-level chapters (parent_id 0, type_code 2) for the sku and subject codes
            // currently returned by Cache.getVersion(). Rows come in ascending sortNum order
            // because the xUtils desc flag is false. Changing the version changes what this
            // returns.
            chapterList = Read_TikuDB
                    .getDB(mContext)
                    .findAll(
                            Selector
                                    .from(ChapterInfo.class)
                                    .where("type_code", "=", 2)
                                    .and("subject_code","=",Cache.getVersion().getSubjectCode())
                                    .and("parent_id","=", 0)
                                    .and("sku", "=", Cache.getVersion().getSkuCode())
                                    .orderBy("sortNum", false)); // 根据sortNum排序
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chapterList;
    }

    /**
     * 根据id取ChapterInfo
     * @param chapterinfo_id
     * @return
     */
    public ChapterInfo getChapter(int chapterinfo_id){
        ChapterInfo chapterInfo = null;
        try {
            // findFirst yields null when no row has this id, which is the same result as a
            // database error.
            chapterInfo = Read_TikuDB
                    .getDB(mContext)
                    .findFirst(
                            Selector
                                    .from(ChapterInfo.class)
                                    .where("id", "=", chapterinfo_id)
                    );
        }catch (DbException e) {
            e.printStackTrace();
        }

        return chapterInfo;
    }


}
