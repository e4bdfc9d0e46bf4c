/*
 * Handles JPush broadcasts whose extras carry a JSON payload describing a live class (room, start
 * and end times, course, teacher, class name) or a page flag. Every broadcast with non-empty
 * extras goes through sendBroadcast, which can pop a live prompt when the app is in front and a
 * notification has just arrived. A notification the user opened also goes through
 * openNotification, which starts the live SDK if the current clock time falls inside the class
 * window, or else opens the home screen on the live tab. Payloads without a room value trigger no
 * live handling, and unparsable JSON stops processing quietly.
 */
package com.example.duia.olqbank.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.evdanix.duiba.kjb_lib.activity.ReplyMyActivity;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.bean.LiveBean;
import com.example.duia.olqbank.ui.GoLivingWindowActivity_;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.utils.LivingSDKUtils;
import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光广播接收器
 */
public class JpushReceiver extends BroadcastReceiver {
	String tag = JpushReceiver.class.getSimpleName();
	public static final String PUSH_KEY_page_flag = "pageFlag";
	/**
	 * Page flag value that marks a topic detail push in intentControl1.
	 */
	private int topicDetailPageFlag = 1;
	private NotificationManager notificationManager;


	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtils.e("[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));
		// Runs for every action, including the opened action handled below, so an opened
		// notification passes through both paths.
		if (bundle != null) {
			// get extral
			String extral = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (!TextUtils.isEmpty(extral)) {
				sendBroadcast(context, extral, intent.getAction());
			}
		}

		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtils.e("[MyReceiver] 用户点击打开了通知");
			if (bundle != null) {
				// get extral
				String extral = bundle.getString(JPushInterface.EXTRA_EXTRA);
				if (!TextUtils.isEmpty(extral)) {
					openNotification(context, extral);
				}
			} else {
				LogUtils.e("[MyReceiver] 用户点击打开了通知");
			}
		}

	}

	/**
	 * Notification id and connection change are read with their typed getters; every other key is
	 * read as a string purely for logging.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		if (bundle == null) {
			return sb.toString();
		}
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		LogUtils.e("MyReceiver极光推送sb.toString():" + sb.toString());
		return sb.toString();
	}



	private void openNotification(Context context, String extras) {

		OlqbankOpen(context, extras);
	}

	private void OlqbankOpen(Context context, String extras) {
		LogUtils.e("MyReceiver极光推送extras:" + extras);
		String startTime = "";
		String endTime = "";
		String room = "";
		String className = "";
		int courseId = 0;
		int teacherId = 0;
		try {
			JSONObject extrasJson = new JSONObject(extras);
			startTime = extrasJson.optString("startTime");
			endTime = extrasJson.optString("endTime");
			room = extrasJson.optString("room");
			className = extrasJson.optString("className");
			courseId = extrasJson.optInt("courseId");
			teacherId = extrasJson.optInt("teacherId");
			LogUtils.e("推送--------startTime：" + startTime + "，endTime：" + endTime
					+ "，room：" + room + "，courseId：" + courseId + "，teacherId："
					+ teacherId);
		} catch (Exception e) {
			LogUtils.e("Unexpected: extras is not a valid json", e);
			return;
		}

		// An empty room means the payload is not a live class, so nothing opens.
		if (!TextUtils.isEmpty(room)) {

			/**
			 * 判断时间，如果是直播中，跳入直播界面，非直播中，跳入直播列表界面
			 */
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm"); // 设置时间格式
			Date curDate = new Date(); // 获取当前时间
			String currentTime = null; // 转换成需要的格式
			try {
				currentTime = formatter.format(curDate);
				LogUtils.e("MyReceiver推送:currentTime:" + currentTime
						+ "+++startTime" + startTime + "+++endTime" + endTime);
				// Formatting now to HH:mm and parsing it back puts all three times on the same
				// base date, so only the time of day is compared. Example: start 19:00, end 20:30
				// and now 19:45 is inside; exactly 20:30 is outside because the end is exclusive.
				Date currntParse = formatter.parse(currentTime);
				Date startParse = formatter.parse(startTime);
				Date endParse = formatter.parse(endTime);
				long currntTimeL = currntParse.getTime();
				long startTimeL = startParse.getTime();
				long endTimeL = endParse.getTime();
				if ((currntTimeL >= startTimeL && currntTimeL < endTimeL)) {
					// 在当前日期和直播时间内，直接跳
					LiveBean liveList=new LiveBean();
					liveList.setStartTime( startTime);
					liveList.setEndTime(  endTime);
					liveList.setTeacherId(  teacherId);
					liveList.setLiveId(room);
					liveList.setId(courseId);
					liveList.setTitle(className);
					LivingSDKUtils.startLivingSdk(context,liveList);
				} else {
					// 跳入直播界面
					Intent zhiboIntent = new Intent(context,
							OlqbankHomeActivity_.class);
					// A receiver context is not an activity, so NEW_TASK is required to start one;
					// CLEAR_TOP returns to an existing home screen instead of stacking another.
					zhiboIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					zhiboIntent.putExtra("current_tab", R.id.rb_zhibo);
					context.startActivity(zhiboIntent);
				}
			} catch (ParseException e) {
				// An empty or malformed start or end time lands here, and no screen opens.
				e.printStackTrace();
			}

		}

	}

	/**
	 * 方法描述：判断本应用是否处于最近任务的首位 Context context上下文 boolean
	 * true 表示在前台，false 表示不在前台
	 */
	public static boolean isAppOnForeground(Context context) {
		// Returns the most recent task started by the user
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();

		// Only the first recent task is checked: true when its base intent mentions this package
		// name, false when the list is null or empty.
		List<ActivityManager.RecentTaskInfo> appProcesses = activityManager.getRecentTasks(Integer.MAX_VALUE, 1);
		if (appProcesses == null) {
			return false;
		}
		if (appProcesses.size() == 0) {
			return false;
		}
		return appProcesses.get(0).baseIntent.toString().contains(packageName);
	}

	// 处理推送附加数据，前台收到直播推送时弹出提示框
	private void sendBroadcast(Context context, String extral, String action) {

		Intent msgIntent = null;
		// A non-null intent from intentControl1 means a foreground topic-detail push; in that case
		// the live prompt logic below is skipped.
		msgIntent = intentControl1(context, extral);
		if (msgIntent == null) {

			/**
			 * 极光推送
			 */
			String startTime = "";
			String endTime = "";
			String room = "";
			String className = "";
			int courseId = 0;
			int teacherId = 0;
			try {
				JSONObject extrasJson = new JSONObject(extral);
				startTime = extrasJson.optString("startTime");
				endTime = extrasJson.optString("endTime");
				room = extrasJson.optString("room");
				className = extrasJson.optString("className");
				courseId = extrasJson.optInt("courseId");
				teacherId = extrasJson.optInt("teacherId");
				extrasJson.optString("urlId");
				LogUtils.e("推送--------startTime：" + startTime + "，endTime：" + endTime
						+ "，room：" + room + "，courseId：" + courseId + "，teacherId："
						+ teacherId);
			} catch (Exception e) {
				return;
			}

			if (!TextUtils.isEmpty(room)) {
				// The prompt appears only when the app is in front and the action is
				// NOTIFICATION_RECEIVED, so opened notifications never show it from here.
				if (isAppOnForeground(context)
						&& JPushInterface.ACTION_NOTIFICATION_RECEIVED
						.equals(action)) {
					// 前台，弹出直播提示框;
					Intent showdialog = new Intent(context,
							GoLivingWindowActivity_.class);
					showdialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LiveBean liveList=new LiveBean();
					liveList.setStartTime(startTime);
					liveList.setEndTime( endTime);
					liveList.setTeacherId( teacherId);
					liveList.setLiveId(room);
					liveList.setId(courseId);
					liveList.setTitle(className);
					showdialog.putExtra("GO_LIVING_WINDOW_INFO",liveList);
					context.startActivity(showdialog);

				}

			}
		}
	}

	private Intent intentControl1(Context context, String extral) {
		JSONObject extrasJson;
		Intent intent = null;
		try {
			extrasJson = new JSONObject(extral);
			// optInt yields 0 when the key is absent or not numeric, which is treated as no page
			// flag.
			int pageFlag = extrasJson.optInt(PUSH_KEY_page_flag);
			if (pageFlag != 0) {
				// An intent is returned only for flag 1 while the app is in front; other flags and
				// the background case return null.
				if (pageFlag == topicDetailPageFlag) {
					if (isAppOnForeground(context)) {
						intent = new Intent(context, ReplyMyActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						Intent i = new Intent(context, ReplyMyActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return intent;
	}


}
