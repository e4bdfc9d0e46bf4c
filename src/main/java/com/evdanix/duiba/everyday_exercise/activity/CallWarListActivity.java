/*
 * Shows a paged grid of challenge entries for one group and paper, signs the user up, and lets
 * them pick an opponent and send a duel request. onCreate reads the intent into fields, then
 * SignUp calls the enroll service, and both of its outcomes call getAppointList(1). That call
 * fetches pages of mPageSize entries into mList and places a GridView in the ViewFlipper.
 * Horizontal flings move mPageNo and call getAppointList(2), which swaps in a new grid. Tapping an
 * item and then the choose button opens a confirm popup whose yes button calls CallWar with the
 * enroll id udId. Short popups close themselves about a second later through Timer tasks that post
 * to mHandler.
 */
package com.evdanix.duiba.everyday_exercise.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.adapter.CallWarListAdapter;
import com.evdanix.duiba.everyday_exercise.api.RestUtils;
import com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarList;
import com.evdanix.duiba.everyday_exercise.utils.IntentUtil;
import com.evdanix.duiba.kjb_lib.activity.BaseActivity;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * 挑战列表界面
 * 
 */
public class CallWarListActivity extends BaseActivity implements
		OnGestureListener,OnClickListener {

	private RadioGroup mRg;// 控制主页显示的标签
	private ViewFlipper flipper = null;
	private GestureDetector gestureDetector = null;	
	private TextView mBarTitle;
	private TextView mRight;	
	private IconTextView mBack;
	private TextView mChoose;//我向别人发起pk的按钮
	private FrameLayout mFrame;
	private FrameLayout mFrame2;
	private LayoutInflater inflater;	
	private View layout_2;
	private TextView mChooseTme;
	private TextView mChooseTyour;
	private PopupWindow mPop;
	private PopupWindow mPopTwo;
	private Button mPopComfrim;
	private Button mPopCancel;
	private LinearLayout mMore;//点击更多响应的按钮
	private int mPage;
	private SimpleDraweeView mHeadPic;
	/**
	 * Enroll id from the setEnroll answer in SignUp; CallWar sends it as its first argument, so a
	 * duel sent before sign-up answers carries the int default 0.
	 */
	private int udId;
	/**
	 * Adapter of the grid on screen; it is rebuilt rather than updated on each page load, item tap
	 * and failed duel request.
	 */
	private CallWarListAdapter calV = null;
	private GridView gridView = null;
	ArrayList pendingItems = new ArrayList();
	private int mSurplus;
	private SimpleDraweeView mChooseMe;
	private SimpleDraweeView mChooseYour;
	/**
	 * Index at which getAppointList(2) inserts the new grid into flipper; onFling sets it to 1
	 * before the page answer arrives.
	 */
	int gvFlag2 = 0;
	/**
	 * Entries of the page on screen; onClick indexes it with mChooseSign, and getAppointList
	 * replaces it on each load.
	 */
	private List<EveryPraticeCallWarList> mList;
	private List<EveryPraticeCallWarList> mListCopy;
	/**
	 * Position of the last tapped grid item within mList, read only while isClick is true.
	 */
	private int mChooseSign;
	private TextView mName;
	private String mMyname;
	private String mPicUrl;
	/**
	 * Sent as the fourth argument of the list request; it starts at 1, and the tab listener sets
	 * it to 0 or 1.
	 */
	private int mCutSign;
	private int mUserId;
	/**
	 * 1-based page number sent with the list request; onFling keeps it from going below 1 or above
	 * 10.
	 */
	private int mPageNo;
	private int mPageSize;
	private int mPaperId;
	private int mGroupId;
	/**
	 * Serializable "data" extra returned by the more-list screen, cast to an entry in
	 * onActivityResult.
	 */
	Serializable mData;
	private String mType;
	/**
	 * Opponent shown in the confirm popup; CallWar reads its duelNum, so it must be set before the
	 * yes button is pressed.
	 */
	EveryPraticeCallWarList selectedWar;
	private Intent mIntent;
	/**
	 * Direction of the last page request, "left" or "right"; it picks the slide animation and the
	 * undo step when a page request fails.
	 */
	String mTurn = "right";
	boolean ifStop = false;//用来判断是否为最后一页
	boolean isClick =false;//用来判断是否被选中
	private int ifSign = 0;//用来判断是否报名
	int mStopPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before SignUp and getAppointList, because both read mGroupId, mUserId and
		// mPaperId, and getAppointList uses flipper. The list is asked for once the sign-up is
		// answered, so that it holds the user's own sign-up.
		initialize();
		SignUp(ifSign);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.kjb_exe_every_call));	
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.kjb_exe_every_call));	
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer2 != null){
			timer2.cancel();
		}
	}
	
	public void SignUp(final int sign){
		showProgressDialog();
		// All three ids are sent as strings, so initialize must have filled them from the intent
		// and the lib first.
		Call<BaseModle<Integer>> call = RestUtils.getService(context).setEnroll(String.valueOf(mGroupId), String.valueOf(mUserId), String.valueOf(mPaperId));
		call.enqueue(new ApiCallBackNoAlert<BaseModle<Integer>>(getApplicationContext()) {
			@Override
			public void onSuccess(BaseModle<Integer> integerBaseModle) {
				dismissProgressDialog();
				getAppointList(1);
				udId = integerBaseModle.getResInfo();
				// ifSign comes from the intent with a default of 1, so the success popup and its
				// one-second close timer appear only when the caller passed 2.
				if(ifSign == 2){
					SignShow(1);
					task= new TimerTask() {
						public void run() {
							Message message = new Message();
							message.what = 5;
							mHandler.sendMessage(message);
						}
					};
					// The daemon Timer runs the task after 1000 ms and then every 1000 ms;
					// mHandler cancels it on the first message 5, so the popup closes once, about
					// a second later.
					timer = new Timer(true);
					timer.schedule(task, 1000, 1000);
				}
			}

			// A failed sign-up still loads the first page, and always shows the failure popup with
			// the same one-second close.
			public void onFailure() {
				dismissProgressDialog();
				getAppointList(1);
				SignShow(2);
				task= new TimerTask() {
					public void run() {
						Message message = new Message();
						message.what = 5;
						mHandler.sendMessage(message);
					}
				};
				timer = new Timer(true);
				timer.schedule(task, 1000, 1000);
			}
		});
		addRetrofitCall(call);
	}
	/**
	 * 请求对战列表
	 * 
	 * @param type
	 *            1为首次加载,2为翻页加载
	 */
	public void getAppointList(final int type){
		// Clicks on the flipper stay off until a non-empty page has been placed in it.
		showProgressDialog();
		flipper.setClickable(false);
		// The request reads mPageNo and mCutSign at once, so callers must change them before
		// calling, as onFling and the tab listener do.
		Call<BaseModle<List<EveryPraticeCallWarList>>> call = RestUtils.getService(context).getExeriseDuelList(String.valueOf(mGroupId), String.valueOf(mUserId), String.valueOf(mPaperId), String.valueOf(mCutSign), String.valueOf(mPageNo), String.valueOf(mPageSize));
		call.enqueue(new ApiCallBackNoAlert<BaseModle<List<EveryPraticeCallWarList>>>(getApplicationContext()) {
			@Override
			public void onSuccess(BaseModle<List<EveryPraticeCallWarList>> listBaseModle) {	
				if(type == 1){
					mList = listBaseModle.getResInfo();
					if(mList != null){
						// A page shorter than mPageSize (3) counts as the last; for example, 2
						// entries set ifStop, and a later left fling shows the no-more popup
						// instead of asking for page 2.
						if(mList.size()<3){
							ifStop = true;
						}
						// For any size other than 1, including an empty list, the previous timer2
						// is cancelled and a new one posts message 6 to mHandler every second
						// until onDestroy or the next such load cancels it.
						if(mList.size()!=1){
							if(timer2 != null){
								timer2.cancel();
							}
							task2 = new TimerTask() {
								public void run() {
									Message message = new Message();
									message.what = 6;
									mHandler.sendMessage(message);
								}
							};
							timer2 = new Timer(true);
							timer2.schedule(task2, 1000, 1000);
						}
					}else{
						// A null result hides the grid and shows the user's own avatar and name in
						// its place; selecting a tab shows the flipper again.
						ifStop = true;
						flipper.setVisibility(View.GONE);
						mHeadPic.setVisibility(View.VISIBLE);
						mName.setVisibility(View.VISIBLE);
						mName.setText(mMyname);		
						if (!FileUtil.isNull(mPicUrl)) {
							FrescoUtil.loadNetImageByWH(getApplicationContext(),
									mHeadPic,
									FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(getApplicationContext(), mPicUrl, "")),
									mHeadPic.getLayoutParams().width,
									mHeadPic.getLayoutParams().height, 
									getResources().getDrawable(R.drawable.kjb_lib_user),
									getResources().getDrawable(R.drawable.kjb_lib_user),
									true, 180, 0, 0);
						}else{
							 mHeadPic.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
						}
					}
					if(mList != null &&mList.size()>=1){			
						// The flipper is emptied so it holds a single grid at index 0, which the
						// type 2 branch later replaces.
						flipper.removeAllViews();
						calV = new CallWarListAdapter(getApplicationContext(), mList, 4);
						addGridView();
						gridView.setAdapter(calV);
						flipper.addView(gridView, 0);
						if(mList!=null&&mList.size()>=1){
							flipper.setClickable(true);
						}
					}			
					dismissProgressDialog();
				}else if(type == 2){
					// Kept so that an empty or null next page can restore the old entries, since
					// the old grid then stays on screen.
					List<EveryPraticeCallWarList> shownList = mList;
					mList = listBaseModle.getResInfo();
					if(mList != null&&mList.size()<3){
						ifStop = true;
					}
					if(mList != null&&mList.size()>=1){
						calV = new CallWarListAdapter(getApplicationContext(), mList, 4);
						addGridView();
						gridView.setAdapter(calV);
						// Example: the current grid sits at index 0 and gvFlag2 is 1, so the new
						// grid goes to index 1; showPrevious wraps from index 0 to the last child,
						// index 1, and removeViewAt(0) drops the old grid, leaving one child
						// again.
						flipper.addView(gridView, gvFlag2);
						
						// "left" comes from a leftward finger move that asks for the next page,
						// "right" from a rightward move back to the previous one.
						if (mTurn.equals("right")) {
							flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kjb_exe_push_right_in));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kjb_exe_push_right_out));
						} else if (mTurn.equals("left")) {
							flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kjb_exe_push_left_in));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kjb_exe_push_left_out));
						}
						flipper.showPrevious();
						flipper.removeViewAt(0);
						flipper.setClickable(true);
					}else{
						// An empty or null page leaves the old grid and its entries in place,
						// marks the end, and steps mPageNo back by one.
						ifStop = true;
						mList = shownList;
						mPageNo = mPageNo-1;
					}
					dismissProgressDialog();
				}
			}

			public void onFailure() {
				if(type == 2){
					// The page on screen is unchanged, so the page number goes back to it.
					mPageNo = mTurn.equals("left") ? mPageNo-1 : mPageNo+1;
				}
				dismissProgressDialog();
			}
		});
		addRetrofitCall(call);
	}
	/**
	 * 发起对战请求
	 */
	public void CallWar(){
		showProgressDialog();
		// Sends udId and the chosen entry's duelNum; selectedWar must already be set by onClick or
		// onActivityResult.
		Call<BaseModle<Integer>> call = RestUtils.getService(context).setExeriseDuel(String.valueOf(udId), String.valueOf(selectedWar.getDuelNum()));
		call.enqueue(new ApiCallBackNoAlert<BaseModle<Integer>>(getApplicationContext()) {
			@Override
			public void onSuccess(BaseModle<Integer> integerBaseModle) {
				showToast(getString(R.string.kjb_exe_text_about_war_succesess));
				// On success the user is sent on to the first challenge screen through IntentUtil.
				IntentUtil.jumpCallWarFirstActivity(CallWarListActivity.this);
				dismissProgressDialog();
			}

			public void onFailure() {
				showToast(getString(R.string.kjb_exe_text_about_war_errer));
				// On failure the grid is rebuilt from mList with the same third argument 4 used on
				// page load, not the tapped position; isClick keeps its value.
				calV = new CallWarListAdapter(getApplicationContext(), mList, 4);
				gridView.setAdapter(calV);
				dismissProgressDialog();
			}
		});
		addRetrofitCall(call);
	}
	private int mBackSign;
	public void initialize() {
		mType = getIntent().getStringExtra("type");
		// setContentView must come before every findViewById below, or they would all return null.
		setContentView(R.layout.kjb_exe_activity_callwar_list);
		// The activity is its own listener, so flings seen by this detector reach onFling.
		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		mRg = (RadioGroup) findViewById(R.id.cwlist_rg);
		mBarTitle = (TextView) findViewById(R.id.bar_title);
		mRight = (TextView) findViewById(R.id.bar_right);
		mBack =(IconTextView)findViewById(R.id.bar_back);
		mChoose = (TextView) findViewById(R.id.cw_choose_him);
		mFrame = (FrameLayout) findViewById(R.id.cwlist_tmbg);
		mFrame2 = (FrameLayout) findViewById(R.id.cwlist_tmbg2);
		mMore = (LinearLayout) findViewById(R.id.cw_mmore);
		mName = (TextView) findViewById(R.id.cwlist_myname);
		mHeadPic = (SimpleDraweeView) findViewById(R.id.cw_list_myhead);
		// When the lib's check is true, the title bar takes the host's main colour and text
		// colour; a 0 from either getter falls back to the fixed grey shades.
		boolean flag  = KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext());
		if(flag){
			int color = KJBUtils.getMainColor(getApplicationContext());
			int textColor = KJBUtils.getMainColorTvColor(getApplicationContext());
			RelativeLayout title = (RelativeLayout) findViewById(R.id.kjb_title_layout);
			title.setBackgroundColor(color!=0?color:0xfff5f5f5);
			mBack.setTextColor(textColor!=0?textColor:0xff666666);
			mBarTitle.setTextColor(textColor!=0?textColor:0xff666666);
			mRight.setTextColor(textColor!=0?textColor:0xff999999);
			mBack.setBackgroundColor(color!=0?color:0xfff5f5f5);
		}
		mRg.setOnCheckedChangeListener(rgListener);
		mBarTitle.setText(getString(R.string.kjb_exe_every_call));
		mChoose.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mHeadPic.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// Intent defaults are groupId 1, paperId 0 and ifSign 1; mUserId comes from the lib rather
		// than from the intent.
		mGroupId  = getIntent().getIntExtra("groupId", 1);
		mUserId = KJBUtils.getUserIdByKjbLib(context);
		mType = getIntent().getStringExtra("type");
		mMyname = getIntent().getStringExtra("myName");
		mPicUrl = getIntent().getStringExtra("myPicUrl");
		mPaperId = getIntent().getIntExtra("paperId", 0);
		ifSign = getIntent().getIntExtra("ifSign", 1);
		mList = new ArrayList<EveryPraticeCallWarList>();
		mListCopy = new ArrayList<EveryPraticeCallWarList>();
		// Paging starts at page 1 with 3 entries per page; a tab change resets mPageNo and
		// mCutSign.
		mPageNo = 1;
		mPageSize = 3;
		mCutSign = 1;
	}
	
	@Override
	public void onClick(View v) {
		// The cases are separate checks on the view id; since the ids differ, at most one matches
		// a click.
		if(v.getId() == R.id.cw_choose_him){
			// isClick is set by tapping a grid item and cleared by flings and tab changes, so the
			// choose button needs a fresh tap on the page on screen.
			if(isClick){
				// Guards against a position that no longer fits, for example mChooseSign 2 when
				// mList holds two entries, and against an empty or null list.
				if(mList == null||mList.size()==0||mChooseSign>=mList.size()){
					return;
				}
				selectedWar = mList.get(mChooseSign);	
				String tName = selectedWar.getUsername();
				// An empty user name is refused with a toast; the user's own name opens the
				// cannot-pick-yourself popup, which closes after a second.
				if(TextUtils.isEmpty(tName)){
					showToast(getResources().getString(R.string.kjb_exe_bao_no));
				}else if(selectedWar.getUsername().equals(mMyname)){
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					layout_2 = inflater.inflate(R.layout.kjb_exe_pop_canot_self, null);
					TextView no = (TextView) layout_2.findViewById(R.id.cwlist_noguy);
					no.setText(getString(R.string.kjb_exe_text_call_war_self_alert));
					mPop = new PopupWindow(layout_2, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					mPop.setFocusable(true);
					mPop.setOutsideTouchable(true);
					mPop.showAtLocation(mChoose, Gravity.CENTER, -1, -1);
					task3 = new TimerTask() {
						public void run() {
						Message message = new Message();
						message.what = 7;
						mHandler.sendMessage(message);
						}
					};
					timer3 = new Timer(true);
					timer3.schedule(task3, 1000, 1000);
				}else{
					// Any other entry opens the confirm popup with both names and avatars; its yes
					// and cancel buttons route back to this method, and mFrame stays visible
					// behind it until one is pressed.
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					layout_2 = inflater.inflate(R.layout.kjb_exe_dialog_choose, null);
					mChooseTme = (TextView) layout_2.findViewById(R.id.cw_first_itemnameCh);
					mChooseTyour = (TextView) layout_2.findViewById(R.id.cw_choose_t_your);
					mChooseMe = (SimpleDraweeView) layout_2.findViewById(R.id.cw_choose_me);
					mChooseYour = (SimpleDraweeView) layout_2.findViewById(R.id.cw_choose_your);
					mPopComfrim = (Button) layout_2.findViewById(R.id.cwpop_yes);
					mPopCancel = (Button) layout_2.findViewById(R.id.cwpop_cancel);
					if(selectedWar.getUsername()!=null){
						mChooseTyour.setText(selectedWar.getUsername().toString());
					}
					mChooseTme.setText(mMyname);				
					// Avatars load through Fresco from the URL passed through
					// HttpAsyncUtil.getCurrentFilepath, sized like mHeadPic, with the default user
					// drawable given for both drawable arguments; an empty URL shows that drawable
					// directly.
					if (!FileUtil.isNull(mPicUrl)) {
						FrescoUtil.loadNetImageByWH(getApplicationContext(),
								mChooseMe,
								FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(getApplicationContext(), mPicUrl, "")),
								mHeadPic.getLayoutParams().width,
								mHeadPic.getLayoutParams().height, 
								getResources().getDrawable(R.drawable.kjb_lib_user),
								getResources().getDrawable(R.drawable.kjb_lib_user),
								true, 180, 0, 0);
					}else{
						 mChooseMe.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
					}
					if (!FileUtil.isNull(selectedWar.getPic_url())) {	
						if(mPicUrl != null && mPicUrl.equals(selectedWar.getPic_url())){			
						}
						FrescoUtil.loadNetImageByWH(getApplicationContext(),
								mChooseYour,
								FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(getApplicationContext(), selectedWar.getPic_url(), "")),
								mHeadPic.getLayoutParams().width,
								mHeadPic.getLayoutParams().height, 
								getResources().getDrawable(R.drawable.kjb_lib_user),
								getResources().getDrawable(R.drawable.kjb_lib_user),
								true, 180, 0, 0);
					}else{
						 mChooseYour.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
					}
					mPopComfrim.setOnClickListener(this);
					mPopCancel.setOnClickListener(this);
					mPop = new PopupWindow(layout_2, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					mPop.setFocusable(true);
					mPop.setOutsideTouchable(true);
					mPop.showAtLocation(mChoose, Gravity.CENTER, -1, -1);
					mFrame.setVisibility(View.VISIBLE);
				}
			}else{
				// With no item tapped, a hint popup is shown instead and closes after a second.
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				layout_2 = inflater.inflate(R.layout.kjb_exe_pop_canot_self, null);
				TextView no = (TextView) layout_2.findViewById(R.id.cwlist_noguy);
				no.setText(getString(R.string.kjb_exe_text_no_call_war_alert));
				mPop = new PopupWindow(layout_2, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				mPop.setFocusable(true);
				mPop.setOutsideTouchable(true);
				mPop.showAtLocation(mChoose, Gravity.CENTER, -1, -1);
				task3 = new TimerTask() {
					public void run() {
					Message message = new Message();
					message.what = 7;
					mHandler.sendMessage(message);
					}
				};
				timer3 = new Timer(true);
				timer3.schedule(task3, 1000, 1000);
			}	
		}
		if(v.getId() == R.id.cwpop_cancel){
			mFrame.setVisibility(View.GONE);
			mPop.dismiss();
		}
		if(v.getId() == R.id.cwpop_yes){
			// CallWar is asynchronous, so the popup and backdrop close at once, before its answer.
			CallWar();
			mFrame.setVisibility(View.GONE);
			mPop.dismiss();
		}
		if(v.getId() == R.id.cw_mmore){
			// At the last page the more screen is not opened; otherwise it starts with request
			// code 0, and a result code of 6 brings the pick back to onActivityResult.
			if(ifStop){
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				layout_2 = inflater.inflate(R.layout.kjb_exe_pop_canot_self, null);
				TextView no = (TextView) layout_2.findViewById(R.id.cwlist_noguy);
				no.setText(getString(R.string.kjb_exe_text_no_more_call_war_person));
				mPop = new PopupWindow(layout_2, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				mPop.setFocusable(true);
				mPop.setOutsideTouchable(true);
				mPop.showAtLocation(mChoose, Gravity.CENTER, -1, -1);
				task3 = new TimerTask() {
					public void run() {
					Message message = new Message();
					message.what = 7;
					mHandler.sendMessage(message);
					}
				};
				timer3 = new Timer(true);
				timer3.schedule(task3, 1000, 1000);
			}else{
				Intent intent = IntentUtil.jumpCallWarListMoreActivity(CallWarListActivity.this, mCutSign, mGroupId, mPaperId, mType,mPicUrl,mMyname);
				startActivityForResult(intent, 0);
			}
		}
		if(v.getId() == R.id.cw_list_myhead){
			// Tapping the user's own avatar shows the cannot-pick-yourself popup.
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout_2 = inflater.inflate(R.layout.kjb_exe_pop_canot_self, null);
			TextView no = (TextView) layout_2.findViewById(R.id.cwlist_noguy);
			no.setText(getString(R.string.kjb_exe_text_call_war_self_alert));
			mPop = new PopupWindow(layout_2, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			mPop.setFocusable(true);
			mPop.setOutsideTouchable(true);
			mPop.showAtLocation(mChoose, Gravity.CENTER, -1, -1);
			task3 = new TimerTask() {
				public void run() {
				Message message = new Message();
				message.what = 7;
				mHandler.sendMessage(message);
				}
			};
			timer3 = new Timer(true);
			timer3.schedule(task3, 1000, 1000);
		}
		if(v.getId() == R.id.bar_back){
			IntentUtil.jumpCallWarFirstActivity(CallWarListActivity.this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 6 is handled: the more screen's chosen entry arrives as the "data"
		// extra and gets the same confirm popup as a grid pick; data must be non-null for it.
		switch (resultCode) {
		case 6:
			mData = data.getExtras().getSerializable("data");
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout_2 = inflater.inflate(R.layout.kjb_exe_dialog_choose, null);
			mChooseTme = (TextView) layout_2.findViewById(R.id.cw_first_itemnameCh);
			mChooseTyour = (TextView) layout_2.findViewById(R.id.cw_choose_t_your);
			mChooseMe = (SimpleDraweeView) layout_2.findViewById(R.id.cw_choose_me);
			mChooseYour = (SimpleDraweeView) layout_2.findViewById(R.id.cw_choose_your);
			mPopComfrim = (Button) layout_2.findViewById(R.id.cwpop_yes);
			mPopCancel = (Button) layout_2.findViewById(R.id.cwpop_cancel);
			// The extra must be an EveryPraticeCallWarList, or this cast throws
			// ClassCastException.
			selectedWar = (EveryPraticeCallWarList) mData;	
			if(selectedWar.getUsername()!=null){
				mChooseTyour.setText(selectedWar.getUsername().toString());
			}
			mChooseTme.setText(mMyname);			
			if (!FileUtil.isNull(mPicUrl)) {
				FrescoUtil.loadNetImageByWH(getApplicationContext(),
						mChooseMe,
						FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(getApplicationContext(), mPicUrl, "")),
						mHeadPic.getLayoutParams().width,
						mHeadPic.getLayoutParams().height, 
						getResources().getDrawable(R.drawable.kjb_lib_user),
						getResources().getDrawable(R.drawable.kjb_lib_user),
						true, 180, 0, 0);
			}else{
				 mChooseMe.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
			}
			if (!FileUtil.isNull(selectedWar.getPic_url())) {
				if(mPicUrl != null && mPicUrl.equals(selectedWar.getPic_url())){		
					
				}
				FrescoUtil.loadNetImageByWH(getApplicationContext(),
						mChooseYour,
						FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(getApplicationContext(), selectedWar.getPic_url(), "")),
						mHeadPic.getLayoutParams().width,
						mHeadPic.getLayoutParams().height, 
						getResources().getDrawable(R.drawable.kjb_lib_user),
						getResources().getDrawable(R.drawable.kjb_lib_user),
						true, 180, 0, 0);
			}else{
				 mChooseYour.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
			}
			mPopComfrim.setOnClickListener(this);
			mPopCancel.setOnClickListener(this);
			mPop = new PopupWindow(layout_2, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			mPop.setFocusable(true);
			mPop.setOutsideTouchable(true);
			mPop.showAtLocation(mChoose, Gravity.CENTER, -1, -1);
			mFrame.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * timer closes the sign-up popup, timer2 repeats after first-page loads, and timer3 closes
	 * hint popups; each new popup replaces the previous Timer reference.
	 */
	Timer timer;
	Timer timer2;
	Timer timer3;
	TimerTask task;
	TimerTask task2;
	TimerTask task3;

	/**
	 * Created on the main thread, so its messages run there; the Timer threads post here because
	 * views must be touched on the UI thread. Message 5 closes the sign-up popup and backdrop,
	 * message 7 a hint popup, and each cancels its Timer so the one-second period fires once.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				mFrame.setVisibility(View.GONE);
				mPop.dismiss();
				timer.cancel();
				break;
			case 7:
				mPop.dismiss();
				timer3.cancel();
				break;
			}
		}
	};
	/**
	 * 控制底部标签的点击事件
	 */
	OnCheckedChangeListener rgListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each tab resets paging and selection and reloads page 1 with its own cut sign, 0 for
			// cw_rg1 and 1 for cw_rg2; the flipper is shown again in case a null list hid it.
			if(checkedId == R.id.cw_rg1) {
				flipper.setVisibility(View.VISIBLE);
				mHeadPic.setVisibility(View.GONE);
				mName.setVisibility(View.GONE);
				ifStop = false;
				mPageNo = 1;
				isClick = false;
				mCutSign = 0;
				getAppointList(1);
			}else if(checkedId == R.id.cw_rg2){
				flipper.setVisibility(View.VISIBLE);
				mHeadPic.setVisibility(View.GONE);
				mName.setVisibility(View.GONE);
				ifStop = false;
				isClick = false;
				mPageNo = 1;
				mCutSign = 1;
				getAppointList(1);
			}			
		}
	};

	/**
	 * 报名成功提示框 sign为1表示报名成功,2为报名失败
	 * @param sign
	 */
	
	public void SignShow(int sign){
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout_2 = inflater.inflate(R.layout.kjb_exe_pop_sign_yes, null);
		TextView tv = (TextView) layout_2.findViewById(R.id.failbm);
		// Any sign other than 1 or 2 keeps the layout's own text; the caller must schedule message
		// 5 so that the popup and the mFrame backdrop close.
		if(1==sign){
			tv.setText(getString(R.string.kjb_exe_text_sign_up_ok));
		}else if(2==sign){
			tv.setText(getString(R.string.kjb_exe_text_sign_up_fail));
		}
		// mPop is shared by every popup in this class, so mHandler and the yes and cancel buttons
		// dismiss whichever popup was made last.
		mPop = new PopupWindow(layout_2, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(true);
		mPop.showAtLocation(mChoose, Gravity.CENTER, -1, -1);
		mFrame.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * 通过动态的获取宽高加载gridview，使其加载的item排放居中
	 */
	@SuppressWarnings("deprecation")
	private void addGridView() {
		// Builds a new three-column grid on each call; the caller sets its adapter and adds it to
		// flipper.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int Width = display.getWidth();
		int Height = display.getHeight();
		gridView = new GridView(getApplicationContext());
		gridView.setNumColumns(3);
		gridView.setColumnWidth(46);
		// Column width is 46 on every display except exactly 480 by 800, which gets 69.
		if (Width == 480 && Height == 800) {
			gridView.setColumnWidth(69);
		}

		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		// Touches on the grid go to the gesture detector so a fling over the grid reaches onFling;
		// when it returns true, the grid does not handle that touch itself.
		gridView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// A tap rebuilds the adapter with the tapped position and records that
					// position and isClick for the choose button.
					calV = new CallWarListAdapter(getApplicationContext(),mList, position);
					mChooseSign = position;
					isClick = true;
					gridView.setAdapter(calV);

			}

		});
		gridView.setLayoutParams(params);
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A horizontal move of more than 120 pixels between the down and up events changes page;
		// anything shorter returns false.
		boolean flag = false;
		int gvFlag = 0;
		// Finger moved left: the next page is asked for, unless ifStop marks the end, in which
		// case the no-more popup shows.
		if (e1.getX() - e2.getX() > 120) {
			if(!ifStop){
				isClick = false;
				// 最多翻到第10页
				if(10 != mPageNo){
					// The type 2 branch of getAppointList builds a fresh grid once a non-empty
					// page arrives and puts it into the flipper. The page number must
					// change before the call because the request reads mPageNo.
					mPageNo = mPageNo+1;
					mTurn = "left";
					getAppointList(2);
					// gvFlag is local and starts at 0, so gvFlag2 becomes 1 on every fling that
					// asks for a page.
					gvFlag++;
					gvFlag2 = gvFlag;
				}
			}else{
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				layout_2 = inflater.inflate(R.layout.kjb_exe_pop_canot_self, null);
				TextView no = (TextView) layout_2.findViewById(R.id.cwlist_noguy);
				no.setText(getString(R.string.kjb_exe_text_no_more_call_war_person));
				mPop = new PopupWindow(layout_2, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				mPop.setFocusable(true);
				mPop.setOutsideTouchable(true);
				mPop.showAtLocation(mChoose, Gravity.CENTER, -1, -1);
				task3 = new TimerTask() {
					public void run() {
					Message message = new Message();
					message.what = 7;
					mHandler.sendMessage(message);
					}
				};
				timer3 = new Timer(true);
				timer3.schedule(task3, 1000, 1000);
			}
			flag = true;
		} else if (e1.getX() - e2.getX() < -120) {
			// Finger moved right: ifStop is cleared first, even on page 1, where no request is
			// made.
			ifStop = false;
			if(1 != mPageNo){
				isClick = false;
				mTurn = "right";
				mPageNo = mPageNo - 1;
				getAppointList(2);
				gvFlag++;
				gvFlag2 = gvFlag;
			}
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the grid also go to the detector, so a fling on empty space changes page
		// too.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
