/*
 * Shows the topic papers of the current subject in a grid, guarded by a lock flag that is stored
 * per SKU code in shared preferences and defaults to locked. While the grid is locked, any tap
 * opens a share popup at the bottom of the screen and the window dims. When the popup closes, the
 * flag is read again, pushed into the adapter, and the window brightens back. While unlocked, a
 * tap opens the answer screen or the report screen, depending on the user's saved status for that
 * paper.
 */
package com.example.duia.olqbank.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.duia.olqbank.adapter.OlqbankTopicAdapter;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.ui.OlqbankChapterReportActivity;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.view.TopicSharePop;
import com.example.olqbankbase.R;

import java.util.ArrayList;

public class OlqbankTopicFragment extends OlqbankBaseFragment {

	private GridView olqbank_gridview_topic;
	private OlqbankTopicAdapter mOlqbankTopcAdapter;
	public ArrayList<Paper> topicList;
	TextView tv_show;
	private LinearLayout ll_layout_show_no;
	private PopupWindow mLockSharePop;
	/**
	 * Only a prefix: the SKU code is appended to it, so each subject keeps its own lock.
	 */
	public static String TOPIC_LOCK_KEY = "TOPIC_LOCK_KEY";
	/**
	 * Starts locked and is refreshed from preferences in initData and whenever the popup is
	 * dismissed.
	 */
	private boolean topicIsLock = true;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.fragment_olqbank_topic, null);
		olqbank_gridview_topic = (GridView) view.findViewById(R.id.olqbank_gridview_topic);
		ll_layout_show_no = (LinearLayout) view.findViewById(R.id.ll_layout_show_no);
		tv_show = (TextView) view.findViewById(R.id.tv_show);
		return view;
	}

	@Override
	public void initData() {
		// 1.获取数据库的数据
		topicList = (ArrayList<Paper>) new Paper_Dao(context).getPaperListByTopic();

		if (topicList != null && topicList.size() > 0) {
			ll_layout_show_no.setVisibility(View.GONE);
		} else {
			ll_layout_show_no.setVisibility(View.VISIBLE);
			// The adapter below is still built with the same null or empty list.
			show_nodateview();
		}
		// 2.适配器
		topicIsLock = getLockBySku();
		mOlqbankTopcAdapter = new OlqbankTopicAdapter(context, topicList, mEnTf);
		olqbank_gridview_topic.setAdapter(mOlqbankTopcAdapter);
		mOlqbankTopcAdapter.setLock(topicIsLock);
		// 3.条目点击
		olqbank_gridview_topic.setOnItemClickListener(getItemClickListener());
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (topicIsLock) {// 主题库加锁
					showPop();
				} else {
					int paperId = topicList.get(position).getId();
					Userpaper userpaper = new Userpaper_Dao(context).findone_nan_pId(paperId);
					if (userpaper != null) {
						int status = userpaper.getStatus();
						// Status 1 or 2 opens the answer screen and status 3 opens the report. Any
						// other status ignores the tap, while a missing record means the paper is
						// not started and opens the answer screen.
						if (status == 1 || status == 2) {
							jump_OlqbankAnswerActivity(paperId);
						} else if (status == 3) {
							jump_OlqbankChapterReportActivity(paperId);
						}
					} else {
						jump_OlqbankAnswerActivity(paperId);
					}
				}
			}
		};
	}

	public void showPop() {
		// The popup is built once and reused on later taps.
		if (mLockSharePop == null) {
			mLockSharePop = new TopicSharePop(mActivity);
		}
		showFromBottomPop(mLockSharePop);
	}

	/**
	 * 当主题库没有数据时
	 */
	public void show_nodateview() {
		tv_show.setText("空空如也 敬请期待");
	}

	/**
	 * 跳转到答题界面
	 * 
	 * @param paperId
	 */
	public void jump_OlqbankAnswerActivity(int paperId) {
		// 点击跳转到答题界面 传入papers
		context.startActivity(new Intent(context, OlqbankAnswerActivity.class).putExtra("paperid", paperId).putExtra("title_type", "topic"));
	}

	/**
	 * 跳转到报告界面
	 * 
	 * @param paperId
	 */
	public void jump_OlqbankChapterReportActivity(int paperId) {
		context.startActivity(new Intent(context, OlqbankChapterReportActivity.class).putExtra("paperid", paperId).putExtra("title_type", "topic"));
	}

	/**
	 * 当前题库是否需要解锁
	 * 
	 * @return
	 */
	private boolean getLockBySku() {
		// Returns true, meaning locked, when nothing has been saved for this SKU yet.
		return SharePreUtil.getBooleanData(context, TOPIC_LOCK_KEY + Cache.getVersion().getSkuCode(), true);
	}

	/**
	 * 保存当前题库是否需要解锁
	 * 
	 * @param isLock
	 */
	private void saveLockBySku(boolean isLock) {
		// Uses the same key format as getLockBySku, so a saved value is read back there.
		SharePreUtil.saveBooleanData(context, TOPIC_LOCK_KEY + Cache.getVersion().getSkuCode(), isLock);
	}

	private void floatValueAnim(float from, float to, int duration, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
		ValueAnimator floatVAnim = ValueAnimator.ofFloat(from, to);
		floatVAnim.addUpdateListener(animatorUpdateListener);
		floatVAnim.setDuration(duration);// 300
		// The decelerate curve makes the alpha change fast at first and slow toward the end.
		floatVAnim.setInterpolator(new DecelerateInterpolator());
		floatVAnim.start();
	}

	/**
	 * 设置popupWindow弹出
	 * 
	 * @param popupWindow
	 */
	private void showFromBottomPop(PopupWindow popupWindow) {
		// Anchored to the fragment's root view, which must already be attached to a window.
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置背景颜色变化
		floatValueAnim(1.0f, 0.5f, 300, new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setBackgroundAlpha((Float) animation.getAnimatedValue());
			}
		});
		// The listener is set on each show. Re-reading preferences picks up any lock change saved
		// while the popup was open.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				topicIsLock = getLockBySku();
				mOlqbankTopcAdapter.setLock(topicIsLock);
				floatValueAnim(0.5F, 1.0F, 300, new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setBackgroundAlpha((Float) animation.getAnimatedValue());
					}
				});
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		// Window alpha applies to the whole activity window. The 0.5 value dims everything behind
		// the popup, and 1.0 restores it.
		lp.alpha = bgAlpha; // 0.0-1.0
		mActivity.getWindow().setAttributes(lp);
	}
}
