/*
 * Runs the shared player screen for open classes and live classes, choosing its setup from
 * livingAction. create() checks the network, then initPlayerParams builds the player kit through
 * initCast, and initplayerData starts playback and registers the headset and phone-state
 * receivers, so these steps must stay in that order. Player state arrives as messages on handler;
 * the first video or PPT signal calls playInitSuccess, which posts an online-start request and
 * keeps the returned uuid. On exit, leave() uses that uuid to post the online end and report
 * duration analytics, and destroy() unregisters the receivers.
 */
package com.evdanix.living_sdk.living;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import com.evdanix.core.utils.permission.PermissionCreater;
import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.api.GetEncrypt;
import com.evdanix.living_sdk.living.api.ServerApi;
import com.evdanix.living_sdk.living.basemodel.BaseModle;
import com.evdanix.living_sdk.living.cache.LivingCache;
import com.evdanix.living_sdk.living.cache.UserCache;
import com.evdanix.living_sdk.living.chat.PublicChatManager;
import com.evdanix.living_sdk.living.dialog.BackAskDialog;
import com.evdanix.living_sdk.living.http.ApiCallBack;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;
import com.evdanix.living_sdk.living.ui.control.api.ServerApiPresenter;
import com.evdanix.living_sdk.living.ui.control.click.DuiaChooseInterface;
import com.evdanix.living_sdk.living.ui.living.chain.InitPlayStartParam;
import com.evdanix.living_sdk.living.ui.living.component.CmackCommand;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.DuiaLivingKitProxy;
import com.evdanix.living_sdk.living.ui.living.receiver.BroadcastReceiverMgr;
import com.evdanix.living_sdk.living.ui.living.receiver.HeadsetPlugReceiver;
import com.evdanix.living_sdk.living.ui.share.ShareBiz;
import com.evdanix.living_sdk.living.ui.vod.chatbiz.VODFragmentContract;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.evdanix.living_sdk.living.util.SPUtils;
import com.evdanix.living_sdk.living.util.TimeCount;
import com.evdanix.living_sdk.living.webview.DWebActivity;
import com.evdanix.tongji.api.TongJiApi;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaoneng.XNConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 *         公开课  直播课  共用播放类
 */
public class LivingSDKActivity extends LivingSDKBaseActivity implements TimeCount.onTimeListener, VODFragmentContract.saveSignListener {
	private static final String TAG = LivingSDKActivity.class.getSimpleName();
	/**
	 * Set to this instance in create(); destroy() clears it only while it still points at this
	 * instance, so a newer screen's reference is kept.
	 */
	private static LivingSDKActivity sdkActivity;
	/**
	 * Set by the JOIN message and by playInitSuccess, and cleared by LEAVE and CASTLEAVE; leave()
	 * reports a join exception when it is false and isLeaveNormal is also false.
	 */
	private boolean castJoinSuccess;
	private ConnectivityManager connectivityManager;
	/**
	 * Becomes 1 once tongJi runs and is passed into the questionnaire certificate in backSure.
	 */
	private int isClick;
	private NetworkInfo mobNetInfo;
	private String baoKaQQ = "";
	private final int CASTING = 0;
	private final int LIVING = 1;
	/**
	 * Reset in create() and on every resume, so the durations in onBackPressed and leave() count
	 * from the most recent resume, not from the first launch.
	 */
	private long watchTimeBegin = 0l;
	private boolean isFirstCloseAudio = true;
	/**
	 * Starts true, is ORed with the "reloadLiving" preference on resume and cleared in onPause;
	 * resumeLogin reopens preferences only while it is true.
	 */
	boolean loadLving = true;
	/**
	 * Set by LEAVE and CASTLEAVE so that leave() does not report an ended broadcast as a failed
	 * join.
	 */
	private boolean isLeaveNormal = false;
	private ArrayList<Timer> timers = new ArrayList<Timer>();
	boolean alreadyShare = false;

	/**
	 * timeCount is a 5-second countdown with tag 1 started from create(); trapeCount is a 5-minute
	 * countdown with tag 2.
	 */
	TimeCount timeCount;
	TimeCount trapeCount;
	private Message message;
	/**
	 * Returned by liveOnlineStart and needed by leave() for liveOnlineEnd; while it is null or
	 * empty, no end request is sent.
	 */
	private  String uuid;
	/**
	 * Set true when playInitSuccess posts liveOnlineStart, so a later VIDEOBEGIN does not post
	 * another.
	 */
	private boolean onlineStarted;

