/*
 * A full-screen popup that lists categories in a grid. Tapping a category dismisses the popup and
 * opens the send screen for that category's id, expecting a result. The two-argument constructor
 * inflates the view and sets the window flags, then fills the grid, then attaches animations to
 * the control view and the grid. The result is routed to a fragment when one was set before the
 * tap, otherwise to the activity. Tapping the background or the control button only dismisses.
 */
package com.evdanix.duiba.kjb_lib.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.adapter.SendTopicAdalter;
import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;

import java.util.ArrayList;

public class SendTopicPop extends PopupWindow {
	private Context mContext;
	private GridView cateGv;
	private Activity mActivity;
	private Fragment mFragment;
	private ArrayList<CategoryAppType> categoriPop;
    private TextView contrlIv;

	/**
	 * This may be called after construction; the item listener reads the field at tap time, so
	 * only its value then matters.
	 */
	public void setOnActivityResultFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}

	/**
	 * This constructor builds no content view; every field stays null.
	 */
	public SendTopicPop() {
		super();
	}

	public SendTopicPop(Activity activity, ArrayList<CategoryAppType> categoriPop) {
        this.mActivity=activity;
		// The activity is used for inflating and for the activity-based jump, while the
		// application context feeds the adapter, the animations and the fragment-based jump.
		this.mContext = activity.getApplicationContext();
		this.categoriPop=categoriPop;
		// The order matters: the grid setup and the animation lines below use cateGv and contrlIv,
		// which initSendPop assigns.
		initSendPop();
		initCatePopDate();
		Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.kjb_lib_rotate_anim);
		contrlIv.setAnimation(animation);
		cateGv.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.kjb_lib_anim_pop_cate));
	}
	private void initSendPop(){
		View diaView1 = LayoutInflater.from(mActivity).inflate(
				R.layout.kjb_lib_pop_send_cate, null);
		cateGv = (GridView) diaView1.findViewById(R.id.pop_send_cate_gv);
		contrlIv = (TextView) diaView1.findViewById(R.id.pop_send_control_bt);
		// The root view fills the whole window, so a tap anywhere outside the grid and the control
		// button lands here and closes the popup.
		diaView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendTopicPop.this.dismiss();
			}
		});
		contrlIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendTopicPop.this.dismiss();
			}
		});
		setContentView(diaView1);
		// A match-parent width and height make the popup cover the screen rather than wrap its
		// content.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is set alongside focusable and outside-touchable because on older
		// platform versions a PopupWindow without a background does not close on an outside touch
		// or the back key.
		setBackgroundDrawable(new BitmapDrawable());
		// 设置了pop的窗口关闭时触发的事件监听器
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}


	private void initCatePopDate() {
		SendTopicAdalter sendTopicAdalter = new SendTopicAdalter(categoriPop, mContext);
		// The column count is capped at five: 3 categories give 3 columns in one row, while 8 give
		// 5 columns over two rows. An empty list passes 0.
		cateGv.setNumColumns(categoriPop.size() < 5 ? categoriPop.size() : 5);
		cateGv.setAdapter(sendTopicAdalter);
		cateGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The popup is closed before the next screen is started; the position indexes
				// categoriPop directly, because the adapter is built from that same list.
				SendTopicPop.this.dismiss();
                if(mFragment != null){
                    IntentUtil.jumpSendNewsForResult(mContext, mFragment, categoriPop.get(position).getId());
                }else{
                    IntentUtil.jumpSendNewsForResult(mActivity, categoriPop.get(position).getId());
                }
			}
		});

	}

}
