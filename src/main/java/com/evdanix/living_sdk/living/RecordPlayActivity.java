/*
 * Plays a recorded session inside the base living activity. create() turns intent extras into mode
 * flags, then builds the share, player and control objects, and starts the stream through pcp:
 * startSite for online, recommended and other-class records, startPlay for offline ones. Player
 * callbacks arrive on mPlayerHandler, which drives the seek bar, rebuilds the chapter outline from
 * doc info and keeps the chat list in step with the playback position through linkRecordChat.
 * RECORDPLAYING and RECORDPLAYED are shared by playerControl, dg2ResetSeekPostion, the handler and
 * resumeRecord, and decide between resuming and restarting from zero. onStop saves the position to
 * history, and leave releases the player and reports viewing time.
 */
package com.evdanix.living_sdk.living;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.evdanix.core.utils.permission.PermissionCreater;
import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.cache.HistoryRecord;
import com.evdanix.living_sdk.living.cache.LivingCache;
import com.evdanix.living_sdk.living.chat.vod.VodChatMessageItem;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKPlayLoadingView;
import com.evdanix.living_sdk.living.ui.control.click.DuiaChooseInterface;
import com.evdanix.living_sdk.living.ui.share.ShareControl;
import com.evdanix.living_sdk.living.ui.vod.chatbiz.VODFragmentContract;
import com.evdanix.living_sdk.living.ui.vod.vodplay.PlayControlProxy;
import com.evdanix.living_sdk.living.ui.vod.vodplay.VodGeenSeenPlayer;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.evdanix.living_sdk.living.util.RecordHistoryUtils;
import com.evdanix.living_sdk.living.util.RecordPlayHistoryUtils;
import com.evdanix.living_sdk.living.util.StringUtils;
import com.evdanix.living_sdk.living.util.TimeCount;
import com.evdanix.living_sdk.living.util.TimeUtils;
import com.evdanix.tongji.api.TongJiApi;
import com.gensee.entity.DocInfo;
import com.gensee.entity.PageInfo;
import com.gensee.media.PlaySpeed;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaoneng.XNConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频回播
 */
