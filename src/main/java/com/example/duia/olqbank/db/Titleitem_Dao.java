/*
 * Reads, from the question-bank database opened by Read_TikuDB, all Title_item rows whose title_id
 * matches the argument, sorted by ascending id.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.bean.Title_item;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class Titleitem_Dao {
	private Context mContext;

	public Titleitem_Dao(Context mContext) {
		super();
		this.mContext = mContext;
	}
	/**
	 * 从题库中查询 title_id 对应的 Title_item 列表
	 * @param titleid
	 * @return
	 */
	public List<Title_item> getTitlitemBytId(int titleid) {
		List<Title_item> title_items = null;
		try {
			title_items = Read_TikuDB.getDB(mContext).findAll(Selector.from(Title_item.class).where("title_id", "=", titleid).orderBy("id", false));
		} catch (DbException e) {
			// On a DbException the error is only printed and the method returns null, so callers
			// must check for null.
			e.printStackTrace();
		}
		return title_items;
	}
}
