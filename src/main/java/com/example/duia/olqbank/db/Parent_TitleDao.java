/*
 * Looks up one ParentTitle row by id in Read_TikuDB and returns null when the query throws a
 * DbException.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.bean.ParentTitle;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class Parent_TitleDao {
    private Context mContext;

    public Parent_TitleDao(Context mContext) {
        this.mContext = mContext;
    }



    public ParentTitle getTitl_parentBytId(int title_parent_id) {
        ParentTitle title_items = null;
        try {
            // findFirst keeps only the first matching row.
            title_items = Read_TikuDB.getDB(mContext).findFirst(Selector.from(ParentTitle.class).where("id", "=", title_parent_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return title_items;
    }

}
