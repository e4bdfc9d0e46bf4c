/*
 * Builds environment-specific web addresses (topic detail pages, API action URLs, image URLs) plus
 * an HTML video snippet. Each builder reads the environment from ZhiBoUtil and treats an empty
 * value as "test", while any other unrecognised value gets the release host. These builders also
 * know a "sectest" environment that ZhiboHttpUtils does not handle.
 */
package com.evdanix.zhibo.utlis;

import android.content.Context;
import android.text.TextUtils;

import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpAsyncUtil {

	/**
	 * Appends the query after the environment's topic page. For example, topicId 12, isLiao 0 and
	 * isApp 1 end in "wapViewTopic?topicId=12&isLiao=0&isApp=1". All three values are ints, so no
	 * escaping is needed.
	 */
	public static String getWebNewsDetailUrl(Context context, int topicId, int isLiao, int isApp){
		StringBuffer pathSb = new StringBuffer();
		String moduel = ZhiBoUtil.getApiEnvByZhiBoListMoudle(context);
		if(TextUtils.isEmpty(moduel)){
			moduel = "test";
		}
		if(moduel.equals("test")){//测试环境
			pathSb.append("http://bang.api.so.edu-platform.example/duibaApp/").append("wapViewTopic");//测试环境
		}else if(moduel.equals("rdtest")){//预发布环境
			pathSb.append("http://bang.api.rd.edu-platform.example/duibaApp/").append("wapViewTopic");//预发布环境
		}else if(moduel.equals("release")){//正式环境
			pathSb.append("http://api.edu-platform.example/duibaApp/").append("wapViewTopic");//正式环境
		}else if(moduel.equals("sectest")){//安全测试环境
			pathSb.append("http://api.sectest.edu-platform.example/duibaApp/").append("wapViewTopic");//安全测试环境
		}else{
			pathSb.append("http://api.edu-platform.example/duibaApp/").append("wapViewTopic");//正式环境
		}
		pathSb.append("?topicId=");
		pathSb.append(topicId);
		pathSb.append("&isLiao=");
		pathSb.append(isLiao);
		pathSb.append("&isApp=");
		pathSb.append(isApp);
		return pathSb.toString();
	}
	/**
	 * Starts from defIcon and only switches to getIconPath when it is non-empty. Values starting
	 * with "http" are kept as they are; any other value is joined to the image host by getFileUrl.
	 */
	public static String getCurrentFilepath(Context context, String getIconPath, String defIcon){
		String path = defIcon;
		if(getIconPath != null && getIconPath.length() > 0){
			if(getIconPath.startsWith("http")){
				path = getIconPath;
			}else{
				path = getFileUrl(context, getIconPath);
			}
		}
		try {
			// Encodes the whole string, turns "+" into "%20", and the next step restores ":" and
			// "/". A path ending "a b.png" therefore comes out as "a%20b.png", with the scheme and
			// slashes readable again. Characters such as "?", "&" and "=" stay percent-encoded. If
			// encoding throws, path keeps its unencoded value but still goes through the restore
			// step.
			path = URLEncoder.encode(path, "utf-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		path = path.replaceAll("%3A", ":").replaceAll("%2F", "/");
		return path;
	}
	/**
	 * 获取图片访问外网地址 在项目里使用这个地址
	 */
	public static String getFileUrl(Context context, String action){
		StringBuffer pathSb = new StringBuffer();
		String moduel = ZhiBoUtil.getApiEnvByZhiBoListMoudle(context);
		if(TextUtils.isEmpty(moduel)){
			moduel = "test";
		}
		if(moduel.equals("test")){//测试环境
			pathSb.append("http://tu.so.edu-platform.example/").append(action);//测试环境
		}else if(moduel.equals("rdtest")){//预发布环境
			pathSb.append("http://tu.edu-platform.example/").append(action);//预发布环境
		}else if(moduel.equals("release")){//正式环境
			pathSb.append("http://tu.edu-platform.example/").append(action);//正式环境
		}else if(moduel.equals("sectest")){//安全测试环境
			pathSb.append("http://tu.so.edu-platform.example/").append(action);//安全测试环境
		}else{
			pathSb.append("http://tu.edu-platform.example/").append(action);//正式环境
		}
		return pathSb.toString();
	}

	/**
	 * Chooses the host the same way as getWebNewsDetailUrl, but appends the caller's action in
	 * place of the fixed page name and adds no query string.
	 */
	public static String getUrl(Context context, String action){
		StringBuffer pathSb = new StringBuffer();
		String moduel = ZhiBoUtil.getApiEnvByZhiBoListMoudle(context);
		if(TextUtils.isEmpty(moduel)){
			moduel = "test";
		}
		if(moduel.equals("test")){//测试环境
			pathSb.append("http://bang.api.so.edu-platform.example/duibaApp/").append(action);//测试环境
		}else if(moduel.equals("rdtest")){//预发布环境
			pathSb.append("http://bang.api.rd.edu-platform.example/duibaApp/").append(action);//预发布环境
		}else if(moduel.equals("release")){//正式环境
			pathSb.append("http://api.edu-platform.example/duibaApp/").append(action);//正式环境
		}else if(moduel.equals("sectest")){//安全测试环境
			pathSb.append("http://api.sectest.edu-platform.example/duibaApp/").append(action);//安全测试环境
		}else{
			pathSb.append("http://api.edu-platform.example/duibaApp/").append(action);//正式环境
		}
		return pathSb.toString();
	}
	/**
	 * A null or empty url yields an empty string rather than an empty video tag.
	 */
	public static String getSendNewsVedioUrl(String url){
		if(TextUtils.isEmpty(url)){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<video controls=\"controls\" class=\"edui-faked-video\" width=\"100%\" height=\"auto\" style=\"background:#333;\" preload=\"none\">");
		sb.append("<source src=\"");
		// 转义引号，防止跳出 src 属性
		sb.append(url.replace("\"", "%22"));
		sb.append("\">");
		sb.append("</video>");
		return sb.toString();
	}
}
