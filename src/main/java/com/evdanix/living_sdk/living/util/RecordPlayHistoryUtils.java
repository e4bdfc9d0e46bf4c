/*
 * Stores play-history rows keyed by vodId and userId. The static methods take a Context on each
 * call, while getRecordList needs an instance built with one. saveData calls getData to choose
 * between updating a row and inserting one.
 */
package com.evdanix.living_sdk.living.util;

import android.content.Context;

import com.evdanix.living_sdk.living.cache.RecordPlayHistory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class RecordPlayHistoryUtils {
	private Context mContext;

	public static void saveData(Context context,int skuId,String vodId,int duration,String title,int fileSize,int classId,long playTime,int userId ) throws DbException {
		// An existing row is found by vodId and userId. The update matches the same vodId and userId,
		// and it changes only duration and playTime. Title and fileSize keep their first saved
		// values.
		RecordPlayHistory record = getData(context,vodId,userId);
		if (record!=null) {
			record.setDuration(duration);
			record.setVodId(vodId);
			record.setPlayTime(playTime);
			DB.getDB(context).update(record,WhereBuilder.b("vodId","=",vodId).
					and("userId","=",userId));
		}else {
			// A new row stores every field, including skuId, classId and userId, which the update
			// branch never changes.
			record = new RecordPlayHistory();
			record.setVodId(vodId);
			record.setClassId(classId);
			record.setDuration(duration);
			record.setFileSize(fileSize);
			record.setPlayTime(playTime);
			record.setSkuId(skuId);
			record.setTitle(title);
			record.setUserId(userId);
			DB.getDB(context).save(record);
		}
	}

	public static RecordPlayHistory getData(Context context,String vodId,int userId) throws DbException {
		RecordPlayHistory record;
		record = DB.getDB(context).findFirst(Selector.from(RecordPlayHistory.class)
				.where("vodId", "=", vodId).and("userId","=",userId));
		if (record==null) {
			return null;
		}
		return record;
	}

	public static void delData(Context context,String vodId) throws DbException {
		// Matches only vodId, so rows for that video are deleted for every userId.
		DB.getDB(context).delete(RecordPlayHistory.class, WhereBuilder.b("vodId","=",vodId));
	}

	public RecordPlayHistoryUtils(Context context) {
		mContext=context;
	}

	/**
	 * 每个课程，排序，查询系本地录播列表
	 * @param skuId
	 * @param userId
	 * @return
	 * @throws DbException
	 */
	public List<RecordPlayHistory> getRecordList(int skuId,int userId) throws DbException {
		List<RecordPlayHistory> list=new ArrayList<>();
		// Returns the rows for one skuId and userId, ordered by playTime.
		list = DB.getDB(mContext).findAll(Selector.from(RecordPlayHistory.class)
				 .where("skuId", "=", skuId).and("userId","=",userId).orderBy("playTime"));

		return list;
	}

}
