package com.example.welcome_banner;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 处理图片文件的地址
 */
public class FileUtil {
	/**
	 * 获取文件路径
	 * @param path
	 * @return
	 */
	public static String getCurrentFilepath(Context context, String path,
			String defaultPath) {
		String filepath;
		// A null or empty path returns defaultPath as is, without the base URL or any encoding.
		if (!TextUtils.isEmpty(path)) {
			filepath = getFileUrl(context, path);
		} else {
			filepath = defaultPath;
		}
		return filepath;
	}

	/**
	 * action must be non-null. A relative path gets the image host prepended. The whole string is
	 * then percent-encoded with spaces as %20, and : / ? = @ & and existing escapes are turned
	 * back, so "a b/c.png" ends as base + "a%20b/c.png".
	 */
	public static String getFileUrl(Context context, String action) {
		if (action.startsWith("http://") || action.startsWith("https://")) {
		} else {
			// 相对路径拼接图片服务器地址
			action = getTuBaseUrl(context) + action;

		}
		try {
			action = URLEncoder.encode(action, "utf-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
		}
		// 将特殊字符换回来
		action = action.replaceAll("%3A", ":").replaceAll("%2F", "/")
				.replaceAll("%3F", "?").replaceAll("%3D", "=")
				.replaceAll("%40", "@").replaceAll("%26", "&")
				.replaceAll("%25(?=[0-9A-Fa-f]{2})", "%");
		return action;
	}

	public static String getTuBaseUrl(Context context) {
		String tuBaseUrl=null;
		// Only the stored value "test" selects the test host. Anything else, including an unset
		// key that reads as "release", selects the other host.
		if (ShareUtil.getStringData(context,ShareUtil.API_ENV, "release").equals("test")) {
			tuBaseUrl="http://tu.so.example/";
		} else {
			tuBaseUrl="http://tu.example/";
		}
		return tuBaseUrl;
	}

}
