/*
 * Builds one pager page for each second-level special practice. Each page shows the practice name,
 * and the answer count against the practice's title count read from the answer database. It also
 * lists up to five third-level exam point names, which getExampoint3BySpecial gathers through the
 * practice-to-exampoint mapping. The start button opens the answer screen, first clearing saved
 * answers and wrong-title records when the practice is already complete. Each page is tagged with
 * its position so getItemPosition can rebuild only the page the hosting activity reports as
 * current.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.bean.SpecialPracticeExampoint;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.SpecialPracticeExampointDao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankSecondSpecialActivity;
import com.example.duia.olqbank.utils.FontCache;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.olqbankbase.R;

import duia.com.resources_library.api.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OlqbankSecondSpecialAdapter extends PagerAdapter{
	public Context mContext;
	public ArrayList<SpecialPracticeInfo> specials;
	/**
	 * Shared across pages and overwritten on every instantiateItem, so they only point at the most
	 * recently built page.
	 */
	private TextView olqbank_tv_secondspecial_name,olqbank_tv_completeness,olqbank_tv_start_exercise;
	private LinearLayout olqbank_ll_testing_describe;
	private List<Exampoint> thirdlyExampoints;

	
	public OlqbankSecondSpecialAdapter(Context context,ArrayList<SpecialPracticeInfo> specials) {
		super();
		this.mContext=context;
		this.specials=specials;
	}
	
	@Override
	public int getCount() {
		return specials.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = View.inflate(mContext,R.layout.item_olqbank_second_special,null);
		// getItemPosition reads this tag back to compare against the activity's current page.
		view.setTag(Integer.valueOf(position));
		
		olqbank_tv_secondspecial_name=(TextView) view.findViewById(R.id.olqbank_tv_secondspecial_name);
		olqbank_tv_completeness=(TextView) view.findViewById(R.id.olqbank_tv_completeness);
		olqbank_tv_start_exercise=(TextView) view.findViewById(R.id.olqbank_tv_start_exercise);
		olqbank_ll_testing_describe=(LinearLayout) view.findViewById(R.id.olqbank_ll_testing_describe);
		olqbank_tv_secondspecial_name.setTypeface(FontCache.get(Constants.FINE_FONT_PATH,mContext));
		olqbank_tv_secondspecial_name.setText(specials.get(position).getName());
		//设置完成度
		List<UserPaperAnswer> answer = getUserPaperDao().getAnswerBySecondSpecial(specials.get(position).getId());
		// A null result counts as zero answers.
		int answerNum = 0;
		if(answer != null){	answerNum = answer.size();}
		olqbank_tv_completeness.setText("完成情况:  " + answerNum + "/"+ specials.get(position).getTitle_num());
		// Fewer answers than titles shows the random-exercise label; reaching or passing the title
		// count shows the redo label, e.g. 20/20 gives anew_exercise.
		if(answer == null || answer.size() < specials.get(position).getTitle_num()){
			olqbank_tv_start_exercise.setText(R.string.random_exercise);
		}else{
			olqbank_tv_start_exercise.setText(R.string.anew_exercise);
		}
		//获取二级专项下的三级考点名称
		thirdlyExampoints = getExampoint3BySpecial(position);
		//根据三级考点名称描述列表的长度（最多5行）去设置描述布局
		for (int i = 0; i < thirdlyExampoints.size()&&i<5; i++) {
			// One row per exam point, capped at five; e.g. 8 exam points add rows only for indices
			// 0 to 4.
			TextView tv = new TextView(mContext);
			String thirdlyTesting = thirdlyExampoints.get(i).getName();
			// Drops everything before the first CJK ideograph, e.g. a numeric prefix; names with
			// no such character are kept whole.
			Matcher m = Pattern.compile("[\\u4e00-\\u9fa5]").matcher(thirdlyTesting);
			if (m.find()) {
			    thirdlyTesting = thirdlyTesting.substring(m.start());
			}
			tv.setText(thirdlyTesting);
			tv.setTextSize(13);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTextColor(mContext.getResources().getColor(R.color.olqbank_daynight_group2));
			Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.olqbank_dot_daynight);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			tv.setCompoundDrawables(drawable1, null, null, null);
			tv.setCompoundDrawablePadding(25);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Bottom margin is QbankUtils.px2dip applied to 60.
			layoutParams.setMargins(0,0,0,QbankUtils.px2dip(mContext, 60));
			tv.setLayoutParams(layoutParams);
			olqbank_ll_testing_describe.addView(tv);
		}
		
		//设置开始练习点击监听
		olqbank_tv_start_exercise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Queried again at click time because answers may have changed since the page was
				// built.
				List<UserPaperAnswer> answer = getUserPaperDao().getAnswerBySecondSpecial(specials.get(position).getId());
				// A completed practice is reset by deleting its stored answers and wrong-title
				// records before the answer screen opens, so the redo starts from zero.
				if(answer != null && answer.size() >= specials.get(position).getTitle_num())
				{
					new UserPaperAnswer_Dao(mContext).deleteAnswerBySecondSpecialId(specials.get(position).getId());
					new UserTitleWrong_Dao(mContext).deleteBySecondSpecialId(specials.get(position).getId());
				}
				
				Intent intent = new Intent(mContext,OlqbankAnswerActivity.class);
				intent.putExtra("special2_id", specials.get(position).getId());
				intent.putExtra("special2_name", specials.get(position).getName());
				intent.putExtra("title_type", "special");
				mContext.startActivity(intent);
			}
		});
		// Pages start at 80% scale; the pager's caller presumably animates the current one, so the
		// scale is set here for every new page.
		view.setScaleX(0.8f);
		view.setScaleY(0.8f);
		container.addView(view);
		return view;
	}
	
	/**
	 * The context must be an OlqbankSecondSpecialActivity or this cast fails. Returning
	 * POSITION_NONE only for the current page makes notifyDataSetChanged destroy and rebuild that
	 * page, refreshing its completeness; other pages are kept.
	 */
	@Override
	public int getItemPosition(Object object) {
		View view = (View) object;
		int currentPage = ((OlqbankSecondSpecialActivity) mContext).getCurrentPagerIdx();
		if(currentPage==(int)view.getTag()){
			return PagerAdapter.POSITION_NONE;
		}else {
			return PagerAdapter.POSITION_UNCHANGED;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	/*
	 * 获取选择二级专项练习所对应的考点
	 */
	public List<Exampoint> getExampoint3BySpecial(int position){
		// Collects third-level exam points for the practice at this position by looking up its
		// mapped exampoint ids, then appending each id's third-level points in mapping order; an
		// empty mapping yields an empty list.
		List<Exampoint> exampoint3 = new ArrayList<Exampoint>();
		int special2id = specials.get(position).getId();
		SpecialPracticeExampointDao practiceExampointDao = new SpecialPracticeExampointDao(mContext);
		List<SpecialPracticeExampoint> exampointList = practiceExampointDao.getExampointIdsBySpecialId(special2id);
		for (SpecialPracticeExampoint exampoint : exampointList) {
			exampoint3.addAll(new ExampointDao(mContext).getExampoint3Byid(exampoint.getExampoint_id()) );
		}
		return exampoint3;
	}
	
	/*
	 * 获取用户答案数据库实例
	 */
	public UserPaperAnswer_Dao getUserPaperDao(){
		// A fresh DAO is created on every call rather than kept.
		return new UserPaperAnswer_Dao(mContext);
	}
}
