/*
 * Stores and reads the cached welcome banner through WelcomeBannerDB. save clears the table and
 * then inserts the given banner, and findFirst returns the first row whose time window contains
 * the current time. Database errors are printed and swallowed, so callers see null or an unchanged
 * table.
 */
package com.example.welcome_banner;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * 
 * 欢迎页图片缓存 -  数据层
 * 
 */
public class WelcomeBannerDao {

	//保存最新的欢迎页图片
	public static void save(WelcomeBanner bean,Context context){
		try {
			//首先清空本地欢迎页图片的信息
			deleteAll(context);
			// A null bean only clears the cache.
			if(bean!=null){
				WelcomeBannerDB.getDB(context).save(bean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	//清空缓存
	public static void deleteAll(Context context){
		try {
			WelcomeBannerDB.getDB(context).deleteAll(WelcomeBanner.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static WelcomeBanner findFirst(Context context) {
		WelcomeBanner bean = null;
		try {
			bean = WelcomeBannerDB.getDB(context).findFirst(
					Selector.from(WelcomeBanner.class).where("beginTime", "<=", System.currentTimeMillis()).and("endTime", ">=", System.currentTimeMillis()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