public class RecordPlayActivity extends LivingSDKBaseActivity implements
		VODFragmentContract.loadMoreClickListener,
		VODFragmentContract.saveSignListener,TimeCount.onTimeListener {

	private String TAG = "RecordPlayActivity";

	/**
	 * Static, so the values outlive this instance; vodMsg is set in initRecordBiz and is the key
	 * for the history saved in onStop and read in resumeRecord.
	 */
	public static String webcastId, vodMsg;

	/**
	 * Set once playback reaches the end (handler cases 2 and 102, or a seek to the end); while
	 * true, play and seek restart the stream from zero instead of resuming.
	 */
	private boolean RECORDPLAYED;
	/**
	 * playerControl toggles on this flag, and resumeRecord resumes only while it is false.
	 */
	public boolean RECORDPLAYING;

	/**
	 * A recordPosition of -1 means no position is known yet, so resumeRecord skips its resume and
	 * seek step; both values are divided by 1000 before being formatted as time.
	 */
	private int recordDuration = 0, recordPosition = -1;

	private String title;
	/**
	 * 1 by default and 2 when funcString contains "zmgx"; passed to the player and to countHiden,
	 * and itsTimeToDo shows the drag group only for 1.
	 */
	private int TimeCountType;
	private String allTime;
	/**
	 * Set by seek callback case 10 to the chapter whose timestamp matches; if no chapter matches,
	 * the previous value stays.
	 */
	private int currentIndex;
	private boolean isChangeVod;

	/**
	 * Rebuilt by docSet with one entry per page of every doc.
	 */
	private List<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();

	VodGeenSeenPlayer gsp;
	PlayControlProxy pcp;

	
	boolean alreadyShare = false;

	ShareControl shareControl;

	TimeCount timeCount;

	
	/**
	 * True when the intent has no CLASS_ID; only when it is false are the speed controls and
	 * sharing set up.
	 */
	boolean speedControlFlag = true;
	boolean offlineRecored = false;
	boolean otherClass = false;
	/**
	 * Set to 1 by the share callback; while 1, handler case 7 does not start playback, and
	 * onActivityResult resets it before restarting.
	 */
	int shareToPausePlayer = 0;// 0..none , 1.. share and go pause

	/**
	 * Wall-clock time of the last start, stored with the play history in onStop.
	 */
	private long playTime;
	
	DuiaSDKControlView.DuiaSDKControlInterface flag;
	
	

	@Override
	public void create() {
		// Must run first, because the share and speed choices in viewAndBizControl read the flags
		// it sets.
		parametersInit();// 参数初始化

		viewAndBizControl();
	}

	
	/**
	 * 参数初始化
	 */
	private void parametersInit() {
		title = stringExtra;
		webcastId = getIntent().getStringExtra("recordRoomId");
		

		// With no CLASS_ID extra the default -1 is returned, so the flag is true.
		speedControlFlag = (-1==getIntent().getIntExtra("CLASS_ID", -1));
		offlineRecored = "record_offline".equals(livingAction);
		otherClass = "living_otherclass".equals(StringUtils.subStrNull(livingAction));
		// 2 for every record mode except "record_recomment", which uses 4.
		PAGERSTATUE = 2;
		if("record_recomment".equals(livingAction)){
			PAGERSTATUE = 4;
		}
	}
	
	/**
	 * 视图控制
	 */
	private void viewAndBizControl(){
		// 分享
		shareBiz();
		// 点播播放
		vodPlayBiz();
		// 录播初始化
		initRecordBiz();
		
		if (!speedControlFlag) {
			// 加速播放功能
			fastPlayBiz();
		}
	}
	
	
	/**
	 * 点播播放器及控制类初始化
	 */
	private void vodPlayBiz() {
		String livingFuncstring = funcString;
		TimeCountType=1;
		if(StringUtils.subStrNull(livingFuncstring).contains("zmgx")){
			TimeCountType=2;
		}
		// The player gets both the main container and the small view of the drag group; its
		// handler is set before the proxy wraps it, so every callback reaches mPlayerHandler.
		gsp = new VodGeenSeenPlayer(ctx,TimeCountType,vodMsg, player_container,
				view_can_drag_group.getGsviewgroup_small());
		gsp.setHandler(mPlayerHandler);
		pcp = new PlayControlProxy(gsp);

		if(StringUtils.subStrNull(livingFuncstring).contains("zmgx")){
			chooseInterface = new DuiaChooseInterface("removeMack&removePPT");
		}else{
			chooseInterface =new DuiaChooseInterface("removeMack");
		}
		
		
		// The runtime type of the returned interface decides below whether the draggable small
		// window is used at all.
		flag = chooseInterface.produceImpl(this,gsp,view_can_drag_group,liveId);
		
        new_control_view.setControlInterface(flag);	
		
		new_control_view.setMainViewInterface(gsp);
		
		// Only the All and Mack interfaces wire the drag group to the control view; for any other
		// type it is hidden.
		if(flag instanceof DuiaSDKControlView.DuiaSDKAllInterface || flag instanceof DuiaSDKControlView.DuiaSDKMackInterface){
			view_can_drag_group.setResOtherInterface(new_control_view);
			
		}else{
			view_can_drag_group.setVisibility(View.GONE);
		
		}
		
	}
	
	
	/**
	 * lastCount is the size of the chat prefix last shown, and linkRecordChat redraws only when
	 * that size changes; currentIndexP is reset to -1 together with it.
	 */
	int lastCount;
	int currentIndexP = -1;

	/**
	 * 
	 * @param recordPosition
	 *            回放播放位置
	 * @param listVCM
	 *            聊天列表
	 * @param arrayList_Chat
	 *            聊天时间戳
	 * @param toDoType
	 *            刷新方式
	 */
	public void linkRecordChat(int recordPosition,
			List<VodChatMessageItem> listVCM, ArrayList<String> arrayList_Chat,
			VODFragmentContract.view.VodChatLoadTay toDoType) {
		// Load-more and seek zero the counters, so the next comparison always redraws the list.
		if (toDoType == VODFragmentContract.view.VodChatLoadTay.VOD_CHATLISTADAPTER_LOADMORE
				|| toDoType == VODFragmentContract.view.VodChatLoadTay.VOD_CHATLISTADAPTER_SEEKTO) {
			lastCount = 0;
			currentIndexP = -1;
		}
		// 复制时间戳
		ArrayList<String> alistc = new ArrayList<String>();
		// The timestamps are copied so that inserting the current position leaves the fragment's
		// list unchanged.
		alistc.addAll(arrayList_Chat);
		if (alistc == null || alistc.size() == 0) {
			return;
		}

		// 判断是否包含了当前时间戳,没有就加入，并且排序
		if (!alistc.contains(String.valueOf(recordPosition))) {
			alistc.add(0, String.valueOf(recordPosition));
			alistc = LivingUtils.insertAsc2(alistc);
		}
		// 找到当前时间戳的位置
		int refreshPosition = alistc.indexOf(String.valueOf(recordPosition));
		// 假如满足条件,就刷新视频聊天列表
		if (refreshPosition <= listVCM.size()) {
			List<VodChatMessageItem> listVCM_refresh = listVCM.subList(0,
					refreshPosition);
			// Skips the redraw when nothing is due and nothing was shown before.
			if (listVCM_refresh.size() != 0 || lastCount != 0) {
				if (lastCount != listVCM_refresh.size()) {
					lastCount = listVCM_refresh.size();
					// Only the last 10 items are shown. With 25 due items, items 15 to 24 are
					// passed on and currentIndexP becomes 15, their index in the full list.
					if (listVCM_refresh.size() > 10) {
						listVCM_refresh = listVCM_refresh.subList(
								listVCM_refresh.size() - 10,
								listVCM_refresh.size());
						currentIndexP = listVCM
								.indexOf(listVCM_refresh.get(0));
					} else {
						// 请注意，这里的currentIndexP 是指，聊天列表,刚初始化的时候的要显示聊天的位置(聊天列表位置)
						// 不是聊天的最新的
						currentIndexP = -1;
					}
					outLineFragment
							.vodInitAdapter(
									listVCM_refresh,
									VODFragmentContract.view.VodChatLoadTay.VOD_CHATLISTADAPTER_ONEBYONE,
									currentIndexP);
					// Scrolls to the end so the newest shown item is visible.
					outLineFragment.pulllist_vodchat.getRefreshableView().setSelection(listVCM_refresh.size());
					alistc.clear();
				}
			}
		}
	}

	/**
	 * 加载更多按钮点击事件
	 */
	@Override
	public void onLoadMoreClick() {
		// 加载更多的时候
		if (!LivingUtils.hasNetWorkConection(ctx)&&!offlineRecored) {
			LivingToast.showToast(ctx, getResources().getString(R.string.net_error_tip),
					Toast.LENGTH_SHORT);
			return;
		}
		if (outLineFragment != null && outLineFragment.listVCM != null
				&& outLineFragment.arrayList_Chat != null) {
			linkRecordChat(recordPosition, outLineFragment.listVCM,
					outLineFragment.arrayList_Chat,
					VODFragmentContract.view.VodChatLoadTay.VOD_CHATLISTADAPTER_LOADMORE);
		}
	}

	@Override
	public void saveSignFromLOCF() {
		
		// Marks the share as done and restarts the share control's count, the same steps as a 5524
		// result in onActivityResult.
		alreadyShare=true;
		if(shareControl!=null){
			
			shareControl.newStartTrapeCount();
		}
		
		
		
	}
	/**
	 * 课件加载
	 * 
	 * @param obj
	 */
	private void docSet(Object obj) {
		// Cleared first so a repeated doc callback (cases 1 and 103) does not duplicate chapters.
		if (chapterList != null && chapterList.size() > 0)
			chapterList.clear();
		if (outLineFragment != null) {
			if (obj != null) {
				// The player's payload is cast unchecked to a list of DocInfo; each page becomes a
				// ChapterInfo carrying its doc's id, name, page count and type.
				List<DocInfo> docInfoList = (List<DocInfo>) obj;
				for (DocInfo docInfo : docInfoList) {
					List<PageInfo> pageInfoList = docInfo.getPages();
					if (pageInfoList != null && pageInfoList.size() > 0) {

						PageInfo pageInfo;
						ChapterInfo chapterInfo;
						for (int i = 0; i < pageInfoList.size(); i++) {
							pageInfo = pageInfoList.get(i);
							chapterInfo = new ChapterInfo();// 自定义类
							chapterInfo.setDocId(docInfo.getDocId());
							chapterInfo.setDocName(docInfo.getDocName());
							chapterInfo.setDocPageNum(docInfo.getPageNum());
							chapterInfo.setDocType(docInfo.getType());
							chapterInfo.setPageTimeStamp(pageInfo
									.getTimeStamp());
							chapterInfo.setPageTitle(pageInfo.getTitle());
							chapterList.add(chapterInfo);
						}
					}
				}
			}
			// Called even when obj is null, in which case the fragment receives an empty list.
			outLineFragment.notifyData(chapterList);
			// 根据大纲是否有内容通知监听
			if(null!=chapterList&&chapterList.size()>0){
				if(dagangOrxnListener!=null){
					if(realVip){
						if(!speedControlFlag){
							dagangOrxnListener.dgOrxn(0);
						}else{
							if(!PermissionCreater.getInstance().ifHardZX){
								dagangOrxnListener.dgOrxn(-3);
							}else{
								dagangOrxnListener.dgOrxn(1);
							}
						}
						
					}else{
						dagangOrxnListener.dgOrxn(1);
					}
				}
			}else{
				// 大纲无内容
				if(dagangOrxnListener!=null){
					if(realVip){
						dagangOrxnListener.dgOrxn(-1);
					}else{
						dagangOrxnListener.dgOrxn(-2);
					}
				}
				// With an empty outline the listener may be called twice: -1 or -2 first, then -4
				// when ifHardZX is false and skuId is 4 or 202.
				if(dagangOrxnListener!=null&&!PermissionCreater.getInstance().ifHardZX&&(skuId==4||skuId==202)){
					dagangOrxnListener.dgOrxn(-4);
				}
				
			}
			
		}
	}

	

	/**
	 * 1秒的倒计时
	 */
	private void countHiden(int type) {
		// A single 1000 ms tick; TimeCount calls itsTimeToDo back with the given type.
		timeCount = new TimeCount(1000,1000);
		timeCount.setOnTimeFinish(this,type);
		timeCount.start();
		
	}
	@Override
	public void itsTimeToDo(int timeT) {
		
		// Removes the loading view that case 7 adds at index 1; the type check below runs whether
		// or not a view was removed.
		if (player_container.getChildCount() > 1)
			player_container.removeViewAt(1);
			if (timeT==1) {
				((ViewGroup)view_can_drag_group.getParent()).setVisibility(View.VISIBLE);
				// In landscape the small window stays hidden while its parent is shown.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					view_can_drag_group.setVisibility(View.GONE);
				}else{
					view_can_drag_group.setVisibility(View.VISIBLE);
				}
			}
		
		
		// Dropped so the next countHiden creates a fresh countdown.
		timeCount=null;
	}
	


	/**
	 * 重新设置位置以及大小，使用现象是实现最小化
	 * 
	 * @param updatefrom
	 *            0，窗口改变造成的假象，<br/>
	 *            1，最小化时候来自DragLayout那个界面拖动导致的 , <br/>
	 *            2，聊天区域大小改变的时候导致的 , <br/>
	 */
	private void resetVodUI(int updatefrom,int smallWindeoWidth,int smallWindeoHeight) {
		
		// Only portrait gets a small window layout; in landscape nothing is changed.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			// 重新设置显示位置,并且动态进行现实小屏幕
			int ttheght = 0;
			// 窗口大小的获取
			int width = getWindow().getWindowManager().getDefaultDisplay()
					.getWidth();
			// 按比例给出分辨率的高度
			int containerH = (int) Math.ceil(width * 10 / 16);
			// 执行配置函数
			view_can_drag_group.setLimitHeight(containerH);
			chooseInterface.configureImpl(this, 1, living_video, view_can_drag_group, funcString, 0);

			Log.e(TAG,
					"RecordPlayActivitysetLimitHeight"
							+ containerH
							+ ",,,," + living_video.getHeight());
			topHeight = containerH;
			// lastX puts the small window flush with the right edge, and lastY just below the
			// video area.
			lastX = (int) Math.ceil(getWindowManager().getDefaultDisplay()
					.getWidth()
					- view_can_drag_group.getGsviewgroup_small().getWidth());
			Log.e(TAG,
					"RecordPlayActivityview_can_drag_group.getWidth()"
							+ view_can_drag_group.getGsviewgroup_small()
									.getWidth());
			lastY = (int) Math.ceil(topHeight);
			// Source 0 adds 40 dp for recommended records, source 2 adds 50 dp, and source 1 moves
			// nothing here; ttheght stays 0.
			if (updatefrom == 0) {
				
				if ("record_recomment".equals(livingAction)) {
					view_can_drag_group.smallWindowXYUtils(lastX, lastY
							+ LivingUtils.dip2px(ctx, 40) + ttheght, null);
				} else {
					Log.e(TAG,"RecordPlayActivity>>>>lastX>>>>>" +lastX+">>>>>lastY>>>>"+lastY);
					view_can_drag_group.smallWindowXYUtils(lastX, lastY + ttheght, null);
				}
			} else if (2 == updatefrom) {
				
				view_can_drag_group.smallWindowXYUtils(lastX, lastY
						+ LivingUtils.dip2px(ctx, 50) + ttheght, null);
			}
		}
	}

	

	private void shareBiz() {
		// Sharing needs the if2share permission, a network, speedControlFlag false, and neither
		// offline nor other-class mode; the control is created once.
		if(PermissionCreater.getInstance().if2share){
			if (LivingUtils.hasNetWorkConection(this) && !speedControlFlag&&!offlineRecored&&!otherClass) {// 有网络
				if (shareControl == null) {
					shareControl = new ShareControl(this, getIntent());
					shareControl.startShareBiz(new ShareControl.ShareCallBack() {

						@Override
						public void isShareIng(boolean ff) {
							// Only a true value pauses; the flag is reset in onActivityResult.
							if(ff)
								shareToPausePlayer=1;
						}
					});
				}
			}
		}

	}
	
	/**
	 * 加速播放biz
	 * 
	 */
	private void fastPlayBiz() {
		new_control_view.setSeekBarControlInterface(new DuiaSDKControlView.DuiaSDKSeekBarControlInterface() {

			@Override
			public void btnControl(View view) {
				// 播放按钮原生态控制
				playerControl();

			}
			
			

			@Override
			public void speedControl(PlaySpeed playSpeed) {
				pcp.setSpeed(playSpeed, null);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// A drop exactly at the maximum, which equals recordDuration, is handled as
				// reaching the end.
				int pos = seekBar.getProgress();
				pcp.seekTo(pos);

				if (pos == recordDuration) {
					// just pause
					RECORDPLAYED = true;
					RECORDPLAYING = false;
					pcp.pause();

					new_control_view.getPlayActionView().setImageDrawable(
							getResources().getDrawable(R.drawable.duia_zbplay));

				} else {

					// on play
					if (RECORDPLAYED) {
						// After the end has been reached, dg2ResetSeekPostion restarts from zero
						// and ignores pos.
						dg2ResetSeekPostion(pos);
					} else {
						RECORDPLAYING = true;
						RECORDPLAYED = false;
						pcp.resume();
						new_control_view.getPlayActionView().setImageDrawable(
								getResources()
										.getDrawable(R.drawable.duia_zbstop));
					}
				}
				// SEEKTO zeroes lastCount, so the chat list is redrawn for the new position.
				if (outLineFragment != null
						&& outLineFragment.listVCM != null
						&& outLineFragment.arrayList_Chat != null) {
					/**
					 * 聊天列表定位
					 */

					linkRecordChat(recordPosition, outLineFragment.listVCM,
							outLineFragment.arrayList_Chat,
							VODFragmentContract.view.VodChatLoadTay.VOD_CHATLISTADAPTER_SEEKTO);
				}
				if (outLineFragment != null) {
					// 进度条拖动了
					outLineFragment.controlOneByOne = false;

				}

			}
		},getResources().getConfiguration().orientation);
	}
	
	
	private void initRecordBiz(){
		Intent intent = getIntent();
		// Picks the start call by mode; any other livingAction starts nothing here.
		if ("record_online".equals(livingAction) || "record_recomment".equals(livingAction) || "living_otherclass".equals(livingAction)) {
			vodMsg = intent.getStringExtra("record_vodmsg");
			pcp.startSite(vodMsg);
			
			if ("record_recomment".equals(livingAction)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Takes the first element of the "recommendList" extra, and 60000 ms later
					// sends message 2 to xntipsHandle.
					teacherClassesList = (List) bundle
							.getParcelableArrayList("recommendList").get(0);
				}
				xntipsHandle.sendEmptyMessageDelayed(2, 60000);//录播60秒后弹窗出现
			}

		} else if ("record_offline".equals(livingAction)) {
			// 离线播放
			vodMsg = getIntent().getStringExtra("record_playurl");
			pcp.startPlay(vodMsg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // 分享结果处理
		if (resultCode == 5524) {
			alreadyShare = true;
			shareControl.newStartTrapeCount();
			shareControl.saveShareStatus(liveId);
		} else if (resultCode == 5526) {
			alreadyShare = false;
		}
		// The stream is always restarted with the same call initRecordBiz used, and playTime is
		// stamped again.
		shareToPausePlayer=0;
		if (offlineRecored) {
			pcp.startPlay(vodMsg);
		} else {
			pcp.startSite(vodMsg);
		}
		playTime = System.currentTimeMillis();
	}
	
	@Override
	protected void setPlayerHightUI(int update_from) {
		// Source 0 maps to resetVodUI(2) when dg_portrait is 0 and to resetVodUI(0) otherwise;
		// source 2 maps to 2; other values do nothing.
		if (update_from == 0) {
			if (dg_portrait==0) {
				resetVodUI(2,smallWindeoWidth,smallWindeoHeight);
			} else {
				resetVodUI(0,smallWindeoWidth,smallWindeoHeight);
			}
		} else if (2 == update_from) {
			resetVodUI(2,smallWindeoWidth,smallWindeoHeight);
		}
	}
	
	// 处理播放器回调信息
	private Handler mPlayerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 点播初始化
			case 1:
				// The duration becomes the seek bar maximum; if resumeRecord loaded a position
				// partway through, playback seeks there.
				recordDuration = msg.getData().getInt("DURATION");
				new_control_view.getPlaySeekBarView().setMax(recordDuration);// 总时间给播放条
				allTime = TimeUtils.getTime(recordDuration / 1000);
				RECORDPLAYING = true;
				// 从上次的播放位置开始
				if (recordPosition > 0
						&& recordPosition != recordDuration) {
					pcp.seekTo(recordPosition);
				}
				if (msg.obj != null){
					docSet(msg.obj);
				}
				
				playInitSuccess();
				break;
			// 回放进度
			case 2:
				recordPosition = (Integer) msg.obj;
				new_control_view.getPlaySeekBarView().setProgress(recordPosition);
				String currentTime = TimeUtils.getTime(recordPosition / 1000);
				new_control_view.getPlayNowTime().setText(currentTime + "/" + allTime);
				
				// Seconds are compared after integer division. For example, 59400 ms against 60900
				// ms gives 59 and 60, a difference of 1, so playback counts as ended and the
				// position snaps to the duration.
				if (Math.abs(recordPosition / 1000 - recordDuration / 1000) < 2) {
					
					recordPosition = recordDuration;
					
					new_control_view.getPlayActionView().setImageDrawable(
							getResources().getDrawable(R.drawable.duia_zbplay));
					
					RECORDPLAYING = false;
					RECORDPLAYED = true;
					if (chapterList.size() > 0) {
						chapterList.get(chapterList.size() - 1).setPlayState(1);
					}
					
					
				}
				
				// Follows playback only while the fragment's controlOneByOne is false, using the
				// ONEBYONE mode.
				if (outLineFragment != null && !outLineFragment.controlOneByOne
						&& outLineFragment.listVCM != null
						&& outLineFragment.arrayList_Chat != null) {
					linkRecordChat(recordPosition, outLineFragment.listVCM,
							outLineFragment.arrayList_Chat,
							VODFragmentContract.view.VodChatLoadTay.VOD_CHATLISTADAPTER_ONEBYONE);
				}
				
				
				break;
			// 缓冲状态
			case 3:
				boolean b = (Boolean) msg.obj;
				updateCachingProBar(b);
				break;
			// 视频播放第一帧
			case 4:
				isVideoExsit=true;
				LogUtils.e("0000---isvideobegin");
				// Either the first video frame or the first document page hides the loading view
				// after one second, provided it is still at index 1.
				if (player_container.getChildAt(1) instanceof DuiaSDKPlayLoadingView) {
					countHiden(TimeCountType);
				}
				// 刷新最小化的View
				resetVodUI(0,smallWindeoWidth,smallWindeoHeight);
				break;
			// 文档开始显示
			case 5:
				isPPTExsit=true;
				LogUtils.e("0000---ispptbegin");
				if (player_container.getChildAt(1) instanceof DuiaSDKPlayLoadingView) {
					countHiden(TimeCountType);
				}
				break;
			// 回放失败
			case 6:
				//播放回调，失败统计事件
				MobclickAgent.onEvent(ctx,"living_record_play_failure",getString(R.string.living_record_play_failure));
				break;
			// 显示加载界面并开始播放
			case 7:
				// The loading view goes at index 1, where itsTimeToDo and recommendPlayChangd
				// remove it.
				player_container.addView(new DuiaSDKPlayLoadingView(ctx));
				view_can_drag_group.setVisibility(View.GONE);
				if (shareToPausePlayer == 0) {
					pcp.startPlay((String) msg.obj);
				}
				playTime = System.currentTimeMillis();
				break;
			// -------------------------------------------------
			case 101:// 点播播放第一次获取分辨率
				smallWindeoWidth = msg.getData().getInt("PLAYERW");
				smallWindeoHeight = msg.getData().getInt("PLAYERH");
				// The zero check avoids a division by zero. For example, 1280x720 with a 90 dp
				// height of 270 px gives a width of 1280*270/720 = 480.
				if (smallWindeoWidth!=0&&smallWindeoHeight!=0) {
					int tempH=(int) Math.ceil(LivingUtils.dip2px(ctx, 90));
					smallWindeoWidth=smallWindeoWidth*tempH/smallWindeoHeight;
					smallWindeoHeight=tempH;
					view_can_drag_group.resetLayoutParam(smallWindeoWidth, smallWindeoHeight);
					resetVodUI(0,smallWindeoWidth,smallWindeoHeight);
				}
				break;
			// 播放结束
			case 102:
				RECORDPLAYING = false;
				RECORDPLAYED = true;
				new_control_view.getPlayActionView().setImageDrawable(
						getResources().getDrawable(R.drawable.duia_zbplay));
				break;
			// 文档加载
			case 103:
				// docSet touches views and the fragment, so it is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						docSet(msg.obj);
					}
				});
				break;
			// seek 回调
			case 10:
				// arg2 is compared to each page timestamp: earlier pages get state 3, the exact
				// match gets 2, later pages get 1. Timestamps 0, 30000 and 60000 with arg2 30000
				// give states 3, 2, 1 and currentIndex 1.
				int index = msg.arg2;
				int nSize = chapterList.size();
				for (int i = 0; i < nSize; i++) {
					ChapterInfo chapterInfo = chapterList.get(i);
					if (chapterInfo.getPageTimeStamp() < index) {
						chapterList.get(i).setPlayState(3);
					} else if (chapterInfo.getPageTimeStamp() == index) {
						chapterList.get(i).setPlayState(2);
						currentIndex = i;
					} else {
						chapterList.get(i).setPlayState(1);
					}
				}
				if (outLineFragment != null) {
					outLineFragment
							.setSelectedPosition(currentIndex, chapterList);
				}
				break;
			// 点播播放失败
			case 9:
				// The integer error code is turned into text by pcp.getErrMsg.
				LivingToast.showToast(ctx, pcp.getErrMsg((Integer) msg.obj, ctx), Toast.LENGTH_LONG);
				//播放回调，失败统计事件
				MobclickAgent.onEvent(ctx,"living_record_play_failure",getString(R.string.living_record_play_failure));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Fragment 直播/回放外部界面执行onReume时 调用接口
	 */
	@Override
	public void resume() {
		// 隐藏输入法
		try {
			// Any failure to hide the keyboard is ignored so that resuming continues.
			LivingUtil.hiddenInput(this);
		} catch (Exception e) {
		}
		MobclickAgent.onResume(ctx);
		// Restarted on each resume; onStop and leave measure elapsed time from here.
		recommendStartTime = System.currentTimeMillis();
		// 设置窗口
		setPlayerHightUI(0);
		initPager();
		resumeRecord();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		// The duration event is sent only for offline and online records, in seconds since the
		// last resume.
		if ("record_offline".equals(livingAction) || "record_online".equals(livingAction)){
			//------------录播时长统计-------------
			Map<String,String> map_ekv = new HashMap<String, String>();
			map_ekv.put("record_video_class_name", skuName + " + " + className);
			MobclickAgent.onEventValue(this,"record_video_class",map_ekv,(int) ((System.currentTimeMillis()-recommendStartTime)/1000));
		}
		pcp.pause();

		RECORDPLAYING = false;
		// 保存播放记录
		if (!"record_recomment".equals(livingAction) && !"openlubo".equals(getIntent().getStringExtra("wherefrom"))) {
			try {
				RecordHistoryUtils.saveHistory(ctx, vodMsg, recordPosition, recordDuration);
				RecordPlayHistoryUtils.saveData(ctx, skuId, vodMsg, recordPosition, title, recordDuration, classId, playTime,userId);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}





	@Override
	public void destroy() {
		leave();
		System.gc();
	}

	
	/**
	 * 窗口串换控制
	 */
	@Override
	protected void onWindowChange(int configChange){
		// Acts only while the control view is visible: portrait shows the drag group and hides the
		// speed view, landscape does the reverse.
		if(new_control_view.getVisibility() == View.VISIBLE){
			if (configChange == Configuration.ORIENTATION_PORTRAIT) {
				new_control_view.getBeisu_view().setVisibility(View.GONE);
				view_can_drag_group.setVisibility(View.VISIBLE);
				pcp.windowP2L(RecordPlayActivity.this, 0, 0);
			} else {
				new_control_view.getBeisu_view().setVisibility(View.VISIBLE);
				view_can_drag_group.setVisibility(View.GONE);
				pcp.windowP2L(RecordPlayActivity.this, 0, 0);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// In landscape, back first rotates to portrait; back again in portrait stops the player
		// and finishes.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 改变orentation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			pcp.stop();
			finish();
		}
	}

	//录播播放调用
	private void resumeRecord() {
		// The history is read first, then the in-memory position from the last stop is used to
		// resume, and only afterwards does the history overwrite it. On the first resume
		// recordPosition is -1, so only the history is loaded, for case 1 to seek to.
		HistoryRecord record = null;
		try {
			record = RecordHistoryUtils.getHistoryRecord(ctx, vodMsg);
		} catch (DbException e) {
			e.printStackTrace();
		}
		//暂停后继续播放
		if (!RECORDPLAYING && recordPosition != -1) {
			pcp.resume();
			if (recordPosition != recordDuration) {//继续的时候
				pcp.seekTo(recordPosition);

			} else {
				LivingToast.showToast(ctx,
						getString(R.string.record_end_tip), Toast.LENGTH_SHORT);
			}
		}
		
		if (record != null) {
			recordPosition = record.getProgress();
			recordDuration = record.getDuration();

		}

	}

	
	//播放初始化成功回调
	private void playInitSuccess() {
		// Skipped while finishing; the loading view is hidden once, then the field is nulled.
		if (!isFinishing()) {
			isFirstComeIn=true;
			RECORDPLAYING = true;
			if (duia_loading_view != null) {
				duia_loading_view.setVisibility(View.GONE);
				duia_loading_view = null;
			}
			// For "zmgx" content the listener gets 5 for realVip and 2 otherwise.
			if(StringUtils.subStrNull(funcString).contains("zmgx")){
				if(dagangOrxnListener!=null){
					if(realVip){
						dagangOrxnListener.dgOrxn(5);
					}else{
						dagangOrxnListener.dgOrxn(2);
					}
				}
			}
		}
	}
	
	//缓冲时无网络提示
	private void updateCachingProBar(boolean caching) {
		// The toast is shown on every buffering callback while there is no network outside offline
		// mode.
		if (!LivingUtils.hasNetWorkConection(ctx)&&!offlineRecored) {
			
			LivingToast.showToast(this, getString(R.string.net_error_tip),
					Toast.LENGTH_LONG);
		}
	}

	@Override
	public void click(View view) {
		if (view.getId() == R.id.close_loading) {
			MobclickAgent.onEvent(ctx, "living_leave_sure", getString(R.string.tip_leave_playing));
			finish();
		} else if (view.getId() == R.id.xiaoneng_tongzhi) {
			//录播中部咨询图标点击事件
			MobclickAgent.onEvent(ctx, "zixun_of_middle");
			xiaoneng_tongzhi.setVisibility(View.GONE);
			total = 0;
			// Unless the action from XNConstants contains the fixed package string, it is
			// broadcast; otherwise finalJumpQQ_Xiaoneng handles the tap.
			if (!XNConstants.getLivingSdkXiaoNengReceiverAction(ctx).contains("com.evdanix.duiaapp")) {
				Intent intent = new Intent(XNConstants.getLivingSdkXiaoNengReceiverAction(ctx));
				sendBroadcast(intent);
			}else{
				finalJumpQQ_Xiaoneng();
			}
		} else if (view.getId() == R.id.living_back) {
			onBackPressed();
		}
	}

	
	
	/**
	 * 播放控制
	 */
	private void playerControl() {
		// Playing pauses; after the end the stream restarts from zero; otherwise playback resumes.
		if (RECORDPLAYING) {
			pcp.pause();
			RECORDPLAYING = false;
			new_control_view.getPlayActionView().setImageDrawable(getResources().getDrawable(R.drawable.duia_zbplay));
		} else {
			if (RECORDPLAYED) {// 情况一：播放完成（重新开始播放）
				RECORDPLAYED = false;
				RECORDPLAYING = true;
				pcp.release();
				// Reopened with the call initRecordBiz used: startPlay for offline, startSite for
				// online, whose vodMsg is the site's and not the player's.
				if (offlineRecored) {
					pcp.startPlay(vodMsg);
				} else {
					pcp.startSite(vodMsg);
				}
				// Restarts from the beginning after the stream has been reopened.
				pcp.seekTo(0);
				
			} else {// 播放完成外时（继续播放）
				pcp.resume();
				RECORDPLAYING = true;
				
			}
			new_control_view.getPlayActionView().setImageDrawable(getResources().getDrawable(R.drawable.duia_zbstop));
		}
	}
	
	/**
	 * 释放播放器并上报观看统计
	 */
	@Override
	public void leave() {
		// The player is released before the viewing seconds since the last resume are reported.
		pcp.release();
		long trueStamp = (System.currentTimeMillis() - recommendStartTime)/1000;
		// Without a user cache, userId is set to -1 and the same event is sent.
		if(LivingCache.getInstance().getUserCache()!=null){
			   TongJiApi.trackLiveLookAddReLook(userId, ""+liveId, "", skuId, 0, "", startTime, (int)trueStamp, "0");
			
		}else{
			userId=-1;
			 TongJiApi.trackLiveLookAddReLook(userId, ""+liveId, "", skuId, 0, "", startTime, (int)trueStamp, "0");
			
		}
		//课程录播观看统计
		if (!"record_recomment".equals(livingAction)) {
			if ("record_online".equals(livingAction)) {
				TongJiApi.trackClassCourseVideoLookAdd(userId, studentId,
						classId, courseId, (int) trueStamp);
			}
		}

	}

	@Override
	protected void dg2ResetSeekPostion(int currentTP) {
		
		// 判断重设seekto还是重新播放
		if (RECORDPLAYED) {
			pcp.release();
			if (offlineRecored) {
				pcp.startPlay(vodMsg);
			} else {
				pcp.startSite(vodMsg);
			}
			// Repositions the small window for the reopened stream.
			setPlayerHightUI(2);
			pcp.seekTo(0);
		} else {
			pcp.resume();
			pcp.seekTo(currentTP);
		}
		new_control_view.getPlayActionView().setImageDrawable(
				getResources().getDrawable(R.drawable.duia_zbstop));

		RECORDPLAYED = false;
		RECORDPLAYING = true;
		
		
	}

	
	/*
	 * 播放器地址变化回调处理
	 */
	@Override
	protected void recommendPlayChangd(String vodMsg) {
		// Removes the loading view, resets the position to 0 so the new stream starts from the
		// beginning, and releases the old stream before changPlay opens the new one.
		if(player_container.getChildCount()>1){
			player_container.removeViewAt(1);
		}
		recordPosition = 0;
		pcp.release();
		new_control_view.restorePPTBg();
		pcp.changPlay(vodMsg);
	}

}
