/*
 * Builds a OnekeyShare request for a video and opens it as a dialog. The link is the video player
 * URL when one is given, or else a URL built from the app's package name. The title comes from
 * string resources, and the video name fills the text, comment, site and venue fields.
 */
package com.evdanix.living_sdk.living.util;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evdanix.living_sdk.R;

/**
 * 分享工具类
 */
public class LivingShareUtils {
	private static Context ctx = LivingUtil.context;

	public static void showOnekeyshare(final Context context, final String platform,
			boolean silent,String videoName,String videoPicUrl,String videoPlayerUrl) {

		String urlDefault = "http://a.app.qq.com/o/simple.jsp?pkgname="
				+ context.getPackageName();
		String url = urlDefault;
		String title = "在" + context.getResources().getString(R.string.common_app_name) + context.getString(R.string.duia_share_title);
		String text = videoName;
		String imagePath = videoPicUrl;
		// The chosen url also feeds titleUrl and siteUrl below.
		if(!LivingUtil.isNull(videoPlayerUrl)){
			url = videoPlayerUrl;
		}else{
			url = urlDefault;
		}
		String titleUrl = url;
		String comment = videoName;
		String site = videoName;
		String siteUrl = url;
		String venueName = videoName;
		String venueDescription = context.getPackageName()
				+ context.getString(R.string.sharedes);
		// These fixed coordinates are passed to the request on every share.
		float latitude = 23.056082f;
		float longitude = 113.38571f;
		
		OnekeyShare oks = new OnekeyShare();

		// 标题
		oks.setTitle(title);
		// 标题的网络链接
		oks.setTitleUrl(titleUrl);
		// 分享文本
		oks.setText(text);
		// 图片的网络地址
		oks.setImageUrl(imagePath);
		oks.setUrl(url);
		// 评论
		oks.setComment(comment);
		// 分享此内容的网站名称
		oks.setSite(site);
		// 分享此内容的网站地址
		oks.setSiteUrl(siteUrl);

		oks.setVenueName(venueName);
		oks.setVenueDescription(venueDescription);
		oks.setLatitude(latitude);
		oks.setLongitude(longitude);
		// 是否静默分享
		oks.setSilent(silent);
		// 制定分享的平台
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 编辑页面显示为Dialog模式
		oks.setDialogMode();

		oks.show(context);
	}
}
