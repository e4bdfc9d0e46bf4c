/*
 * Resolves exam points to question ids, and questions to exam points, through the
 * ti_title_exampoint link table. Both id-list methods first ask ExampointDao for a set of exam
 * points, join their ids into an SQL IN list, and read title_id from a raw cursor that is closed
 * in finally. The reverse lookups query TitleExampoint rows by title_id, and the String variant
 * turns each linked ep_id into its exam point name.
 */
package com.example.duia.olqbank.db;

import android.content.Context;
import android.database.Cursor;

import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.bean.TitleExampoint;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目对应考点表容器
 */
public class TitleExampointDao {
	public Context mContext;
	public TitleExampointDao(Context context) {
		mContext=context;
	}
	/**
	 * 
	 * @param examppointId
	 * @return 根据考点id获取到 包含该考点以及该考点下面的所有子考点的题目ID号列表  
	 */
	public List<Integer> getTitleIdByExampoint(int examppointId){

		Cursor cursor =null;
		List<Integer> list=new ArrayList<Integer>();
		try {
			List<Exampoint> exampoint3= new ExampointDao(mContext).getExampoint3Byid(examppointId);
			// Joins the ids with " , " and leaves no trailing separator; for points 5, 8 and 9 the
			// query ends in IN ( 5 , 8 , 9 ).
			StringBuilder examppointIds = new StringBuilder();
			for (int i = 0; i < exampoint3.size(); i++) {
				if (i < exampoint3.size() - 1) {
					examppointIds.append(exampoint3.get(i).getId() + " , ");			
				} else {
					examppointIds.append(exampoint3.get(i).getId());
				}
			}

			// A title linked to several of these points comes back once per link, because the raw
			// query has no DISTINCT.
			cursor = Read_TikuDB.getDB(mContext).execQuery("SELECT title_id FROM ti_title_exampoint WHERE ep_id IN ( "+ examppointIds.toString() + " )");
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(0));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 
	 * @param examppointId
	 * @return 根据二级考点id获取到 该考点下面的所有子考点的题目ID号列表  
	 */
	public List<Integer> getTitleIdBysecondExampoint(int examppointId){

		Cursor cursor =null;
		List<Integer> list=new ArrayList<Integer>();
		try {
			// Unlike getTitleIdByExampoint, the id list comes from the exam points whose parent is
			// the given point, not from getExampoint3Byid.
			List<Exampoint> exampoint3= new ExampointDao(mContext).getExampointByParentid(examppointId);
			StringBuilder examppointIds = new StringBuilder();
			for (int i = 0; i < exampoint3.size(); i++) {
				if (i < exampoint3.size() - 1) {
					examppointIds.append(exampoint3.get(i).getId() + " , ");			
				} else {
					examppointIds.append(exampoint3.get(i).getId());
				}
			}

			cursor = Read_TikuDB.getDB(mContext).execQuery("SELECT title_id FROM ti_title_exampoint WHERE ep_id IN ( "+ examppointIds.toString() + " )");
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(0));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return list;
	}
	
	/** 
	 * @param TitleId 传入题目ID（三级考点可能有多个）
	 * @return 根据题目ID获取到该题目对应的所有考点关系*/

	public List<TitleExampoint> getThirdlyTestingByTitleId(int TitleId){
		// Left null when the query throws, so callers need a null check here, unlike with the
		// String variant.
		List<TitleExampoint> list=null;
		try {
			list=Read_TikuDB.getDB(mContext).findAll(Selector.from(TitleExampoint.class).where("title_id", "=", TitleId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;

	}
	/**
	 * 获取到题目对应的考点，并以字符串的形式返回。
	 */
	public List<String> getThirdlyTestingByTitleId_String(int TitleId){
		List<TitleExampoint> list=null;
		try {
			list=Read_TikuDB.getDB(mContext).findAll(Selector.from(TitleExampoint.class).where("title_id", "=", TitleId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<String> listptint = new ArrayList<String>();
		if(list!=null){
			for(TitleExampoint titleExampoint:list){
				// Link rows whose ep_id has no matching exam point are skipped, so the name list
				// can be shorter than the list of links.
				if(new ExampointDao(mContext).getExampoint(titleExampoint.getEp_id())!=null){
					String nm = new ExampointDao(mContext).getExampoint(titleExampoint.getEp_id()).getName();
					listptint.add(nm);
				}
			}}
		return listptint;
	}
}
