/*
 * Hosts a tabbed forum home screen. On view creation it shows a blocking progress dialog and asks
 * KJBUtils.initGroupId to resolve the group. On success it builds a ViewPager of category pages
 * from HomeCatesData, with a sliding tab strip bound to it. If no network is detected at start, a
 * connectivity receiver reruns initialization once a network becomes available and then
 * unregisters itself. Request calls are collected in a list and cancelled in onDestroy, and a like
 * on one page is mirrored into the neighbouring pages through updateTopicListZan.
 */
package com.evdanix.duiba.kjb_lib.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.activity.LunTanHomeActivity;
import com.evdanix.duiba.kjb_lib.adapter.LunTanVPAdapter;
import com.evdanix.duiba.kjb_lib.adapter.TopicListAdapter;
import com.evdanix.duiba.kjb_lib.db.CategoryAppTypeDao;
import com.evdanix.duiba.kjb_lib.db.HomeCatesData;
import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;
import com.evdanix.duiba.kjb_lib.entity.Topic;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.KjbPagerSlidingTabStrip;
import com.evdanix.duiba.kjb_lib.view.pop.SendTopicPop;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class LunTanHomeFragment extends Fragment {
	private View rootView;
	private ViewPager kjbFragmentLuntanVp;
	private LunTanVPAdapter lunTanVPAdapter;
	private KjbPagerSlidingTabStrip kjblibFragmentLuntanHomeStrip;
	private List<CategoryAppType> lunTanCategories;
	private TextView kjblibFragmentLuntanHomeBarRightTv;
	private SimpleDraweeView kjbLibActivityLuntanHomeSendNewsBt;
	private Dialog progressDialog;
	protected List<Call> retrofitCall;
	private Activity mActivity;
	private Context mContext;
	private boolean isPuse = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context serves utility and resource lookups, while the Activity is kept
		// for dialogs, receiver registration and navigation.
		mContext = activity.getApplicationContext();
		mActivity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.kjb_lib_fragment_luntan, null);
		// initView must run before initOpration, because the success callback and the click
		// listeners use the views it looks up.
		initView();

		initOpration();
		return rootView;
	}

	protected void initView() {
		kjbFragmentLuntanVp = (ViewPager) rootView
				.findViewById(R.id.kjb_lib_fragment_luntan_vp);
		kjbLibActivityLuntanHomeSendNewsBt = (SimpleDraweeView) rootView
				.findViewById(R.id.kjb_lib_activity_luntan_home_send_news_bt);
		kjblibFragmentLuntanHomeBarRightTv = (TextView) rootView
				.findViewById(R.id.kjb_lib_fragment_luntan_home_bar_right_tv);
		kjblibFragmentLuntanHomeStrip = (KjbPagerSlidingTabStrip) rootView
				.findViewById(R.id.kjb_lib_fragment_luntan_home_strip);
		RelativeLayout kjblibFragmentLuntanHomeTitleLayout = (RelativeLayout) rootView
				.findViewById(R.id.kjb_lib_fragment_luntan_home_title_layout);
		// A zero from these getters is treated as "no configured color", and each use falls back
		// to a fixed ARGB default, e.g. a title background of 0xfff5f5f5.
		int mainColor = KJBUtils.getMainColor(mContext);
		int mainColorTvColor = KJBUtils.getMainColorTvColor(mContext);
		int pagerSlidingTabStripSelectColor = KJBUtils
				.getPagerSlidingTabStripSelectColor(mContext);

		kjblibFragmentLuntanHomeTitleLayout
				.setBackgroundColor((mainColor != 0) ? mainColor : 0xfff5f5f5);
		kjblibFragmentLuntanHomeBarRightTv
				.setTextColor((mainColorTvColor != 0) ? mainColorTvColor
						: 0xff666666);
		kjblibFragmentLuntanHomeStrip.setTextColor(getResources().getColor(
				R.color.kjb_lib_paage_slid_tab_t_color));
		kjblibFragmentLuntanHomeStrip
				.setDividerColor((mainColor != 0) ? mainColor : 0xfff5f5f5);
		kjblibFragmentLuntanHomeStrip
				.setIndicatorColor((pagerSlidingTabStripSelectColor != 0) ? pagerSlidingTabStripSelectColor
						: 0xff333333);
	}

	/**
	 * Can run more than once (from the network receiver or updata); each run reuses the same
	 * dialog, adds another call to retrofitCall and, on success, replaces the pager adapter.
	 */
	protected void initOpration() {
		showProgressDialog();
		Call initGroupIdCall = KJBUtils.initGroupId(mContext,
				KJBUtils.getSkuIdByKjbLib(mContext),
				KJBUtils.getAppTypeByKjbLib(mContext), true,
				new KJBUtils.InitGroupIdListener() {
					@Override
					public void onSuccess() {
						dismissProgressDialog();

						// Categories are read from local data only after the group id has been
						// resolved, and the same list object sizes the neighbour checks below.
						lunTanCategories = HomeCatesData.getData(mContext);
						lunTanVPAdapter = new LunTanVPAdapter(
								getChildFragmentManager(), lunTanCategories,
								new NewsFragment.OnClickTopicListZanListnner() {
									@Override
									public void onClick(int topicId) {
										int currentItem = kjbFragmentLuntanVp
												.getCurrentItem();
										// With 4 pages maxSub is 3: current page 3 refreshes page
										// 2, page 0 refreshes page 1, and page 2 refreshes pages 1
										// and 3. With a single page, 0 equals maxSub, so the first
										// branch passes -1, which updateTopicListZan rejects in
										// its range check.
										int maxSub = lunTanCategories.size() - 1;
										if (currentItem == maxSub) {//左边刷新
											int targetFreshIndex = currentItem - 1;
											updateTopicListZan(topicId,
													targetFreshIndex);
										} else if (currentItem == 0) {//右边刷新
											int targetFreshIndex = currentItem + 1;
											updateTopicListZan(topicId,
													targetFreshIndex);
										} else {//左右两边刷新
											int targetFreshIndex = currentItem - 1;
											int targetFreshIndex2 = currentItem + 1;
											updateTopicListZan(topicId,
													targetFreshIndex);
											updateTopicListZan(topicId,
													targetFreshIndex2);
										}

									}
								});
						kjbFragmentLuntanVp.setAdapter(lunTanVPAdapter);
						kjbLibActivityLuntanHomeSendNewsBt
								.setOnClickListener(onClickListener);
						kjblibFragmentLuntanHomeBarRightTv
								.setOnClickListener(onClickListener);

						kjblibFragmentLuntanHomeStrip.setUnderlineHeight(0);
						kjblibFragmentLuntanHomeStrip
								.setViewPager(kjbFragmentLuntanVp);
						kjblibFragmentLuntanHomeStrip.setShouldExpand(true);
						kjblibFragmentLuntanHomeStrip.setTabPaddingLeftRight(50);
						kjblibFragmentLuntanHomeStrip
								.setTabBackground(android.R.color.transparent);
						// 设置tab下面游标的高度
						kjblibFragmentLuntanHomeStrip
								.setIndicatorHeight(KJBUtils.dip2px(mContext,
										0));
						kjblibFragmentLuntanHomeStrip.setTextSize(KJBUtils
								.dip2px(mContext, 15));
					}

					@Override
					public void onFailure() {
						// On failure no adapter is set, so onActivityResult and refreshTopicList
						// later find a null adapter and do nothing.
						dismissProgressDialog();
					}
				});
		addRetrofitCall(initGroupIdCall);

		// The request above is enqueued whatever the network state; this check only adds the toast
		// and the receiver that retries once the network returns.
		if (!KJBUtils.hasNetWorkConection(mContext)) {
			Toast.makeText(mContext,
					getString(R.string.kjb_lib_net_error_tip),
					Toast.LENGTH_SHORT).show();
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			// The receiver is registered on the Activity. It unregisters itself after a successful
			// retry, and onDestroy unregisters it again, catching the IllegalArgumentException
			// thrown when it is no longer registered.
			mActivity.registerReceiver(mNetReceiver, mFilter);
		}

	}
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int clickId = v.getId();
			// The send button loads the posting categories for the current group and shows the
			// popup only when the DAO returns a non-null list. The cast requires that list to be
			// an ArrayList. The popup is tied to this fragment so its result comes back through
			// onActivityResult.
			if (clickId == R.id.kjb_lib_activity_luntan_home_send_news_bt) {
				List<CategoryAppType> sendTopicCategories = CategoryAppTypeDao
						.getFaTieCategory(mContext,
								KJBUtils.getGroupIdByKjbLib(mContext), 0, 0);
				if (sendTopicCategories != null) {
					SendTopicPop sendTopicPop = new SendTopicPop(mActivity,
							(ArrayList<CategoryAppType>) sendTopicCategories);
					sendTopicPop.setOnActivityResultFragment(LunTanHomeFragment.this);
					// Centred, shifted down by the status bar height.
					sendTopicPop.showAtLocation(rootView, Gravity.CENTER, 0,
							KJBUtils.getStatusBarHeight(mContext));
				}

			} else if (clickId == R.id.kjb_lib_fragment_luntan_home_bar_right_tv) {
				IntentUtil.jumpCategoryListActivity(mActivity);
			}
		}
	};

	/**
	 * 网络连接监听器
	 */
	private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// isEmpty guards against a null action before the string comparison.
			if (!TextUtils.isEmpty(action)
					&& action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				ConnectivityManager connectivityManager = (ConnectivityManager) mActivity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					Toast.makeText(
							mContext,
							getString(R.string.kjb_lib_net_already_restore),
							Toast.LENGTH_SHORT).show();
					// Initialization is retried once a network is available, and the receiver is
					// then removed so later connectivity changes don't trigger it again.
					initOpration();
					try {
						mActivity.unregisterReceiver(mNetReceiver);
					} catch (IllegalArgumentException e) {

					}
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		isPuse = false;

	}

	@Override
	public void onPause() {
		super.onPause();
		isPuse = true;
	}

	@Override
	public void onDestroy() {
		// Outstanding requests are cancelled on destroy so none stay pending for this fragment.
		cancelRetrofitCall();
		super.onDestroy();
		try {
			mActivity.unregisterReceiver(mNetReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	public void updata() {
		initOpration();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a send-topic result for request code 1000 triggers the reload: the pager jumps to
		// the first page and every page is asked to update.
		if (requestCode == 1000
				&& resultCode == LunTanHomeActivity.sendTopicResoultCode) {
			PagerAdapter adapter = kjbFragmentLuntanVp.getAdapter();
			if (adapter != null) {
				kjbFragmentLuntanVp.setCurrentItem(0);
				for (int i = 0; i < adapter.getCount(); i++) {
					lunTanVPAdapter.update(i);
				}
			}

		}
	}
	public ViewPager getViewPager() {
		return kjbFragmentLuntanVp;
	}

	public void updateTopicListZan(int topicId, int targetFreshIndex) {

		// Assumes the pager adapter is a LunTanVPAdapter whose getItem returns a NewsFragment.
		LunTanVPAdapter lunTanVPAdapter2 = (LunTanVPAdapter) kjbFragmentLuntanVp
				.getAdapter();
		// Indices outside 0..count-1, such as the -1 or count passed for edge pages, are ignored.
		if (targetFreshIndex >= 0&&targetFreshIndex<lunTanVPAdapter2.getCount()) {
			NewsFragment topicListFragment = (NewsFragment) lunTanVPAdapter2
					.getItem(targetFreshIndex);
			
			TopicListAdapter adapter = topicListFragment.getAdapter();
			ArrayList<Topic> topics = adapter.getmItems();
			int i = 0;
			for (Topic topic : topics) {
				// Only the first 35 topics are scanned: a matching topic at index 35 or later is
				// left unchanged.
				if (i == 35) {
					return;
				}
				if (topic.getId() == topicId) {
					// A topic already marked as liked is not counted twice.
					if (topic.getUpYet() == 1) {
						return;
					}
					topic.setUpNum(topic.getUpNum() + 1);
					topic.setUpYet(1);
					adapter.notifyDataSetChanged();
					return;
				}
				i++;
			}
		}
	}

	public void refreshTopicList() {
		// Does nothing before the view exists or before initialization has succeeded, since
		// lunTanVPAdapter is assigned only in the success callback.
		if (kjbFragmentLuntanVp != null) {
			if (lunTanVPAdapter != null) {
				PagerAdapter adapter = kjbFragmentLuntanVp.getAdapter();
				if (adapter != null) {
					kjbFragmentLuntanVp.setCurrentItem(0);
					for (int i = 0; i < adapter.getCount(); i++) {
						lunTanVPAdapter.update(i);
					}
				}
			}
		}

	}

	/**
	 * 添加网络请求的Call在list中
	 * 
	 * @param call
	 */
	public void addRetrofitCall(Call call) {
		// Created lazily. Entries are never removed, so each initOpration run adds one more call.
		if (retrofitCall == null) {
			retrofitCall = new ArrayList<>();
		}
		retrofitCall.add(call);
	}

	/**
	 * 取消所有的retrofitCall请求
	 */
	protected void cancelRetrofitCall() {
		// Calls that are already cancelled are skipped.
		if (retrofitCall != null && retrofitCall.size() > 0) {
			for (Call call : retrofitCall) {
				if (call != null && !call.isCanceled()) {
					call.cancel();
				}
			}
		}
	}

	/** 显示进度对话框 */
	public void showProgressDialog() {
		// Built once and reused by later calls, so repeated initialization never stacks dialogs.
		if (progressDialog == null) {
			DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Home and key 84 are consumed and every other key passes through. Since the
					// dialog is cancelable, Back still closes it.
					switch (keyCode) {
					case KeyEvent.KEYCODE_HOME:
						return true;
					case 84:// 捕获底部搜索键
						return true;
					default:
						break;
					}
					return false;
				}
			};
			progressDialog = new Dialog(mActivity,
					R.style.KjbLibActionSheetDialogStyle);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnKeyListener(keyListener);
			progressDialog.setCancelable(true);
			progressDialog.setContentView(R.layout.kjb_lib_dialog_loading_process);

		}
		// Errors while showing, for example when the Activity window is gone, are printed instead
		// of propagated.
		try {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissProgressDialog() {
		// Dismisses only a dialog that exists and is showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