	/**
	 * Message codes for handler. CACHING, YHQ, LQZL, YHQ_DISMISS and LQZL_DISMISS have no case of
	 * their own and fall to the default branch, which does nothing.
	 */
	private interface CASTSTATE{
		int JOIN = 0;
		int LEAVE = 1;
		int CACHING = 2;
		int VIDEOBEGIN = 3;
		int VIDEOEND = 4;
		int PPTEXSIT = 5;
		int ERROR = 6;
		int CASTLEAVE = 7;
		int YHQ = 8;
		int LQZL = 9;
		int YHQ_DISMISS = 10;
		int LQZL_DISMISS = 11;
	}

	/**
	 * Reaching this countdown callback has no effect, whichever tag it carries.
	 */
	@Override
	public void itsTimeToDo(int timeT) {
	}

	/**
	 * The null check means only the first call creates and starts the 300000 ms countdown with a
	 * tick every 1000 ms; later calls leave the running countdown alone.
	 */
	private void newStartTrapeCount() {
		if(trapeCount==null){
			trapeCount = new TimeCount(5*60*1000,1*1000);
			trapeCount.setOnTimeFinish(this, 2);
			trapeCount.start();
		}
	}

	@Override
	public void saveSignFromLOCF() {
		// Only records the flag; nothing else in this class acts on it.
		alreadyShare = true;
	}

	/**
	 * 在大窗口显示时重置小窗口的坐标
	 *
	 * @param update_from
	 */
	@Override
	protected void setPlayerHightUI(int update_from) {
		// Any value other than 0 takes the bottom-right placement.
		if (update_from == 0) {
			resetVodUI(0, smallWindeoWidth, smallWindeoHeight);
		} else {
			resetVodUI(1, smallWindeoWidth, smallWindeoHeight);
		}
	}

	/**
	 * The small window's x is always the display width minus its width, so with a 1080-pixel
	 * display and a 360-pixel window lastX is 720. For updateFrom 0, y is topHeight (top-right);
	 * otherwise y is the display height minus the window height (bottom-right).
	 */
	private void resetVodUI(int updateFrom, int smallWindeoWidth, int smallWindeoHeight) {
		if (updateFrom == 0) {
			lastX = (int) Math.ceil((getWindow().getWindowManager().getDefaultDisplay().getWidth() - smallWindeoWidth));
			lastY = (int) Math.ceil(topHeight);
		} else {
			lastX = (int) Math.ceil((getWindow().getWindowManager().getDefaultDisplay().getWidth() - smallWindeoWidth));
			lastY = (int) Math.ceil((getWindow().getWindowManager().getDefaultDisplay().getHeight() - smallWindeoHeight));
		}

	}

