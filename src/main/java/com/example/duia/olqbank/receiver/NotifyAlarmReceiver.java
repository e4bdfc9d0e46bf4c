/*
 * Shows a daily study reminder notification when an alarm broadcast with action WARN_EVERYDAY
 * arrives near the user's chosen time, and starts BsService on every broadcast it gets. The
 * reminder time and on/off switch come from shared preferences, and the text comes from online
 * config with a string-resource fallback.
 */
package com.example.duia.olqbank.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evdanix.onlineconfig.api.OnlineConfigAgent;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.service.BsService;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 
 * 通知监听,定期提示用户学习时间
 * 
 */
public class NotifyAlarmReceiver extends BroadcastReceiver {

	/**
	 * Set at the start of onReceive and read by startNotify and getTextOfNotify, so those must
	 * only run after it is assigned.
	 */
	private Context ctx;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		this.ctx = ctx;
		LogUtils.e("------------------everday---------------------");
		if ("WARN_EVERYDAY".equals(intent.getAction())) {
			startNotify();
		}
		// 启动后台服务
		Intent it = new Intent(ctx, BsService.class);
		ctx.startService(it);
	}

	/**
	 * 开始通知栏
	 */
	private void startNotify() {
		LogUtils.e("------------------everday---------------------");
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());// 当地时区
		cal.setTimeInMillis(System.currentTimeMillis());

		String notifyContent = getTextOfNotify();

		// The preference holds HH:mm, default 17:00; the two parts become today's hour and minute
		// in the local time zone.
		String []timeStr = SharePreUtil.getStringData(ctx,"WARN_TIME", "17:00").split(":");
		if(timeStr.length>0){
			// 设置提醒时间
			cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeStr[0]));
			cal.set(Calendar.MINUTE, Integer.valueOf(timeStr[1]));
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			LogUtils.e("---------------------------getEveryDay----------------------------------");
			// The gap is negative once the time has passed, so it fires for anything from ten
			// minutes before onward. Example with 17:00: at 16:55 the gap is 300000 ms and it
			// shows; at 16:40 it is 1200000 and nothing shows; at 18:00 it is negative and it
			// shows.
			if (cal.getTimeInMillis() - System.currentTimeMillis() < 600000 // 大于10分钟不提醒
					&& SharePreUtil.getBooleanData(ctx,"WARN_EVERYDAY", true)// 每天学习提示
					) {
				NotificationManager nm = (NotificationManager) ctx
						.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				// 点击通知跳到软件主页
				PackageManager pm = ctx.getPackageManager();
				Intent newIntent = pm.getLaunchIntentForPackage(ctx
						.getPackageName());
				newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				newIntent.putExtra("duiaSSX_Class_Notify", "YES");
				// The launch intent is reused but redirected to the home activity, with an extra
				// marking it as opened from this reminder.
				newIntent.setClass(ctx, OlqbankHomeActivity_.class);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent pIntent = PendingIntent.getActivity(ctx,
						0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				android.app.Notification.Builder builder = new android.app.Notification.Builder(
						ctx)
						.setAutoCancel(true)
						.setContentTitle(
								ctx.getResources().getString(R.string.qbank_app_name))
						.setContentText(notifyContent)
						.setContentIntent(pIntent)
						.setSmallIcon(R.drawable.olqbank_push_icon)
						.setWhen(System.currentTimeMillis()).setOngoing(true);
				Notification no = builder.getNotification();
				// Assigning flags replaces the ongoing flag set by the builder, leaving only
				// auto-cancel so the user can dismiss it; id 0 means each reminder replaces the
				// previous one.
				no.flags = Notification.FLAG_AUTO_CANCEL;
				nm.notify(0, no);
			}
		}

	}

	/**
	 * 得到学习的提示语
	 * 
	 * @return
	 */
	private String getTextOfNotify() {
		String textTip = OnlineConfigAgent.getInstance().getConfigParams(ctx,
				"TIP_MSG_LEARN");
		if (textTip == null || textTip.equals("")) {
			textTip = ctx.getString(R.string.warn_everyday);
		}
		return textTip;
	}

}
