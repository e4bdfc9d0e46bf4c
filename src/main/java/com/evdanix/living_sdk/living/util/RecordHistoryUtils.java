/*
 * Saves, looks up and deletes HistoryRecord rows keyed by vodId, all through the object DB.getDB
 * returns. saveHistory looks up an existing row and deletes it before saving a fresh one with the
 * new progress and duration, so a repeated save replaces the earlier row instead of adding
 * another.
 */
package com.evdanix.living_sdk.living.util;

import android.content.Context;

import com.evdanix.living_sdk.living.cache.HistoryRecord;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class RecordHistoryUtils {
	/**
	 * 保存 观看记录
	 * @param vodId
	 * @param progress 播放进度
	 * @param duration 视频时长
	 */
	public static void  saveHistory(Context context, String vodId, int progress, int duration) throws DbException {

		HistoryRecord historyRecord = getHistoryRecord(context,vodId);
		if (historyRecord!=null) {
			DB.getDB(context).delete(historyRecord);
		}
		historyRecord = new HistoryRecord();
		historyRecord.setVodId(vodId);
		historyRecord.setProgress(progress);
		historyRecord.setDuration(duration);
		DB.getDB(context).save(historyRecord);

	}

	public static HistoryRecord getHistoryRecord(Context context,String vodId) throws DbException {
		HistoryRecord historyRecord;
		 historyRecord = DB.getDB(context).findFirst(Selector.from(HistoryRecord.class)
				 .where("vodId", "=", vodId));
		if (historyRecord==null) {
			return null;
		}
		return historyRecord;
	}

	/**
	 * Does nothing when no row matches; otherwise it deletes only the first match.
	 */
	public static void deleteHistoryRecord(Context context,String vodMsg) throws DbException {
		HistoryRecord historyRecord;
		 historyRecord = DB.getDB(context).findFirst(Selector.from(HistoryRecord.class)
				 .where("vodId", "=", vodMsg));
		if (historyRecord==null) {
			return;
		}
		DB.getDB(context).delete(historyRecord);
	}

	public static void visonUpdate(Context context) throws DbException {
		List<HistoryRecord> historyRecords = DB.getDB(context).findAll(HistoryRecord.class);
		if (historyRecords!=null) {
			for (HistoryRecord historyRecord :  historyRecords) {
				// Rows with progress 0 take their full duration as progress, and all rows are
				// written back in one updateAll call.
				if (historyRecord.getProgress() ==0 ) {
					historyRecord.setProgress(historyRecord.getDuration());
				}
			}
			DB.getDB(context).updateAll(historyRecords);
		}
	}

}
