/*
 * Reads one subject's user papers that have status 3 from USer_DB, either all of them or only
 * those whose source is topic. Both methods print a failed query and return an empty list in place
 * of null, so OlqbankUserPaperAnswerDao can loop over the result without a check.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.bean.Userpaper;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class OlqbankUserPaperDao extends Userpaper_Dao {

	public OlqbankUserPaperDao(Context context) {
		super(context);
	}

	/**
	 * 根据subject_id获取已做的套题
	 */
	public List<Userpaper> getTopicUserPaperBySubject(int subject_id){
		List<Userpaper> userpaperList = null;
		try {
			// The filter is the same as in getUserPaperBySubject, with userpaper_source = topic
			// added.
			userpaperList = USer_DB.getDB(mContext).findAll(Selector.from(Userpaper.class).where("status","=",3).and("subject_code","=",subject_id).and("userpaper_source", "=", "topic"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(userpaperList == null){
			userpaperList = new ArrayList<Userpaper>();
		}
		return userpaperList;
	}
	/**
	 * 根据subject_id获取已做的试卷
	 */
	public List<Userpaper> getUserPaperBySubject(int subject_id){
		List<Userpaper> userpaperList = null;
		try {
			userpaperList = USer_DB.getDB(mContext).findAll(Selector.from(Userpaper.class).where("status","=",3).and("subject_code","=",subject_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(userpaperList == null){
			userpaperList = new ArrayList<Userpaper>();
		}
		return userpaperList;
	}
	


}
