/*
 * Static helpers for the live-lesson screens: pixel and screen-size lookups, choosing and opening
 * a customer chat, network and task-stack checks, chat-message filtering, sorting numeric strings
 * and debouncing clicks. Most methods read only their arguments and system services. Two pieces of
 * static state are shared across calls. sp is the preference store, which joinQQ always recreates
 * and joinXiaoNeng reuses when present. lastClickTime is read and written by isFastDoubleClick.
 * The broadcast helpers address receivers by an action string the caller passes and mark the
 * request kind with the receiver_operator extra.
 */
package com.evdanix.living_sdk.living;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.util.SPUtils;
import com.evdanix.onlineconfig.api.OnlineConfigAgent;
import com.xiaoneng.XNUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivingUtils {
	/**
	 * Shared preference helper. joinQQ replaces it on each call, while joinXiaoNeng creates it
	 * only if it is still null, so it may keep the context of an earlier joinQQ.
	 */
	public static SPUtils sp;
	public static final String APPSHOWBIZ ="appshowbiz";
	public static final String PRESENTER_SHOWTYPE_XN = "ps_xn";
	public static enum DUIA_CHAT_TYPE {
		QQ,
		XIAONENG
	}
	/**
	 * 把dp值转换为px值
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
		// 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	public static int getWidth(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This is the size getMetrics reports to the app, which may be smaller than the real
		// display size that getDpi reads.
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/**
	 * 获取屏幕高度
	 */
	@SuppressWarnings("deprecation")
	public static int getHeight(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeightPixel = dm.heightPixels;
		return screenHeightPixel;
	}

	public static DUIA_CHAT_TYPE getDuiaChatType(Context context){
		OnlineConfigAgent config =
				OnlineConfigAgent.getInstance();
		// The config is refreshed before DUIA_CHAT is read. A null value, or any value other than
		// QQ or LivingConstants.XIAONENG_ONLINE_PARAM, falls back to QQ.
		config.updateOnlineConfig(context);
		String value = config.getConfigParams(context, "DUIA_CHAT");
		if(value != null){
			if(value.equals("QQ")){
				return DUIA_CHAT_TYPE.QQ;
			}else if(value.equals(LivingConstants.XIAONENG_ONLINE_PARAM)){
				return DUIA_CHAT_TYPE.XIAONENG;
			}
		}
		return DUIA_CHAT_TYPE.QQ;
	}
	/**
	 * 打开QQ聊天
	 */
	public static void joinQQ(Context ctx,String qq_Number) {
		sp = new SPUtils(ctx, APPSHOWBIZ);
		// PRESENTER_SHOWTYPE_XN is stored as true before the install check, so it is written even
		// when the chat app is missing or the number is empty.
		sp.putBoolean(PRESENTER_SHOWTYPE_XN,true);
		boolean installed = isAppInstalled(ctx, "com.tencent.mobileqq");
		if (installed) {
			// An installed app with an empty number, as isNull defines it, does nothing and shows
			// no message.
			if(!isNull(qq_Number)){
				Uri localUri = Uri.parse("mqqwpa://im/chat?chat_type=crm&uin="
                        + qq_Number
                        + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com");

				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(localUri);
					// NEW_TASK is required when ctx is not an Activity. Any exception from the
					// launch, such as no app handling the URI, shows the old-version toast.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				}catch (Exception e){
					LivingToast.showToast(ctx, ctx.getString(R.string.qq_version_old),Toast.LENGTH_SHORT);
				}

			}
		} else {
			LivingToast.showToast(ctx, ctx.getString(R.string.qq_un_install),Toast.LENGTH_SHORT);
		}
	}
	public static void joinXiaoNeng(Context context){
		if(sp == null) {
			sp = new SPUtils(context, APPSHOWBIZ);
		}
		sp.putBoolean(PRESENTER_SHOWTYPE_XN,true);
		XNUtils.OpenXiaoNeng(context);
	}



	/**
	 * 判断指定的包是否存在*/
	public static boolean isAppInstalled(Context context, String packagename) {
		// Lists all installed packages and checks for an exact name match; a null list means not
		// installed.
		List<PackageInfo> pinfo = context.getPackageManager()
				.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packagename);
	}

	/**
	 * 判断字符串是否为空
	 */
	public static boolean isNull(String str){
		// Treats null, the empty string, the literal text null and the literal [] as empty; a
		// single space counts as not empty.
		return str == null || str.length() == 0 || "null".equals(str) || str.equals("[]");
	}

	/**
	 * 发送登录广播
	 */
	public static void login(Context ctx,String pacage){
		Intent intent = new Intent();
		intent.setAction(pacage);
		// receiver_operator 0 marks a login request; xiaonengSendBroadcast sends 1 under the same
		// key.
		intent.putExtra("receiver_operator", 0);
		ctx.sendBroadcast(intent);
	}

	/**
	 * 发送小能客服广播
	 */
	public static void xiaonengSendBroadcast(Context ctx,String packge, String number,int skuid,int screen_height,String bgimgUrl){
		Intent i = new Intent();
		i.setAction(packge);
		i.putExtra("skuId",skuid);
		i.putExtra("qq_number", number);
		i.putExtra("bgurl",bgimgUrl);
		// The screen_height argument is sent under the key margintop.
		i.putExtra("margintop",screen_height);
		i.putExtra("receiver_operator", 1);
		ctx.sendBroadcast(i);
	}

	public static void umengFeedBackBroadCast(Context context,String umengAction){
		Intent umeng = new Intent();
		umeng.setAction(umengAction);
		context.sendBroadcast(umeng);
	}

	/**
	 * 判断是否有网络连接
	 */
	public static final boolean hasNetWorkConection(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True when an active network exists and reports itself available; this does not check
		// that the connection is established.
		return (networkInfo != null && networkInfo.isAvailable());
	}

	public static final boolean hasGPRSConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile gprs
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Looks only at the mobile network type, whether or not it is the active network.
		return (networkInfo != null && networkInfo.isAvailable());
	}

	/*
	 * 根据聊天规则判断敏感词
	 */
	public static boolean checkChatByNet(String chat) {
		// True only when the whole message equals one of these six tokens, case-sensitively; a
		// token inside a longer message does not match.
		String temp = "@@M@@,@@T@@,##join##,##grade##,##JOIN##,##GRADE##";
		String[] listTemp = temp.split(",");
		for (int i = 0; i < listTemp.length; i++) {
			if (chat.equals(listTemp[i])) {
				return true;
			}
		}
		return false;
	}

	public static boolean checkChat(String chat) {
		boolean ret = false;
		// Each comma-separated entry is a regular expression searched anywhere in chat with find,
		// and the first match returns true. An entry that fails to compile is skipped by the empty
		// catch.
		String regTAhtml = "^日[^常记程],^操[^作],^日$,^操$,^逼$,艹+,妈[\\s]*(的|蛋|逼),你[\\s]*(妈|妹|奶|大爷|丫),草[\\s]*(泥妈|你妈|泥马),退[\\s]*(钱|款|费),傻[\\s]*(逼|差|B|b|叉|子),别[\\s]*(报|上当|交|吹),不[\\s]*(要报|要交|要上当),(直|推|传)[\\s]*销,(踢|坑)[\\s]*(我|人),(把我)踢,老(子|娘),(骂|弄|去|聊)死,你们*.*(假的|赚钱),不是(免费吗|免费的吗),进入(主题|正题),(肉|狗|二|呆|s|S)[\\s]*逼";
		String[] arright = regTAhtml.split(",");
		for (int i = 0, len = arright.length; i < len; i++) {
			try {
				Pattern p = Pattern.compile(arright[i]);
				Matcher m = p.matcher(chat);
				ret = m.find();
				if (ret) {
					return ret;
				}
			} catch (Exception e) {

			}
		}

		ret = false;
		// Second pass: plain case-sensitive substring checks, so a lower-case entry does not catch
		// its upper-case form. A message that passes both passes returns false.
		String[] arleft =
				"大爷,婊子,cao,废话,不太好,扣扣,加群,举报,##JOIN##,优惠,qq,别报,垃圾,日结,淘宝,无需费用,加Q,日结,不好,奇葩,中公,差劲,二逼,566,233,育德,华图,屏蔽,戈比,个比,犊子,鳖,王八,玩意,犊子,尼玛,脑残,宣传手段,营销,不是免费吗,屁,脸,tuo,滚,听腻,煞笔,洗脑,炮,臭,做爱,擦,sb,shabi,拖,托,狐逻,胡洛,广告,骗,妹的,丫,马扁,吹牛,仁和,恒企,中华会,投诉,态度不好,东奥,huluo,菊花,忽悠,太差,课不好,神经,麻痹,fuck"
						.split(",");
		for (int i = 0, len = arleft.length; i < len; i++) {
			if (chat.contains(arleft[i])) {
				return true;
			}
		}

		return ret;
	}

	// 去除聊天信息中 span样式
	public static String removeSpan(String chatMsg) {
		// Tags are stripped only when the message starts with <span> or <SPAN>. In that case every
		// exact <span>, <SPAN>, </span> and </SPAN> is removed, so <span>hi</span> gives hi, while
		// hi<span>x</span> is returned unchanged. Mixed case such as <Span> is kept.
		if (chatMsg.startsWith("<SPAN>") || chatMsg.startsWith("<span>")) {
			chatMsg = chatMsg.replaceAll("<SPAN>", "");
			chatMsg = chatMsg.replaceAll("<span>", "");
			chatMsg = chatMsg.replaceAll("</span>", "");
			chatMsg = chatMsg.replaceAll("</SPAN>", "");
		}
		return chatMsg;

	}

	public static String getMobileNamae(){
		return Build.MODEL;
	}

	/**
	 * 判断当前Activity是否置顶
	 */
	public static boolean isTopActivity(Context c, String localName) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks the top activity of the most recent task, matching localName as a substring of
		// its full class name.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		return cn.getClassName().contains(localName);
	}

	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

		// True only when the top task belongs to another package; an empty task list counts as
		// foreground.
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}

		return false;
	}
	/**
	 * 判断手机是否有实体menu键
	 *
	 * @return true or false
	 */
	public static boolean ifHasMenuKey(Context context) {
		return ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	/**
	 * 根据context,index得到相应位置的activity名称
	 */
	public static String getActivityName(Context ctx,int index) {
		String runningActivity = null;
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Only one task is requested, so any index other than 0 returns null.
		List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null&&runningTaskInfos.size()>index){
	         runningActivity = runningTaskInfos.get(index).topActivity.toString();
		}
		return runningActivity;
	}

	/**
	 * 一维数组，升序插入法
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList insertAsc2(ArrayList<String> ary) {
		// Sorts the list in place by numeric value using insertion sort and also returns it; every
		// entry must parse as a long, or NumberFormatException is thrown. Trace for [30, 10, 20]:
		// at i=1, 30 shifts right and 10 is written at 0, giving [10, 30, 20]; at i=2, 30 shifts
		// right and 20 is written at 1, giving [10, 20, 30].
		int len=ary.size();// 数组长度
		for(int i=1;i<len;i++){
				Long temp=Long.parseLong(ary.get(i));
				int j=i;
				while(j>0&&Long.parseLong(String.valueOf(ary.get(j-1)))>=temp){
						ary.set(j,ary.get(j-1));
						j--;
				}
				// The slot is rewritten only when its value differs from temp, and a rewritten
				// entry takes String.valueOf(temp); for example, [9, 007] becomes [7, 9].
				if(Long.parseLong(ary.get(j))!=temp){
					ary.set(j, String.valueOf(temp));
				}
		}
		return ary;
	}

	/**
	 * 获取屏幕真实长宽
	 *
	 * @param type 0:宽度标识 ，其他高度标识
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static int getDpi(Activity cxt, int type) {
		int dpi = 0;
		Display display = cxt.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		Class c;
		try {
			// getRealMetrics is called by reflection and gives the full display size. Type 0
			// selects width and any other value selects height; on any failure the result stays 0.
			c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			if (type == 0) {
				dpi = dm.widthPixels;
			} else {
				dpi = dm.heightPixels;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}

	public static int getStatusHeight(Context context) {

		int statusHeight = -1;
		try {
			// Reads the status_bar_height resource id from the internal dimen class by reflection
			// and converts it to pixels; any failure returns -1.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
	/**
	 * 修改视频View的参数
	 */
	public static void  updateGSVideoViewParam(View videoCasting){
		// A fresh params object replaces the view's old one, dropping any layout rules and margins
		// it had.
		RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		videoCasting.setLayoutParams(videoParam);
	}

	/**
	 * 修改课件图的View的参数
	 */
	public static void  updateGSDocViewParam(View docView){
		// Width matches the parent and height wraps; as above, earlier rules and margins are
		// dropped.
		RelativeLayout.LayoutParams docParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		docView.setLayoutParams(docParam);
	}

	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();

		// A click less than 500 ms after the last accepted click counts as fast and does not move
		// lastClickTime. For example, calls at 1000, 1300 and 1600 ms return false, true, false,
		// since 1600 is measured from 1000.
		if(time - lastClickTime < 500){//两次点击事件的时间差
			return true;
		}else {
			lastClickTime = time;
			return false;
		}


	}
	
}
