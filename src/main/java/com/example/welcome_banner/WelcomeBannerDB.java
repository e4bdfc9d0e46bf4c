/*
 * Opens the xUtils database "WelcomeBanner.db" at version 2 on first call and keeps it in a static
 * field that WelcomeBannerDao reuses.
 */
package com.example.welcome_banner;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * 欢迎页图片缓存 - 数据库
 * 
 * 
 */
public class WelcomeBannerDB {

	private static DbUtils db;
	
	public static DbUtils getDB(Context context) {
		if (null == db) {
			db = DbUtils.create(context, "WelcomeBanner.db", 2, //当前数据库版本号
					new DbUtils.DbUpgradeListener() {
						@Override
						public void onUpgrade(DbUtils dbUtils, int oldVersion,
								int newVersion) {
							try {
								// Only an upgrade from version 1 adds the params column, and only
								// if the table exists. A DbException is printed, not thrown.
								if (oldVersion == 1) {
									if (dbUtils.tableIsExist(WelcomeBanner.class)) {
										dbUtils.execNonQuery("ALTER TABLE "
												+ "WelcomeBanner"
												+ " ADD " + "params"
												+ " VARCHAR(200);");
									}
								}
								
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					});
		}
		return db;
	}

}
