/*
 * Holds process-wide static state for the question bank: screen size, the logged-in user, an
 * application Context and the host app name. getUser loads the user lazily from UserInfo_DB
 * through the stored Context, so setContext has to run before the first getUser. getUserid and the
 * broadcast getters build on these fields and on Constants.
 */
package com.example.duia.olqbank.api;

import android.content.Context;

import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.bean.VersionInfo;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.lidroid.xutils.exception.DbException;

/**
 * @ClassName: Cache
 * @Description: 将需要缓存的数据存在此类
 * 
 */
public class Cache {
	/**
	 * 开发者应用名
	 */
	public static String PARENT_APP_NAME = "";
	public static boolean isAlone = true;
	/**
	 * 屏幕高度
	 */
	private static int layout_higth;
	/**
	 * 屏幕宽度
	 */
	private static int layout_with;
	/**
	 * 版本号
	 */
	private static VersionInfo version;
	/**
	 * 登录用户
	 */
	private static Users user;
	private static Context context;
	




	/** 获取屏幕高度 */
	public static int getLayout_higth() {
		return layout_higth;
	}

	/**
	 *设置屏幕高度
	 * @param layout_higth 屏幕高度
	 */
	public static void setLayout_higth(int layout_higth) {
		Cache.layout_higth = layout_higth;
	}

	/** 获取屏幕宽度 */
	public static int getLayout_with() {
		return layout_with;
	}

	/**设置屏幕宽度
	 *
	 * @param layout_with 屏幕宽度
	 */
	public static void setLayout_with(int layout_with) {
		Cache.layout_with = layout_with;
	}

	/**
	 *
	 * @return 获得数据库存储的用户
	 */
	public static Users getUser() {
		if (user == null) {
			try {
				// Runs only while no user is cached. If the table has no row or a DbException is
				// caught, user stays null and the next call queries again.
				user = UserInfo_DB.getDB(getContext()).findFirst(Users.class);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * 设置用户
	 * @param u
	 */
	public static void setUser(Users u) {
		user = u;
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		// Only the first non-null Context is kept; later calls change nothing.
		if (Cache.context == null) {
			Cache.context = context;
		}
	}

	/**
	 *
	 * @return 获得应用版本信息
	 */
	public static VersionInfo getVersion() {
		return VersionInfo.getInstance(context);
	}

	/** 如果存在用户，返回用户id；如果不存在用户，返回0*/

	public static int getUserid() {
		Users user = Cache.getUser();
		return user == null ? 0 : user.getId();
	}


	public static void setUserid(int id) {
		// Changes only a user that is already cached. It does not load one from the database, so
		// before getUser has found a user this does nothing.
		if (user != null) {
			user.setId(id);
		}
	}

	public static String getBroadLogin() {
		String login = Constants.BROAD_LOGIN;
		// Both broadcast getters return the alternative pair only when PARENT_APP_NAME equals
		// "KJSSX"; getBroadValue tests that same literal directly. With the default empty name the
		// default pair is returned.
		if (Cache.PARENT_APP_NAME.equals(Constants.PARENT_APP_NAME_KJSSX)) {
			login = Constants.BROAD_LOGIN_KJSSX;
		}
		return login;
	}

	public static String getBroadValue() {
		String value = Constants.BROAD_LOGIN_VALUE;
		if (Cache.PARENT_APP_NAME.equals("KJSSX")) {
			value = Constants.BROAD_VALUE_KJSSX;
		}
		return value;
	}

}
