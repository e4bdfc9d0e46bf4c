/*
 * Handles taps on push notifications delivered through JPush. onReceive reacts only to the
 * notification-opened action, reads the JSON extra string and passes it to intentControl. For page
 * flags 1 and 2, intentControl returns an intent for ReplyMyActivity, which onReceive then starts.
 * For content messages, it saves the message through MessageCacheDao, clears a per-sku preference
 * flag and starts the web message screen itself. isAppOnForeground decides whether that screen is
 * launched alone or on top of a freshly restarted home task.
 */
package com.example.duia.offlineqbank.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evdanix.duiba.kjb_lib.activity.ReplyMyActivity;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.MessageCache;
import com.example.duia.olqbank.db.MessageCacheDao;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.OlqbankWebMessageShowActivity;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.SharePreferenceTools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBroadcast extends BroadcastReceiver {
	
	public static final String PUSH_KEY_page_flag = "pageFlag";
	public static final String PUSH_KEY_groupId = "groupId";
	public static final String PUSH_KEY_topicId = "topicId";
	public static final String APPTYPE_ID = "appType";
	private MessageCacheDao mMessageCacheDao;
	
	//1话题详情 2回复我
	private int topicDetailPageFlag = 1;
	private int replyMePageFlag = 2;
	private boolean isReceverReply = true;
	
	
	
	SharePreferenceTools sharePreferenceTools ;
	
	String tag = PushBroadcast.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		// Rebuilt from the incoming context on every broadcast, so it never outlives one onReceive
		// call's context.
		sharePreferenceTools = new SharePreferenceTools(context);

		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.i(tag, "ACTION_NOTIFICATION_OPENED");
			Bundle bundle2 = intent.getExtras();
			if (null != bundle2) {
				String myExtra = bundle2.getString(JPushInterface.EXTRA_EXTRA);
				Log.i(tag, "extra == "+myExtra);
				// Missing or empty extras are ignored, so no JSON parse is attempted.
				if(!TextUtils.isEmpty(myExtra)){
					Intent jIntent = intentControl(context,myExtra);
					// Only the ReplyMyActivity path returns an intent; the message path launches
					// its own activity and returns null.
					if(null!=jIntent){
						context.startActivity(jIntent);
					}
				}
			}
		}		
		
	}

	/**
	 * 根据push消息判断点击的通知应该跳转到哪个Activity上
	 * @param context
	 * @param extra
	 */
	private Intent intentControl(Context context,String extra) {
		Log.i(tag, "intentControl == ");
		Intent intent = null;
		try {
			JSONObject json = new JSONObject(extra);
			// A missing or non-numeric pageFlag yields 0 from optInt instead of throwing.
			int pageFlag = json.optInt(PUSH_KEY_page_flag);
			json.optInt(APPTYPE_ID);
			Log.i(tag, "pageFlag == "+pageFlag);
				// Flags 1 and 2 open ReplyMyActivity. Any other value, including 0, is read as a message
				// and needs the sku, title, image, hasContent and id keys.
				if (pageFlag != 0 && (pageFlag == topicDetailPageFlag || pageFlag == replyMePageFlag)) {
					intent = new Intent(context, ReplyMyActivity.class);
					// NEW_TASK is required because the intent is started from a receiver context,
					// not from an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					MessageCache messageCache = new MessageCache();
					// getInt and getString throw JSONException when a key is absent or of the
					// wrong type, which skips everything below and leaves the result null.
					int sku = json.getInt("sku");
					String title = json.getString("title");
					String image = json.getString("image");
					int hasContent = json.getInt("hasContent");
					int id = json.getInt("id");
					messageCache.setMessageid(id);
					messageCache.setSku(sku);
					messageCache.setTitle(title);
					messageCache.setMsgImgUrl(image);
					// The stored publish time is the moment the notification was tapped, not a
					// value from the payload.
					messageCache.setPublishtime(System.currentTimeMillis());
					// show activity
					if(hasContent == 1){
						Intent mainIntent = new Intent(context, OlqbankWebMessageShowActivity.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						mainIntent.putExtra("title", title);
						mainIntent.putExtra("htmlID", id);
						mainIntent.putExtra("sku", sku);
						mainIntent.putExtra("source", "咨询");
						// save messageCache
						if (mMessageCacheDao == null) {
							mMessageCacheDao = new MessageCacheDao(context);
						}
						mMessageCacheDao.saveMessageCache(messageCache);
						// 通知一更新就把消息给关了吧
						SharePreUtil.saveBooleanData(context,Cache.getVersion().getSkuCode()+"msgclose",false);
						
						// In the foreground, the web screen opens on top of the task already
						// running.
						boolean result = PushBroadcast.isAppOnForeground(context);
						if(result){
							context.startActivity(mainIntent);
						}else{
							// Otherwise home is restarted as the root of a new task with the
							// message screen above it, so backing out of the message lands on
							// home.
							context.startActivities(new Intent[] { Intent.makeRestartActivityTask( new ComponentName(context, OlqbankHomeActivity_.class)),mainIntent});
						}
					}
				}
			} catch (JSONException e) {
			e.printStackTrace();
		}	
		// Non-null only when pageFlag was 1 or 2 and the JSON parsed.
		return intent;
	}

	/**
	 * 判断每个app中的Activity是否在运行并到达顶部
	 * @param mContext
	 * @return
	 */
	protected static boolean isTopActivity(Context mContext){
	// Scans up to 10 running tasks and returns true as soon as any task's top activity belongs to
	// this package, even if that task is not frontmost.
	boolean isTop = false;
	ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	String ownPackageName = mContext.getPackageName();
	List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(10);
	if (taskInfos.size() > 0) {
		for (int i = 0; i < taskInfos.size(); i++) {
			String packageName = taskInfos.get(i).topActivity.getPackageName();
			if (ownPackageName.equals(packageName)) {
			isTop = true;
			break;
			}
	}
	}
	return isTop;
	}
	
	
	/**
	 * 判断是否是app在前台的方法
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String curPackage = context.getPackageName();
        // Only the first entry, the most recent task, is inspected; a null or empty list counts as
        // background.
        List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(Integer.MAX_VALUE,ActivityManager.RECENT_WITH_EXCLUDED);
        if(recentTasks == null || recentTasks.isEmpty()){
        	return false;
        }
        ActivityManager.RecentTaskInfo recentInfo=null;
        recentInfo = recentTasks.get(0);
        Intent intent = recentInfo.baseIntent;
        // The package name is looked for as a substring of the base intent's string form, not
        // compared with its component.
        return intent.toString().contains(curPackage);
	}

	
}
