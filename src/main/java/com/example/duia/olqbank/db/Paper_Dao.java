/*
 * Reads Paper rows from Read_TikuDB. It can fetch one paper by id or several by a list of ids, or
 * list the chapter-segment papers (type 2) or topic-set papers (type 3) of the sku and subject
 * held in Cache.getVersion(). Failures are printed rather than thrown. getPaperListByTopic,
 * getPaperListByChapter and getPaperListByTopicNotCity replace null with an empty list, but the
 * other methods can return null.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class Paper_Dao {
	private Context mContext;

	public Paper_Dao(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Returns the first paper with a matching id, or null if the query throws.
	 */
	public Paper findBy_id(int id) {
		Paper paper = null;
		try {
			paper = Read_TikuDB
					.getDB(mContext)
					.findFirst(
							Selector.from(Paper.class).where("id", "==",
									id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return paper;
	}
	/**
	 * 组卷分段接口
	 * */
	public List<Paper> getPaperListByChapterCode(int chapterCode) {
		List<Paper> paperList = null;
		try {
			// Unlike getPaperListByChapter, this narrows the list to one chapter_code and orders
			// it by id rather than by paper_order.
			paperList = Read_TikuDB
					.getDB(mContext)
					.findAll(
							Selector.from(Paper.class).where("sku_code", "=", Cache.getVersion().getSkuCode())
							.and("type", "=", 2)
							.and("subject_code", "=", Cache.getVersion().getSubjectCode())
							.and("chapter_code", "=", chapterCode)
							.orderBy("id"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return paperList;
	}

	/**
	 * 获取只错几题List
	 * */
	public List<Paper> getPaperListByWrongPaperId(List<Integer> paperId) {
		List<Paper> paperList = null;
		// A null or empty id list skips the query and returns null. Otherwise the ids become an
		// array for the IN clause.
		if (paperId != null && paperId.size()>0) {
			try {
				paperList = Read_TikuDB
						.getDB(mContext)
						.findAll(
								Selector.from(Paper.class).where("id","in",paperId.toArray()).orderBy("id"));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return paperList;
	}

	/**
	 * 获取套题
	 * */
	public List<Paper> getPaperListByTopic() {
		List<Paper> paperList = null;
		try {
			// sku 664 按所选城市筛选套题
			if(Cache.getVersion().getSkuCode() == 664){
				// The area is stored as a string preference and parsed here. A non-numeric stored
				// value throws NumberFormatException, which the DbException catch does not handle.
				String cityId = SharePreUtil.getStringData(mContext,"olqbank_gwy_city_id","2");
				paperList = Read_TikuDB.getDB(mContext).findAll(
						Selector
								.from(Paper.class)
								.where("sku_code", "=", Cache.getVersion().getSkuCode()).and("type", "=", 3)
								.and("subject_code", "=", Cache.getVersion().getSubjectCode())
								.and("area","=",Integer.parseInt(cityId))
								.orderBy("paper_order", true));
			}else{
				paperList = Read_TikuDB.getDB(mContext).findAll(
						Selector
								.from(Paper.class)
								.where("sku_code", "=", Cache.getVersion().getSkuCode()).and("type", "=", 3)
								.and("subject_code", "=", Cache.getVersion().getSubjectCode())
								.orderBy("paper_order", true));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Both branches order by paper_order with the same flag, so the two lists differ only in
		// the area filter.
		if(paperList==null) {
			paperList=new ArrayList<Paper>();
		}
		return paperList;
	}
	/**
	 * 获取分段
	 * */
	public List<Paper> getPaperListByChapter() {
		List<Paper> paperList = null;
		try {
			// Lists every type 2 segment of the current sku and subject across all chapters,
			// sorted the same way as the topic list.
			paperList = Read_TikuDB.getDB(mContext).findAll(
					Selector
							.from(Paper.class)
							.where("sku_code", "=", Cache.getVersion().getSkuCode()).and("type", "=", 2)
							.and("subject_code", "=", Cache.getVersion().getSubjectCode())
							.orderBy("paper_order", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(paperList==null) {
			paperList=new ArrayList<Paper>();
		}
		return paperList;
	}

	/**
	 * 获取套题（不按城市筛选）
	 * */
	public List<Paper> getPaperListByTopicNotCity() {
		List<Paper> paperList = null;
		try {
			// This query matches the non-664 branch of getPaperListByTopic, so it returns topic
			// sets for every area.
			paperList = Read_TikuDB.getDB(mContext).findAll(
					Selector
							.from(Paper.class)
							.where("sku_code", "=", Cache.getVersion().getSkuCode()).and("type", "=", 3)
							.and("subject_code", "=", Cache.getVersion().getSubjectCode())
							.orderBy("paper_order", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(paperList==null) {
			paperList=new ArrayList<Paper>();
		}
		return paperList;
	}
	
}
