/*
 * Reads and writes the per-exampoint diamond counts in the second_exampoint table through USer_DB.
 * Most queries are scoped by the sku and difficulty held in Cache, so results change when Cache is
 * switched. Every method catches DbException and falls back to 0, an empty list, or false. The two
 * id-listing methods and delInexistenceDiamondByExampoint serve Read_TikuDB's cleanup of rows
 * whose exampoints no longer exist.
 */
package com.example.duia.olqbank.db;

import android.content.Context;
import android.database.Cursor;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.SecondExampoint;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class SecondExampointDao {
	
	/**
	 * Used only to open the database on each call; no handle is kept here.
	 */
	private Context mContext;
	public SecondExampointDao(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * 通过二级考点id 获取考点的钻石数目
	 * @param id
	 * @return
	 */
	public int getSecondExampointDiamondNumById(int id) {
		int secondExampointDiamondNum = 0;
		try {
			// A row is identified by exampoint id, the Cache sku and the Cache difficulty; 0 is
			// returned when there is no such row or the query fails.
			SecondExampoint secondExampoint = 
					USer_DB.getDB(mContext).findFirst(Selector.from(SecondExampoint.class).where("exampoint_id", "=", id)
					.and("sku_id","=",Cache.getVersion().getSkuCode()).and("diffculty_level","=",Cache.getVersion().getDifficultyCode()));
			if(secondExampoint!=null){
				secondExampointDiamondNum = secondExampoint.getDiamond_number();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
			
		
		return secondExampointDiamondNum;
	}
	/**
	 * 通过parentid 获取钻石总数
	 * @param parentid
	 * @return
	 */
	public int getDiamondGrossByParentid(int parentid) {
		int diamondGross = 0;
		Cursor cursor = null;
		try {
			// Sums diamond_number over every second-level row under the parent for the current sku
			// and difficulty; the single result row is read at column 0.
			cursor = USer_DB.getDB(mContext).execQuery(
					"SELECT sum(diamond_number) FROM second_exampoint WHERE exampoint_parentid = "
							+ parentid + " and diffculty_level = " + Cache.getVersion().getDifficultyCode()
							+ " and sku_id = "+ Cache.getVersion().getSkuCode()
					);
			if (cursor.moveToFirst()) {
				diamondGross = cursor.getInt(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return diamondGross;
	}
	/**
	 * 保存钻石数目
	 * @param secondExampoint
	 */
	public void saveDiamondNum(SecondExampoint secondExampoint) {
		try {
			
			// Upsert key: exampoint id, the Cache sku, and the difficulty taken from the passed
			// object rather than from Cache.
			SecondExampoint exampointfind = 
					USer_DB.getDB(mContext).findFirst(Selector.from(SecondExampoint.class).where("exampoint_id", "=", secondExampoint.getExampoint_id())
					.and("sku_id","=",Cache.getVersion().getSkuCode()).and("diffculty_level","=", secondExampoint.getDiffculty_level()));
			
			if(exampointfind ==null){
				USer_DB.getDB(mContext).save(secondExampoint);
			}else{
				// An existing row has only its diamond_number column overwritten; its other
				// columns keep their stored values.
				USer_DB.getDB(mContext).update(secondExampoint, 
						WhereBuilder.b("exampoint_id", "=", secondExampoint.getExampoint_id()).
						and("sku_id","=",Cache.getVersion().getSkuCode()).
						and("diffculty_level","=", secondExampoint.getDiffculty_level()), "diamond_number");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 此处收集的考点指一级考点下的二级考点,通过一级考点的id获取该一级考点下有多少收集的二级考点
	 * @param parentid
	 * @return
	 */
	public int getSecondExampointNumByParentid(int parentid) {
		List<SecondExampoint> secondExampoints = null;
		try {
			// Counts only rows whose diamond_number is exactly 3, for the current difficulty and
			// sku; a failed query counts as 0.
			secondExampoints = USer_DB.getDB(mContext).findAll(
					Selector.from(SecondExampoint.class).where("exampoint_parentid", "=", parentid)
					.and("diffculty_level", "=", Cache.getVersion().getDifficultyCode())
					.and("sku_id","=",Cache.getVersion().getSkuCode())
					.and("diamond_number","=",3));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(secondExampoints ==null){
			secondExampoints = new ArrayList<SecondExampoint>();
		}
		return secondExampoints.size();
	}
	
	/**
	 * 通过二级考点的id删除该考点在钻石表的信息
	 * @param secondExampointId
	 */
	public void deleteDiamondBySecondExampointId(int secondExampointId) {
		try {
			// Removes the row for the current sku and difficulty only; rows at other difficulties
			// stay.
			USer_DB.getDB(mContext).delete(SecondExampoint.class, 
					WhereBuilder.b("exampoint_id", "=", secondExampointId)
					.and("sku_id","=",Cache.getVersion().getSkuCode())
					.and("diffculty_level", "=",Cache.getVersion().getDifficultyCode()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取有钻石的二级考点id
	 * @return
	 */
	public List<Integer> getSecondExampointIdByDiamond() {
		List<Integer> secondExampointIdList = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// Filters by the Cache subject code and difficulty instead of by sku, keeping rows
			// with diamond_number 3.
			cursor = USer_DB.getDB(mContext).execQuery(
					"SELECT exampoint_id FROM second_exampoint WHERE diamond_number = 3 "
					+ " AND subject_code = " + Cache.getVersion().getSubjectCode()
					+ " AND diffculty_level = " + Cache.getVersion().getDifficultyCode()
					);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					secondExampointIdList.add(cursor.getInt(0));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return secondExampointIdList;
	}
	/**
	 * Finds every row whose columnName value is in exampointIds and deletes them; true means no
	 * DbException occurred, not that any rows were removed.
	 */
	public boolean delInexistenceDiamondByExampoint(List<Integer> exampointIds, String columnName) {
		boolean ret = false;
		try {
			// 条件:where columnName in (x,x,x,x,x)
			List<SecondExampoint> diamonds = USer_DB.getDB(mContext).findAll(
					Selector.from(SecondExampoint.class).where(columnName, "in", exampointIds.toArray()));
			USer_DB.getDB(mContext).deleteAll(diamonds);
			ret = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public List<Integer> getSecondExampointIdBysku() {
		List<Integer> secondExampointId = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// Distinct positive second-level ids for the current sku, across all difficulties and
			// subjects.
			cursor = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT exampoint_id FROM second_exampoint where sku_id = "+Cache.getVersion().getSkuCode()+" AND exampoint_id > 0 ");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					secondExampointId.add(cursor.getInt(0));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return secondExampointId;
	}
	
	public List<Integer> getFirstExampointIdBysku() {
		List<Integer> firstExampointId = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// Distinct positive parent ids, the first-level exampoints, for the current sku,
			// across all difficulties.
			cursor = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT exampoint_parentid FROM second_exampoint where sku_id = "+Cache.getVersion().getSkuCode()+" AND exampoint_parentid > 0 ");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					firstExampointId.add(cursor.getInt(0));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return firstExampointId;
	}

}
