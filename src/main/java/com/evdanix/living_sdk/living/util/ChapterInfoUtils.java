/*
 * Reads and writes ChapterInfo rows keyed by docId and pageTimeStamp, using xUtils Selector and
 * WhereBuilder queries on the object returned by DB.getDB(ctx). getPlayState wraps getChapterInfo
 * and swallows its DbException, so callers get a plain int back.
 */
package com.evdanix.living_sdk.living.util;

import android.content.Context;

import com.evdanix.living_sdk.living.ChapterInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class ChapterInfoUtils {
	public static int getPlayState(Context ctx, int docId, int timeStamp) {
		// This default is returned when no row matches or the query throws.
		int ret = 1;
		try {
			ChapterInfo temp = getChapterInfo(ctx, docId, timeStamp);
			if (temp != null) {
				ret = temp.getPlayState();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;

	}

	public static ChapterInfo getChapterInfo(Context ctx, int docId,
			int timeStamp) throws DbException {
		ChapterInfo ret = (ChapterInfo) DB
				.getDB(ctx)
				.findFirst(
						Selector.from(ChapterInfo.class)
								.where("docId", "=", docId)
								.and("pageTimeStamp", "=", timeStamp));
		return ret;
	}

	public static void saveChapterInfo(Context ctx, List<ChapterInfo> list) {
		try {
			// Errors are printed and dropped, so the caller cannot tell that a save failed.
			DB.getDB(ctx).saveAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void updateChapterInfo(Context ctx, ChapterInfo info,
			int docId, int timeStamp) {
		try {
			// The trailing column name limits the update to playState.
			DB.getDB(ctx)
					.update(info,
							WhereBuilder.b("docId", "=", docId).and(
									"pageTimeStamp", "=", timeStamp),
									"playState");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
