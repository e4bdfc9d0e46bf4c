/*
 * Holds the same kind of user, login and open-activity state as SoftApplicationLike, but in its
 * own static fields, so values set through one class are not seen by the other. getInstance lazily
 * creates one shared object, and since every field is static, all instances read the same state.
 */
package com.example.duia.olqbank.application;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.example.duia.olqbank.bean.Users;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储系统中用到的一些数据
 * */
public class SystemCache {
	private static SystemCache cache;
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();

	private static boolean isLogin;
	private static Users userInfo;
	private static String passwordWithMd5="";

	public static SystemCache getInstance() {
		// The first call creates the instance and later calls return that same object.
		if (cache == null) {
			cache = new SystemCache();
		}
		return cache;
	}

	/**
	 * 获取系统版本号
	 */
	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取当前应用程序的版本号
	 * 
	 * @param ctx
	 */
	public int getAppVersionCode(Context ctx) {
		// 包管理者对象
		PackageManager packageManager = ctx.getPackageManager();
		// Stays 0 if the package lookup throws NameNotFoundException.
		int versionCode = 0;

		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					ctx.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * 获取当前应用程序的版本名
	 * 
	 * @param ctx
	 */
	public String getAppVersionName(Context ctx) {
		// 包管理者对象
		PackageManager packageManager = ctx.getPackageManager();
		// Stays the empty string if the package lookup fails.
		String versionCode = "";

		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					ctx.getPackageName(), 0);
			versionCode = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * Finishes every non-null tracked activity, empties the list, then logs out, which clears the
	 * user and login flag but keeps passwordWithMd5.
	 */
	public void quit() {
		for (Activity activity : unDestroyActivityList) {
			if (activity != null)
				activity.finish();
		}
		unDestroyActivityList.clear();
		
		logout();
	}

	public void logout() {
		userInfo = null;
		isLogin = false;
	}

	public void setUserInfo(Users result) {
		userInfo = result;
	}
	
	/**
	 * Ignores null, keeping the previous user, unlike setUserInfo.
	 */
	public void updateUserInfo(Users result) {
		if (result != null) {
			userInfo = result;
		}
	}

	public String getPasswordWithMd5() {
		return passwordWithMd5;
	}

	public void setPasswordWithMd5(String passwordWithMD5) {
		passwordWithMd5 = passwordWithMD5;
	}
	
	public boolean isLogin() {
		return isLogin;
	}


	public Users getUserInfo() {
		return userInfo;
	}

	public void setLoginStatus(boolean b) {
		isLogin = b;
	}

	
}