	public void setRealVip(boolean realVip) {
		this.realVip = realVip;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity. msg.what
	 * is either a CASTSTATE code or one of the two numeric cases below.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case CASTSTATE.JOIN:
					LogUtils.e("0000---join");
					// JOIN only sets the flag; it does not call playInitSuccess, so no online
					// start is posted from here.
					castJoinSuccess = true;
					break;
				case CASTSTATE.LEAVE:
					isLeaveNormal = true;
					castJoinSuccess = false;
					break;
				case CASTSTATE.VIDEOBEGIN:
					isVideoExsit = true;
					// playInitSuccess runs only until a liveOnlineStart has been posted, so a
					// repeated VIDEOBEGIN does not post another.
					if (!onlineStarted) {
						playInitSuccess();
					}
					livingVideo.setBackgroundColor(android.graphics.Color.BLACK);
					break;
				// playInitSuccess is called only while the cast has not joined. Because
				// playInitSuccess sets castJoinSuccess, a second PPTEXSIT skips it.
				case CASTSTATE.PPTEXSIT:
					isPPTExsit = true;
					if (!castJoinSuccess) {
						playInitSuccess();
					}
					LogUtils.e("0000---ispptbegin");
					break;
				case CASTSTATE.CASTLEAVE:
					isLeaveNormal = true;
					castJoinSuccess = false;
					// Besides marking a normal leave, this shows the end-of-broadcast image in
					// place of the video.
					livingVideo.setBackgroundResource(R.drawable.living_pic_cast_end_tip);
					break;
				case CASTSTATE.VIDEOEND:
					LivingToast.showToast(ctx, "直播结束", Toast.LENGTH_SHORT);
					break;
				case CASTSTATE.ERROR:
					// msg.obj must hold an Integer error code. The analytics event name depends on
					// whether this is a free cast or a class.
					Integer code = (Integer) msg.obj;
					if ("cast_free".equals(livingAction)) {
						MobclickAgent.onEvent(ctx, "indexliving_join_exception", "sdk错误码" + code);
					} else {
						MobclickAgent.onEvent(ctx, "classesliving_join_exception", "sdk错误码" + code);
					}
					break;
				// Uses the same rule as the stuckbutton callback: a stateInfo of "0" turns off
				// isBaoKaAllowShow, and any other value is kept as baoKaQQ.
				case 256:
					String res = msg.getData().getString("stateInfo");
					if (res.equals("0")) {
						isBaoKaAllowShow = false;
					} else {
						baoKaQQ = res;
					}
					break;
				// Only a state of 0 stores the JSON string, caching it under "sensitiveString"
				// with a lifetime argument of 5 * 60 = 300.
				case 30294:
					Bundle data = msg.getData();
					int state = data.getInt("state");
					if (state == 0) {
						String dataString = data.getString("JsonString");
						mCache.put("sensitiveString", dataString, 5 * 60);
					}
					break;
				default:
					break;

			}
		}
	};

	@Override
	public void create() {
		watchTimeBegin = System.currentTimeMillis();
		sdkActivity = this;
		// finish() is followed by a return, so the initialisation below is skipped when there is
		// no network.
		if (!LivingUtils.hasNetWorkConection(ctx)) {
			finish();
			return;
		}
		initPlayerParams();
		initPager();
		// On the first run the flag is only stored and no countdown starts; on later runs a 5000
		// ms countdown with a 1000 ms tick starts under tag 1.
		if (!guideSP.getBoolean("tip_to_change_ppt", false)) {
			guideSP.putBoolean("tip_to_change_ppt", true);
		} else {
			timeCount = new TimeCount(5 * 1000, 1 * 1000);
			timeCount.setOnTimeFinish(this, 1);
			timeCount.start();
		}

		// Needs livingKit, which initPlayerParams creates through initCast, so it must run last.
		initplayerData();
	}

	private void initplayerData() {
		// Playback starts here only when duiaInit returns true; onActivityResult calls
		// duiaPlayStart again without that check.
		boolean BeenShare = livingKit.duiaInit(this, PermissionCreater.getInstance().if2share, "-1", urlAddress,
				ctx.getPackageName(), skuName, skuId, courseName, className, liveId);

		if (BeenShare) {
			livingKit.duiaPlayStart(this, funcString, player_container, view_can_drag_group.getGsviewgroup_small(), rl_other, duia_loading_view, new_control_view, urlAddress);
		}

		registerHeadsetPlugReceiver();

		registerIt();
	}

	/**
	 * One receiver is registered twice, once for wired headset plug events and once for the
	 * Bluetooth headset connection-state action. The single unregisterReceiver call in destroy()
	 * removes both registrations.
	 */
	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver(CmackCommand.getInstance(this, livingKit.getPlayerKitProxy()));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		this.registerReceiver(headsetPlugReceiver, intentFilter);

		IntentFilter bluetoothFilter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
		this.registerReceiver(headsetPlugReceiver, bluetoothFilter);
	}

	/**
	 * 初始化接电话广播
	 */
	public void registerIt() {
		// The receiver gets the player kit proxy. The filter priority is set to Integer.MAX_VALUE.
		phoneReceiver = new BroadcastReceiverMgr(livingKit.getPlayerKitProxy());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intentFilter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(phoneReceiver, intentFilter);
	}

	/**
	 * 初始化类型  直播课还是 推荐
	 */
	private void initPlayerParams() {
		// Each of the three recognised actions sets PAGERSTATUE to 3 and calls initCast. A free
		// cast also schedules message 2 on xntipsHandle after 60000 ms unless the user is a real
		// VIP, and a living class asks the server for the stuckbutton state.
		if ("cast_free".equals(livingAction)) {
			PAGERSTATUE = 3;
			initCast();
			if (!realVip)
				xntipsHandle.sendEmptyMessageDelayed(2, 60000);
		} else if ("living_class".equals(livingAction)) {
			PAGERSTATUE = 3;
			initCast();
			new ServerApi().stuckbutton(skuId, new ApiCallBack<BaseModle<String>>(ctx) {

				@Override
				public void onSuccess(BaseModle<String> stringBaseModle) {
					String res = stringBaseModle.getResInfo();
					if (res.equals("0")) {
						isBaoKaAllowShow = false;
					} else {
						baoKaQQ = res;
					}
				}

				@Override
				public void onException(BaseModle baseModle) {

				}

				@Override
				public void onFailure() {

				}
			});
		} else if ("living_otherclass".equals(livingAction)) {
			initCast();
			PAGERSTATUE = 3;
			setLivingAction(livingAction);
		}
	}

	/**
	 * Copies the launch values into an InitPlayStartParam and builds the player kit from it. The
	 * choose interface then produces the control implementation, and only the All and Mack
	 * variants keep the draggable small window; other variants hide it.
	 */
	private void initCast() {
		InitPlayStartParam param = new InitPlayStartParam();
		param.setUrlAddress(urlAddress);
		param.setLiveId(liveId);
		param.setLivingAction(livingAction);
		param.setStartTime(startTime);
		param.setLogin(isLogined);
		param.setUserName(nickName);
		livingKit = new DuiaLivingKitProxy(ctx, param);


		// When funcString contains "zmgx", the "removePPT" variant is chosen; otherwise it is
		// "All".
		if (funcString.contains("zmgx")) {
			chooseInterface = new DuiaChooseInterface("removePPT");
		} else {
			chooseInterface = new DuiaChooseInterface("All");
		}
		DuiaSDKControlView.DuiaSDKControlInterface flag = chooseInterface.produceImpl(this, livingKit.getPlayerKitProxy(), view_can_drag_group, liveId);
		new_control_view.setControlInterface(flag);

		if (flag instanceof DuiaSDKControlView.DuiaSDKAllInterface || flag instanceof DuiaSDKControlView.DuiaSDKMackInterface) {
			view_can_drag_group.setResOtherInterface(new_control_view);
		} else {
			view_can_drag_group.setVisibility(View.GONE);
		}
	}

	@Override
	public void click(View v) {
		// Dispatches on the clicked view's id; ids not listed here are ignored.
		if (v.getId() == R.id.close_loading) {
			MobclickAgent.onEvent(ctx, "living_leave_sure", getString(R.string.tip_leave_playing));
			finishActivity();
		} else if (v.getId() == R.id.close_yhq) {
			setMsg();
			MobclickAgent.onEvent(ctx, "close_youhuiquan", skuName);
		} else if (v.getId() == R.id.close_ziliao) {
			setMsg();
			MobclickAgent.onEvent(ctx, "close_ziliao", skuName);
		} else if (v.getId() == R.id.mian_img3) {
			// If the receiver action does not contain "com.evdanix.duiaapp", a broadcast is sent.
			// Otherwise the jump is made here directly.
			if (!XNConstants.getLivingSdkXiaoNengReceiverAction(ctx).contains("com.evdanix.duiaapp")) {
				Intent intent = new Intent(XNConstants.getLivingSdkXiaoNengReceiverAction(ctx));
				sendBroadcast(intent);
			} else {
				finalJumpQQ_Xiaoneng();
			}
			MobclickAgent.onEvent(ctx, "get_ziliao");
			// The analytics map sends the sku, the source label, and both joined with " + ".
			Map zxMap = new HashMap<String, String>();
			zxMap.put("xiaoneng_summary_sku", skuName);
			zxMap.put("xiaoneng_summary_source", "公开课资料");
			zxMap.put("xiaoneng_summary_sku+source", skuName + " + 公开课资料");
			MobclickAgent.onEvent(ctx, "xiaoneng_summary", zxMap);
		} else if (v.getId() == R.id.mian_img7) {
			if (!XNConstants.getLivingSdkXiaoNengReceiverAction(ctx).contains("com.evdanix.duiaapp")) {
				Intent intent = new Intent(XNConstants.getLivingSdkXiaoNengReceiverAction(ctx));
				sendBroadcast(intent);
			} else {
				finalJumpQQ_Xiaoneng();
			}
			MobclickAgent.onEvent(ctx, "get_youhuiquan");
			Map zxMap = new HashMap<String, String>();
			zxMap.put("xiaoneng_summary_sku", skuName);
			zxMap.put("xiaoneng_summary_source", "公开课优惠券");
			zxMap.put("xiaoneng_summary_sku+source", skuName + " + 公开课优惠券");
			MobclickAgent.onEvent(ctx, "xiaoneng_summary", zxMap);
		} else if (v.getId() == R.id.xiaoneng_tongzhi) {
			xiaoneng_tongzhi.setVisibility(View.GONE);
			if (chatFragment != null) {
				chatFragment.setxiaoNeng(false);
			}
			total = 0;
			if (!XNConstants.getLivingSdkXiaoNengReceiverAction(ctx).contains("com.evdanix.duiaapp")) {
				Intent intent = new Intent(XNConstants.getLivingSdkXiaoNengReceiverAction(ctx));
				sendBroadcast(intent);
			} else {
				finalJumpQQ_Xiaoneng();
			}
			MobclickAgent.onEvent(ctx, "zixun_of_middle");
			Map zxMap = new HashMap<String, String>();
			zxMap.put("xiaoneng_summary_sku", skuName);
			zxMap.put("xiaoneng_summary_source", "公开课咨询中间");
			zxMap.put("xiaoneng_summary_sku+source", skuName + " + 公开课咨询中间");
			MobclickAgent.onEvent(ctx, "xiaoneng_summary", zxMap);
		} else if (v.getId() == R.id.zixun_huang) {
			xiaoneng_tongzhi.setVisibility(View.GONE);
			total = 0;
			clickLivingQQ();
		} else if (v.getId() == R.id.xiaoneng_tongzhi_close) {
			xiaoneng_tongzhi.setVisibility(View.GONE);
			if (chatFragment != null) {
				chatFragment.setxiaoNeng(false);
			}
			xntipsHandle.sendEmptyMessageDelayed(3, 2 * 60 * 1000);
		}
	}


	/**
	 * Type 0 sends a contact event and type 1 sends a watch event with the duration in seconds.
	 * userId becomes -1 when no user is cached; any other type only sets isClick.
	 */
	private void tongJi(long time, int type) {
		isClick = 1;
		if (type == 0) {
			if (LivingCache.getInstance().getUserCache() == null) {
				userId = -1;
			}
			TongJiApi.trackLiveContactAdd(userId, "" + liveId, skuId, "", type);
		} else if (type == 1) {
			if (LivingCache.getInstance().getUserCache() == null) {
				userId = -1;
			}
			TongJiApi.trackLiveLookAdd(userId, "" + liveId, "", skuId, 0, "", "", (int) time, "");
		}

	}

	/**
	 * In landscape this first marks isJumpToXiaoNengForResult, and it always sets
	 * tipZiXunHideAlways. The sku label is the part of xiaoNengGroupName before "客服", so "ABC客服"
	 * yields "ABC".
	 */
	private void clickLivingQQ() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isJumpToXiaoNengForResult = true;
		}
		tipZiXunHideAlways = true;
		Map zxMap = new HashMap<String, String>();
		if ("record_recomment".equals(livingAction)) {
			zxMap.put("xiaoneng_summary_sku", xiaoNengGroupName.substring(0, xiaoNengGroupName.indexOf("客服")));
			zxMap.put("xiaoneng_summary_source", "推荐视频");
			zxMap.put("xiaoneng_summary_sku+source", xiaoNengGroupName.substring(0, xiaoNengGroupName.indexOf("客服")) + " + 推荐视频");
			MobclickAgent.onEvent(ctx, "xiaoneng_summary", zxMap);
		} else if ("cast_free".equals(livingAction)) {
			zxMap.put("xiaoneng_summary_sku", xiaoNengGroupName.substring(0, xiaoNengGroupName.indexOf("客服")));
			zxMap.put("xiaoneng_summary_source", "公开课");
			zxMap.put("xiaoneng_summary_sku+source", xiaoNengGroupName.substring(0, xiaoNengGroupName.indexOf("客服")) + " + 公开课");
			MobclickAgent.onEvent(ctx, "xiaoneng_summary", zxMap);
			zxMap.clear();
			// Whole seconds since recommendStartTime, so 90500 ms gives 90; for the free cast this
			// is sent both to analytics and to tongJi with type 0.
			long time = (System.currentTimeMillis() - recommendStartTime) / 1000;
			zxMap.put("openlive_video_xiaoneng_sku", xiaoNengGroupName.substring(0, xiaoNengGroupName.indexOf("客服")));
			zxMap.put("openlive_video_xiaoneng_time", time);
			MobclickAgent.onEventValue(ctx, "openlive_video_xiaoneng", zxMap, (int) time);

			tongJi(time, 0);
		}

		if (!XNConstants.getLivingSdkXiaoNengReceiverAction(ctx).contains("com.evdanix.duiaapp")) {
			Intent intent = new Intent(XNConstants.getLivingSdkXiaoNengReceiverAction(ctx));
			sendBroadcast(intent);
		} else {
			finalJumpQQ_Xiaoneng();
		}
	}


	@Override
	public void resume() {
		MobclickAgent.onResume(ctx);
		try {
			LivingUtil.hiddenInput(this);
		} catch (Exception e) {
		}
		// A listener is added on every resume and removes itself once limitHeight is set. Because
		// limitHeight is set only while it is still 0, the listener acts once.
		player_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (view_can_drag_group.getLimitHeight() == 0) {
					view_can_drag_group.setLimitHeight(player_container.getMeasuredHeight());
					if (LivingSDKActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						chooseInterface.configureImpl(LivingSDKActivity.this, 1, living_video, view_can_drag_group, funcString, 0);
					}
				}
				if (view_can_drag_group.getLimitHeight() != 0) {
					player_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		// In portrait the control layout is also configured right away, before the layout pass the
		// listener waits for.
		if (LivingSDKActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			chooseInterface.configureImpl(LivingSDKActivity.this, 1, living_video, view_can_drag_group, funcString, 0);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The OR keeps loadLving true if it already was, and otherwise takes the stored
		// preference.
		loadLving |= sp.getBoolean("reloadLiving", false);
		// The wake lock is acquired only when it exists and is not already held, so repeated
		// resumes do not acquire it again.
		if (mWakeLock != null && !mWakeLock.isHeld())
			mWakeLock.acquire();
		watchTimeBegin = System.currentTimeMillis();
		isFirstCloseAudio = true;
		if (loadLving) {
			sp.edit().putBoolean("reloadLiving", false).commit();
		}
		resumeLogin();
	}

	/**
	 * While loadLving is true, this reopens the "NAME_SHARED" preferences and clears
	 * "reloadLiving" there. It also removes both spellings of the key from the "LocalIsAllowMap"
	 * store. Then, for a cached user, it decides realVip.
	 */
	private void resumeLogin() {
		if (loadLving) {
			Log.e("CoursePlayerActivity", "CoursePlayerActivity>>>>>>>>>2.8.0  补丁8");
			sp = getSharedPreferences("NAME_SHARED", Context.MODE_PRIVATE);
			sp.edit().putBoolean("reloadLiving", false).commit();
		}
		Log.e("CoursePlayerActivity", "CoursePlayerActivity>>>>>>>>>2.8.0  补丁10");
		SPUtils spo = new SPUtils(ctx, "LocalIsAllowMap");
		if (spo.contains("reloadLiving"))
			spo.remove("reloadLiving");
		if (spo.contains("reloadliving"))
			spo.remove("reloadliving");
		UserCache userCache = LivingCache.getInstance().getUserCache();
		if (userCache != null) {
			// When the package matches, VIP status comes from the server's sku list; otherwise the
			// cached isVip flag is used.
			if (pacageMsg.equals(duiaAppPackage)) {
				new ServerApi().findVipSkusByUserId(userCache.getUserId(), new ApiCallBack<BaseModle<String>>(ctx) {

					@Override
					public void onSuccess(BaseModle<String> stringBaseModle) {
						// Brackets become spaces, the text is split on commas and each part is
						// trimmed, so "[659,9,12]" with skuId 9 matches the second part and sets
						// realVip. realVip is only ever set to true here, never reset.
						String vipString = stringBaseModle.getResInfo() == null ? null : stringBaseModle.getResInfo().replace("[", "  ").replace("]", "  ");
						//[659,9,12]
						if (vipString != null && !vipString.equals("")) {
							LogUtils.e("viparray--" + vipString);
							LogUtils.e("skuId-++" + skuId);
							String[] strings = vipString.split(",");
							if (strings != null) {
								for (int i = 0; i < strings.length; i++) {
									if (strings[i].toString().trim().equals(String.valueOf(skuId))) {
										setRealVip(true);
									}
								}
							}
						}
					}

					@Override
					public void onException(BaseModle baseModle) {

					}

					@Override
					public void onFailure() {

					}
				});
			} else {
				if (LivingCache.getInstance().isVip()) {
					setRealVip(true);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ctx);
		// Cleared so that the next resume reloads only if the "reloadLiving" preference has been
		// set in the meantime.
		loadLving = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a result code of 5524 saves the share status for liveId; playback is restarted
		// after every result.
		if (resultCode == 5524) {
			new ShareBiz(this).saveShareStatus(liveId);
		}

		livingKit.duiaPlayStart(this, funcString, player_container, view_can_drag_group.getGsviewgroup_small(), rl_other, duia_loading_view, new_control_view, urlAddress);
	}

	@Override
	public void onBackPressed() {
		if ("living_class".equals(livingAction)) {
			// Seconds since watchTimeBegin, so 125000 ms gives 125. The analytics run on every
			// back press, including one that only rotates the screen.
			long l = (System.currentTimeMillis() - watchTimeBegin) / 1000;
			Map<String, String> map_value = new HashMap<>();
			map_value.put("living_class_sku", skuName);
			map_value.put("living_class_sku+name", skuName + " + " + className);
			MobclickAgent.onEventValue(this, "living_class", map_value, (int) l);

			TongJiApi.trackClassCourseLiveAdd(userId, studentId, classId, courseId, (int) l);
		} else if ("cast_free".equals(livingAction)) {
			long time = (System.currentTimeMillis() - watchTimeBegin) / 1000;
			Map<String, String> map_value = new HashMap<>();
			map_value.put("openlive_video_end_sku", skuName);
			map_value.put("openlive_video_end_sku+time", skuName + " + " + time);
			MobclickAgent.onEventValue(this, "openlive_video_end", map_value, (int) time);
			if (LivingCache.getInstance().getUserCache() == null) {
				userId = -1;
			}
			tongJi(time, 1);

		}
		// Landscape only switches to portrait and stays on the screen; in portrait a real VIP
		// leaves at once and anyone else gets the leave dialog.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (realVip) {
			finishActivity();
		} else {
			leaveAskDialog();
		}
	}

	/**
	 * leave() runs before the player is finished and the activity closes, so the online-end
	 * request and duration reports still see the current uuid and watch time.
	 */
	public void finishActivity() {
		leave();
		livingKit.duiaPlayFinish();
		CmackCommand.getInstance(ctx).resotreStatus();
		LivingSDKActivity.this.finish();
		System.gc();
	}

	@Override
	public void destroy() {
		// Each receiver is set to null after it is unregistered, so a second call does not
		// unregister it again.
		if (headsetPlugReceiver != null) {
			LivingSDKActivity.this.unregisterReceiver(headsetPlugReceiver);
			headsetPlugReceiver = null;
		}
		if (phoneReceiver != null) {
			LivingSDKActivity.this.unregisterReceiver(phoneReceiver);
			phoneReceiver = null;
		}

		if (sdkActivity == this) {
			sdkActivity = null;
		}
		PublicChatManager.getIns().clearAll();
		// Replaces sp with the "hasYuYue" preferences and stores liveId there under
		// "hasChooseLive".
		sp = ctx.getSharedPreferences("hasYuYue", Context.MODE_PRIVATE);
		sp.edit().putInt("hasChooseLive", liveId).commit();

		System.gc();
	}

	@Override
	protected void dg2ResetSeekPostion(int currentTP) {
	}

	@Override
	protected void recommendPlayChangd(String msg) {
	}

	@Override
	protected void onWindowChange(int orientation) {
	}

	public void showJuBaoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setMessage(getString(R.string.kadun_tip_content));
		builder.setTitle(getString(R.string.kadun_tip_title));
		builder.setPositiveButton(getString(R.string.kadun_tip_fankui), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The user id comes from the "livinguserId" intent extra, defaulting to 0. The
				// reply is ignored, and the QQ join follows straight away.
				new ServerApi().controlbuttonbulter(getIntent().getIntExtra("livinguserId", 0), classId, lessonId, new ApiCallBack<BaseModle<String>>(ctx) {
					@Override
					public void onSuccess(BaseModle<String> stringBaseModle) {

					}

					@Override
					public void onException(BaseModle baseModle) {

					}

					@Override
					public void onFailure() {

					}
				});
				LivingUtils.joinQQ(ctx, QQ);
				//修改点击状态
				isBaoKaClicking = false;
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Both buttons clear isBaoKaClicking, so another report can start after either
				// choice.
				isBaoKaClicking = false;
			}
		});
		builder.create().show();
	}

	/**
	 * 收到结束消息时关闭播放界面
	 * @param shuttingSDKMsg
     */
	public void onEventMainThread(EventShuttingSDKMsg shuttingSDKMsg) {
		// Closes only when the message is non-null and its isTrue() returns true.
		if (shuttingSDKMsg != null && shuttingSDKMsg.isTrue()) {
			finishActivity();
		}
	}


	/**
	 * 显示离开时的返回dialog
	 */
	public void leaveAskDialog() {
		// goOn leaves the screen, backSure opens the questionnaire page without finishing, and
		// askTeacher opens the consultation channel.
		mBackDialog = new BackAskDialog(this, realVip, true);
		mBackDialog.setOnOperatorListener(new BackAskDialog.OnOperatorListener() {
			@Override
			public void goOn() {
				MobclickAgent.onEvent(ctx, "living_leave_sure", getString(R.string.tip_leave_playing));
				finishActivity();
			}

			@Override
			public void backSure() {
				//调查问卷
				String realUrl;
				Intent intent = new Intent(ctx, DWebActivity.class);
				if (LivingCache.getInstance().getUserCache() == null) {
					userId = -1;
				}
				int paperType;
				TelephonyManager tm = (TelephonyManager) LivingSDKActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
				// Whole minutes since recommendStartTime pick the questionnaire type: under 1
				// gives 1, 1 to 5 gives 2, 6 to 9 gives 3, and 10 or more gives 4, so 7 minutes
				// gives type 3.
				long time = (System.currentTimeMillis() - recommendStartTime) / 60000;
				if (time < 1) {
					paperType = 1;
				} else if (time <= 5 && time >= 1) {
					paperType = 2;
				} else if (time < 10) {
					paperType = 3;
				} else {
					paperType = 4;
				}
				// The query is the certificate built from the user, VIP flag, click flag, device
				// id, sku, live id and paper type.
				realUrl = "http://api.example/liveQuestion/into?" + GetEncrypt.getLoginCertificates(userId, realVip ? 1 : 0, isClick, tm.getDeviceId(), skuId, "" + liveId, paperType, 1, 1);
				Log.e("url", "===" + realUrl);
				intent.putExtra("DUIAWEBLOADURL", realUrl);
				intent.putExtra("DUIAWEBLOADNAME", "用户调查问卷");

				startActivity(intent);
			}

			@Override
			public void askTeacher() {
				//咨询老师
				MobclickAgent.onEvent(ctx, "openlive_video_xiaoneng_dialog", "公开课弹窗咨询");
				clickLivingQQ();
			}

		});

		mBackDialog.show();
	}

	public void setLivingAction(String livingAction) {
		this.livingAction = livingAction;
	}

	public ViewPager getViewPager() {

		return living_main_pager;
	}

	@Override
	public void leave() {
		// A class session with a nonzero studentId saves attendance, and the first argument is 1
		// only for living_otherclass.
		if(("living_class".equals(livingAction) || "living_otherclass".equals(livingAction)) && studentId!=0){
			if((System.currentTimeMillis()-watchTimeBegin) >10*60*60*1000){
			}
			int pangting = 0;
			if("living_otherclass".equals(livingAction)){
				pangting = 1;
			}
			new ServerApiPresenter(this).saveTake(pangting,courseId,studentId);
		}

		// The online end is posted only for actions other than living_otherclass, and only once an
		// online start has returned a non-empty uuid.
		if(!"living_otherclass".equals(livingAction)&&(uuid!=null&&!uuid.equals(""))){
			new ServerApi().liveOnlineEnd(userId, uuid, 1,new ApiCallBack<BaseModle<String>>(ctx) {

				@Override
				public void onSuccess(BaseModle<String> stringBaseModle) {

				}

				@Override
				public void onException(BaseModle baseModle) {

				}

				@Override
				public void onFailure() {

				}
			});
		}
		// A session that never joined and never left normally is reported as a failed entry. ms /
		// 600000 * 10 is ms / 60000 rounded up, so 90000 ms gives ceil(1.5) = 2 minutes.
		if(!castJoinSuccess&&!isLeaveNormal){
			long time =  System.currentTimeMillis()-watchTimeBegin;
			double ceil = Math.ceil((time/(10*60*1000.0))*10);
			int backOutTime = (int)ceil;
			LogUtils.e("back---time---"+backOutTime);
			if("cast_free".equals(livingAction)){
				MobclickAgent.onEvent(ctx, "indexliving_join_exception", "公开课进入失败--"+backOutTime);
			}else{
				MobclickAgent.onEvent(ctx, "classesliving_join_exception", "直播课进入失败--"+backOutTime);
			}
		}
	}


	/**
	 * Marks the cast as joined even while finishing, but posts liveOnlineStart only when the
	 * activity is not finishing. The response's resInfo becomes uuid when it is non-null.
	 */
	private void playInitSuccess() {
		//成功加入直播
		castJoinSuccess = true;
		if (!isFinishing()) {
			onlineStarted = true;

			new ServerApi().liveOnlineStart(userId, liveId, 1,new ApiCallBack<BaseModle<String>>(ctx) {

				@Override
				public void onSuccess(BaseModle<String> stringBaseModle) {
					String res = stringBaseModle.getResInfo();
					if(res!=null){
						uuid = res;
					}
				}

				@Override
				public void onException(BaseModle baseModle) {

				}

				@Override
				public void onFailure() {

				}
			});

			// For class actions, the consultation bar rl_zx is hidden, but only when the chat
			// fragment and its zixun_huang view exist.
			if("living_class".equals(livingAction) || "living_otherclass".equals(livingAction)) {
				if (chatFragment != null && chatFragment.zixun_huang != null)
					chatFragment.rl_zx.setVisibility(View.GONE);
			}
		}
	}

}
