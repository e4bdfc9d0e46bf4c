/*
 * Builds one pager page for each second-level exam point, showing its name and up to five of its
 * third-level exam point names. Each page uses the same page layout as the special-practice pager.
 * The start button, and jump_OlqbankAnswerActivity, open the answer screen in testing mode for the
 * exam point at that position. next_Testing and restartTesting pass the exam point id to
 * QbankUtils helpers. Each page is tagged with its position so getItemPosition rebuilds only the
 * page the hosting activity reports as current.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankSecondTestingActivity;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.olqbankbase.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OlqbankSecondTestingAdapter extends PagerAdapter{
	public Context mContext;
	public ArrayList<Exampoint> exampoints;
	/**
	 * Overwritten on every instantiateItem, so after several pages are built they refer only to
	 * the last one.
	 */
	private TextView olqbank_tv_secondspecial_name,olqbank_tv_completeness,olqbank_tv_start_exercise;
	private LinearLayout olqbank_ll_testing_describe;
	private List<Exampoint> thirdlyExampoints;
	private int diamondNum;
	/**
	 * Optional; stays null with the two-argument constructor, and the name then keeps the layout's
	 * typeface.
	 */
	private Typeface mPingFangTf;
	
	public OlqbankSecondTestingAdapter(Context context,ArrayList<Exampoint> exampoints) {
		super();
		this.mContext=context;
		this.exampoints=exampoints;
	}
	
	public OlqbankSecondTestingAdapter(Context context,ArrayList<Exampoint> exampoints,Typeface tf) {
		this(context,exampoints);
		this.mPingFangTf=tf;
	}
	
	@Override
	public int getCount() {
		return exampoints.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = View.inflate(mContext,R.layout.item_olqbank_second_special,null);
		view.setTag(Integer.valueOf(position));
		olqbank_tv_secondspecial_name =(TextView) view.findViewById(R.id.olqbank_tv_secondspecial_name);
		olqbank_tv_completeness =(TextView) view.findViewById(R.id.olqbank_tv_completeness);
		olqbank_tv_start_exercise =(TextView) view.findViewById(R.id.olqbank_tv_start_exercise);
		olqbank_ll_testing_describe=(LinearLayout) view.findViewById(R.id.olqbank_ll_testing_describe);
		
		olqbank_tv_secondspecial_name.setText(exampoints.get(position).getName());
		if(mPingFangTf!=null){
			olqbank_tv_secondspecial_name.setTypeface(mPingFangTf);
		}
		
		// The returned answers are not used for any view on this page.
		getUserPaperDao().getAnswerBySecondExampoint(exampoints.get(position).getId());
		//获取二级考点下的三级考点名称
		thirdlyExampoints = getExampointByParentid_sanji(position);
		//根据三级考点名称描述列表的长度（最多5行）去设置描述布局
		for (int i = 0; i < thirdlyExampoints.size()&&i<5; i++) {
			// Adds one row per third-level exam point, at most five; names are trimmed to start at
			// their first CJK ideograph, e.g. a leading numeric prefix is removed.
			TextView tv = new TextView(mContext);
			String thirdlyTesting = thirdlyExampoints.get(i).getName();
			Matcher m = Pattern.compile("[\\u4e00-\\u9fa5]").matcher(thirdlyTesting);
			if (m.find()) {
			    thirdlyTesting = thirdlyTesting.substring(m.start());
			}
			tv.setText(thirdlyTesting);
			tv.setTextSize(12);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTextColor(mContext.getResources().getColor(R.color.olqbank_daynight_group2));
			Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.olqbank_dot_daynight);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			tv.setCompoundDrawables(drawable1, null, null, null);
			tv.setCompoundDrawablePadding(25);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Unlike the special-practice pager, this margin is a raw 11 pixels with no
			// conversion.
			layoutParams.setMargins(0,0,0,11);
			tv.setLayoutParams(layoutParams);
			olqbank_ll_testing_describe.addView(tv);
		}
		
		//设置开始练习点击监听
		olqbank_tv_start_exercise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position is captured from the final parameter, so each page opens its own exam
				// point.
				jump_OlqbankAnswerActivity(position);
			}
		});
		// Every page is built at 80% scale.
		view.setScaleX(0.8f);
		view.setScaleY(0.8f);

		container.addView(view);
		return view;
	}
	
	/**
	 * 跳转到当前考点的下一个考点
	 * @param position 当前的Viewpager的当前位置
	 */
	public void next_Testing(int position) {
		// Works from the exam point at the given pager position; position must be within
		// exampoints.
		QbankUtils.nextTesting(exampoints.get(position).getId(),mContext);
	}
	
	/**
	 * 重新练习当前考点
	 * @param position 当前的Viewpager的当前位置
	 */
	public void restartTesting(int position) {
		QbankUtils.restartTesting(exampoints.get(position).getId(),mContext);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		View view = (View) object;
		// The context must be an OlqbankSecondTestingActivity or this cast fails. Only the page
		// matching the activity's current index returns POSITION_NONE, so notifyDataSetChanged
		// rebuilds just that page.
		int currentPage = ((OlqbankSecondTestingActivity) mContext).getCurrentPagerIdx();
		if(currentPage==(int)view.getTag()){
			return PagerAdapter.POSITION_NONE;
		}else {
			return PagerAdapter.POSITION_UNCHANGED;
		}
	}
	
	/**
	 * 跳转到题目界面（进入练习）
	 * @param position 当前的Viewpager的当前位置
	 */
	public void jump_OlqbankAnswerActivity(int position) {
		Intent intent = new Intent(mContext, OlqbankAnswerActivity.class);
		// The "testing" title type together with the second_exampoint extras tells the answer
		// screen which exam point to load.
		intent.putExtra("second_exampoint_id", exampoints.get(position).getId());
		intent.putExtra("second_exampoint_name", exampoints.get(position).getName());
		intent.putExtra("title_type", "testing");
		mContext.startActivity(intent);
	}
	
	/**
	 *获取三级所有考点 
	 */
	public List<Exampoint> getExampointByParentid_sanji(int position){
		// Looks up third-level points by the parent id of the exam point at this position; a new
		// DAO is made per call.
		return new ExampointDao(mContext).getExampointByParentid_sanji(exampoints.get(position).getId());
	}
	
	/**
	 * 获取answerdao
	 */
	public UserPaperAnswer_Dao getUserPaperDao() {
		return new UserPaperAnswer_Dao(mContext);
	}
}
