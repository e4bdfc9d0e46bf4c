/*
 * Tinker application delegate that runs the app's startup work. onBaseContextAttached installs
 * MultiDex and the Tinker patch pipeline first; onCreate then wires up, in sequence, logging,
 * crash reporting, push, analytics, image loading and the feature SDKs. The API environment string
 * and NPS environment picked in onCreate's switch, together with the SKU code and user id from
 * Cache, are fed into the banner, live, courseware, permission and NPS modules. Static fields hold
 * the application, this instance, a patch-arrived flag, a list of open activities and login/user
 * state, which quit, logout and the setters read and change. getProcessName feeds initCrashReport
 * so that crash upload is limited to the main process.
 */
package com.example.duia.olqbank.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evdanix.core.utils.permission.PermissionCreater;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.living_sdk.living.emotion.LivingEmotionAssist;
import com.evdanix.living_sdk.living.emotion.LivingExpressionAssist;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.evdanix.logupload.UpLoadLog;
import com.evdanix.logupload.catchanr.ANRError;
import com.evdanix.nps_sdk.util.NpsConfig;
import com.evdanix.onlineconfig.api.OnlineConfig;
import com.evdanix.onlineconfig.api.OnlineConfigAgent;
import com.evdanix.reportcrash.CrashHandler;
import com.evdanix.signature.SignatureUtils;
import com.evdanix.tongji.utils.TongJiUtil;
import com.evdanix.xn.XiaoNengUtil;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.elvishew.xlog.XLog;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.utils.LivingSDKUtils;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.welcome_banner.WelcomeBannerUtil;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.common.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UpdateConfig;

import com.belvivan.ImageLoaderUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SoftApplicationLike extends DefaultApplicationLike {
	/**
	 * Set to this delegate in onCreate, so it stays null until then.
	 */
	public static SoftApplicationLike INSTANCE;
	public static final String TAG = "Tinker.SoftApplicationLike";
	/**
	 * Assigned at the top of onCreate; getAppVersionCode, getAppVersionName and the ANR listener
	 * dereference it, so calling them before onCreate throws NullPointerException.
	 */
	public static Application softApplication;
	/**
	 * Becomes true on any Tinker patch result, whether the patch succeeded or not; nothing in this
	 * class resets it.
	 */
	public static boolean haveNewPatch=false;

	/**
	 * Login and user data live in statics, so every reference to this class sees the same values.
	 */
	private static boolean isLogin;
	/**
	 * Callers add activities here; quit finishes every non-null entry and then empties the list.
	 */
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();

	private static Users userInfo;
	private static String passwordWithMd5="";
	/**
	 * Never reassigned in this class, so isDeveloperOpen always returns true and initLog always
	 * enables every log level.
	 */
	private static boolean isDevOpen = true;

	public SoftApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
							   long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
		super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
	}

	@Override
	public void onCreate() {
		// Assigned first because the preference read and almost every later call take this
		// application as their context.
		softApplication = getApplication();
		// Night mode comes from the saved "is_day_night" preference, defaulting to day mode when
		// the key is unset.
		boolean isDayNight=PrefUtils.getBoolean(softApplication,"is_day_night",false);
		if (isDayNight){
			AppCompatDelegate.setDefaultNightMode(
					AppCompatDelegate.MODE_NIGHT_YES);
		}else {
			AppCompatDelegate.setDefaultNightMode(
					AppCompatDelegate.MODE_NIGHT_NO);
		}
		INSTANCE = this;
		// The log name is the app letter name plus "Log", e.g. "abc" gives "abcLog" alongside the
		// plain "abc".
		UpLoadLog.getInstance().init(softApplication, softApplication.getString(R.string.qbank_app_letter_name)+"Log",softApplication.getString(R.string.qbank_app_letter_name));
		// Given the context before super.onCreate and before the Cache.getVersion, Cache.getUserid
		// and Cache.getUser calls further down.
		Cache.setContext(softApplication);
		super.onCreate();

		/*
		    crash升级： Bugly SDK 初始化
		参数1：应用程序上下文
		参数2：注册时申请的 APPID
		参数3：是否开启调试模式，调试模式下会输出 'CrashReportInfo' 等 Tag 的日志
		 */
		Bugly.setIsDevelopmentDevice(softApplication, false); ///仅开发使用
		Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
		/*OnlineConfig 初始化*/
		OnlineConfig.initServerCode(3);

		/*极光推送 初始化*/
		JPushInterface.init(softApplication);
		JPushInterface.setDebugMode(false);   // 设置开启日志,发布时请关闭日志

		// 友盟统计不捕获未处理异常
		MobclickAgent.setCatchUncaughtExceptions(false);

		// Because Umeng was just told not to catch uncaught exceptions, crashes are left to the
		// Bugly report set up here.
		initCrashReport();
		// 获取渠道号
		String channel = WalleChannelReader.getChannel(softApplication);
		// The channel that Walle reads from the APK is passed to Umeng as the analytics channel.
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(softApplication, "YOUR_UMENG_APP_KEY", channel));

		/*小能SDK 初始化*/
		XiaoNengUtil.initXiaoNengSDK(softApplication, "");

		/*推送配置*/
		JPushInterface.setLatestNotificationNumber(softApplication, 1);
		UpdateConfig.setDebug(false);

		// 初始化日志打印工具,判断当前所在环境
		initLog();

		// Only logged; the banner and live branch below calls LoginUtils.isLogin again instead of
		// reusing this value.
		boolean islogin_boo = LoginUtils.isLogin(softApplication);
		Log.i("gwl===islogin",""+islogin_boo);

		/*签名 初始化*/
		SignatureUtils.init(softApplication,26);
		/*统计 初始化*/
		String app_name = softApplication.getResources().getString(R.string.qbank_app_name);
		TongJiUtil.init(softApplication,3,app_name);
		// 初始化图片缓存
		ImageLoaderUtils.initImageLoader(softApplication);

		// 清除推送的tag标签
		Set<String> set = new HashSet<>();
		// The callback ignores the response code, so a failed tag update is neither retried nor
		// reported.
		JPushInterface.setTags(softApplication,set, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
			}
		});
		//通知栏图标
		BasicPushNotificationBuilder bpnb = new BasicPushNotificationBuilder(softApplication);
		bpnb.statusBarDrawable = R.drawable.olqbank_push_icon;
		JPushInterface.setDefaultPushNotificationBuilder(bpnb);

		// Fresco bitmap memory cache limits: 20 MB (20,971,520 bytes) in at most 50 entries, an
		// eviction queue of 10 MB and 10 entries, and 1000 KB (1,024,000 bytes) per bitmap; each
		// get() builds a new object with these same values.
		Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
			@Override
			public MemoryCacheParams get() {
				MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
						20 * ByteConstants.MB,
						50,
						10 * ByteConstants.MB,
						10,
						1000 * ByteConstants.KB);
				return bitmapCacheParams;
			}
		};
		// Set up the ImagePipelineConfig
		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(softApplication)
				.setBitmapMemoryCacheParamsSupplier(bitmapMemoryCacheParamsSupplier)
				.build();
		//fresco 初始化
		Fresco.initialize(softApplication, config);
		//Stetho 初始化
		Stetho.initializeWithDefaults(softApplication);

		// Starts at 0 so the default branch, which sets only apiEnv, still leaves a value.
		int npsEnvironment = 0; // nps环境 0->线上，1->预发布 2->测试
		String apiEnv;//接口环境
		// The selector is the constant 3, so only the release branch runs: apiEnv becomes
		// "release" and npsEnvironment stays 0; with 1 or 2, every module below would get the test
		// or pre-release backend, and only case 1 also registers CrashHandler.
		switch (3) {
			case 1:// 单测
				apiEnv = "test";// 接口Api_env
				npsEnvironment = 2;// nps环境
				CrashHandler crashHandler = CrashHandler.getInstance();
				//注册crashHandler
				crashHandler.init(softApplication);
				break;
			case 2:// 预测
				apiEnv = "rdtest";// 接口环境
				npsEnvironment = 1;// nps环境
				break;
			case 3:// 正式
				apiEnv = "release";// 接口环境
				npsEnvironment = 0;// nps环境
				break;
			default:
				apiEnv = "release";
				break;
		}


		/*在线配置*/
		OnlineConfigAgent.getInstance().updateOnlineConfig(softApplication);

		// These colors are forwarded to the courseware library below as its main and text colors.
		int mainColor = softApplication.getResources().getColor(R.color.olqbank_new_color7);
		int mainColorTvColor = softApplication.getResources().getColor(R.color.olqbank_new_color2);  // 正常白色
		// 设置题库的grupid
		int[] groupIds = softApplication.getResources().getIntArray(R.array.olqbank_groupIDArray); // 题库和专项练习对应的groupid
		// Joins the group ids with a trailing comma, e.g. {12, 34} becomes "12,34,"; an empty
		// array gives "".
		StringBuilder groupIdsSb = new StringBuilder();
		for (int groupId : groupIds) {
			groupIdsSb.append(groupId).append(",");
		}

		// 在线配置 小能 的 对应值 （会缓存）
		OnlineConfigAgent.getInstance().getConfigParams(softApplication, Cache.getVersion().getSkuCode() + "_XN_ID");

		// Logged-in users pass a vip flag that is true only when getVip() equals "1", and the live
		// list gets Cache.getUserid(); otherwise both modules get vip false and the live list gets
		// user id 0.
		if (LoginUtils.isLogin(softApplication)) {
			// 轮播图初始化
			WelcomeBannerUtil.init(softApplication,apiEnv,Cache.getVersion().getSkuCode(), 26,LoginUtils.getUser().getVip().equals("1"));
			// 直播 - 直播列表初始化（广告栏）
			ZhiBoUtil.initZhiBoListMoudle(softApplication,Cache.getVersion().getSkuCode(), 26,Cache.getUserid(),LoginUtils.getUser().getVip().equals("1"),apiEnv);
		} else {
			// 轮播图初始化
			WelcomeBannerUtil.init(softApplication,apiEnv,Cache.getVersion().getSkuCode(), 26,false);
			// 直播 - 直播列表初始化（广告栏）
			ZhiBoUtil.initZhiBoListMoudle(softApplication,Cache.getVersion().getSkuCode(), 26,0,false,apiEnv);
		}

		//直播获取数据
		ZhiBoUtil.getZhiBo(softApplication, 0, null);

		//课件库初始化
		KJBUtils.initKjbLib(softApplication,Cache.getVersion().getSkuCode(), groupIdsSb.toString(), 26,Cache.getUserid(),apiEnv,mainColor,mainColorTvColor,
				softApplication.getResources().getColor(R.color.olqbank_new_color2),
				Cache.getUser() == null ? "" : Cache.getUser().getUsername(),
				Cache.getUser() == null ? "" : Cache.getUser().getPicUrl(),true);
		LivingSDKUtils.initLivingUsers(Cache.getUser());

		// Built with the same apiEnv the switch chose, so permissions hit the same backend as the
		// other modules.
		PermissionCreater.initPermission(new PermissionCreater.PermissionBuilder()
				.setPermissionApi_env(apiEnv)
				.setPermissionShare(true)
				.setPermissionHardZX(false)
				.setPermissionSina(true)
				.build());

		/*直播 笔记 资源获取*/
		LivingUtil.context = getApplication();

		// 每次创建 判断 缓存 是否完整
		int giftcount = LivingUtil.getXmlChildCount(LivingEmotionAssist.GIFTPATH + File.separator + "living_gift.xml", "Gift");
		int emotioncount = LivingUtil.getXmlChildCount(LivingEmotionAssist.GIFTPATH + File.separator + "living_emotion.xml", "Emotion");
		File file = new File(LivingEmotionAssist.GIFTPATH + File.separator + "living_gift.xml");
		// Any missing piece triggers a full rebuild of the gift and emotion resources, e.g. 12
		// gifts but 0 emotions still rebuilds.
		if ((0 == giftcount) || (0 == emotioncount) || !file.exists()) {
			LivingExpressionAssist.OperateGiftRes(getApplication());
		}

		// anr 页面 崩溃日志 上传
		ANRlog();

		XLog.init(2);
		// 在线配置 nps 参数
		OnlineConfigAgent.getInstance().updateOnlineConfig(softApplication);
		// Online values override the NPS thresholds, and TextUtils.isEmpty also catches null,
		// giving 3 opens and 60 seconds; e.g. "5" and "90" reach NpsConfig as 5 and 90000 ms,
		// because the use time is multiplied by 1000.
		String times = OnlineConfigAgent.getInstance().getConfigParams(softApplication, "nps_appOpenTimes");
		if (TextUtils.isEmpty(times)) {
			times = "3";
		}
		// A non-empty but non-numeric value falls back to the same default below.
		String timeongs = OnlineConfigAgent.getInstance().getConfigParams(softApplication, "nps_appUseTime");
		if (TextUtils.isEmpty(timeongs)) {
			timeongs = "60";
		}
		//nps adver	 评论
		NpsConfig.getInstence().creat(softApplication, 26, npsEnvironment, Cache.getUserid(), parseIntOrDefault(times, 3),
				parseIntOrDefault(timeongs, 60) * 1000);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for non-digits, "", null and values beyond int
	 * range such as "3000000000"; each of these returns defaultValue here.
	 */
	private static int parseIntOrDefault(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Each ANR detected by UpLoadLog, set up at the top of onCreate, is forwarded to Umeng as an
	 * error report.
	 */
	private void ANRlog() {
		UpLoadLog.getInstance().setOnAnrErrHappenedListener(new UpLoadLog.OnAnrErrHappenedListener() {
			@Override
			public void onAnrErrHappened(ANRError anrError) {
				//上传到友盟
				MobclickAgent.reportError(softApplication, anrError);
			}
		});
	}

	/**
	 * 是否开启开发者模式
	 *
	 * @return true：debug , false: release
	 */
	public static boolean isDeveloperOpen() {
		return isDevOpen;
	}

	/**
	 * All six LogUtils levels are switched together from isDeveloperOpen(), so they are either all
	 * on or all off.
	 */
	private void initLog() {
		if (!SoftApplicationLike.isDeveloperOpen()) {
			LogUtils.allowD = false;
			LogUtils.allowE = false;
			LogUtils.allowI = false;
			LogUtils.allowV = false;
			LogUtils.allowW = false;
			LogUtils.allowWtf = false;
		} else {
			LogUtils.allowD = true;
			LogUtils.allowE = true;
			LogUtils.allowI = true;
			LogUtils.allowV = true;
			LogUtils.allowW = true;
			LogUtils.allowWtf = true;
		}
	}

	/**
	 * 获取系统版本号
	 */
	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取当前应用程序的版本号
	 */
	public int getAppVersionCode() {
		// 包管理者对象
		PackageManager packageManager = softApplication.getPackageManager();
		// Stays 0 if the package lookup throws NameNotFoundException.
		int versionCode = 0;

		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					softApplication.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * 获取当前应用程序的版本名
	 */
	public String getAppVersionName() {
		// 包管理者对象
		PackageManager packageManager = softApplication.getPackageManager();
		// Holds the version name, and stays the empty string if the package lookup fails.
		String versionCode = "";

		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					softApplication.getPackageName(), 0);
			versionCode = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * Only finishes activities and resets login state through logout; it does not end the process.
	 */
	public void quit() {
		for (Activity activity : unDestroyActivityList) {
			if (activity != null)
				activity.finish();
		}
		unDestroyActivityList.clear();

		logout();
	}

	/**
	 * Clears the user and the login flag only; passwordWithMd5 keeps its value.
	 */
	public void logout() {
		userInfo = null;
		isLogin = false;
	}

	/**
	 * Accepts null, unlike updateUserInfo, which keeps the old user when given null.
	 */
	public void setUserInfo(Users result) {
		userInfo = result;
	}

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


	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onBaseContextAttached(Context base) {
		// MultiDex is installed right after super and before any Tinker or Bugly object is built,
		// so classes in secondary dex files can be reached.
		super.onBaseContextAttached(base);
		MultiDex.install(base);
		LoadReporter loadReporter = new DefaultLoadReporter(getApplication());
		PatchReporter patchReporter = new DefaultPatchReporter(getApplication());
		PatchListener patchListener = new DefaultPatchListener(getApplication());
		AbstractPatch upgradePatchProcessor = new UpgradePatch();
		// Runs on every patch result, success or failure, and only sets haveNewPatch and logs
		// isSuccess.
		TinkerManager.TinkerPatchResultListener tinkerPatchResultListener=new TinkerManager.TinkerPatchResultListener() {
			@Override
			public void onPatchResult(PatchResult patchResult) {
				//补丁修复完成
				haveNewPatch=true;
				Log.v("Tinker", "补丁修复完成isSuccess"+patchResult.isSuccess+"haveNewPatch-"+haveNewPatch);
			}
		};
		// Tinker is installed through Bugly's Beta with Tinker's default load and patch reporters,
		// its default listener and the UpgradePatch processor.
		Beta.installTinker(this, loadReporter, patchReporter, patchListener,
				tinkerPatchResultListener, upgradePatchProcessor);
	}



	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
		getApplication().registerActivityLifecycleCallbacks(callbacks);
	}

	public void initCrashReport(){
		String packageName = getApplication().getPackageName();
		LogUtil.d("packageName1111",packageName);
		String processName = getProcessName(android.os.Process.myPid());
		// Upload is enabled when this process's name equals the package name, or when the name
		// couldn't be read (null); a process such as "pkg:push" therefore does not upload.
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplication());
		// 只在主进程上报
		strategy.setUploadProcess(processName == null || processName.equals(packageName));
		// 初始化Bugly
		CrashReport.initCrashReport(getApplication(), "YOUR_BUGLY_APP_ID", false, strategy);
	}

	public static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			// cmdline holds the process name followed by NUL bytes and no newline, so readLine
			// returns all of it; trim then drops the NULs, since it strips every char up to
			// U+0020.
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		// An empty file already returned null from readLine above, so this point is reached only
		// after an exception, such as a missing /proc entry.
		return null;
	}
}
