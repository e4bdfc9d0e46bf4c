/*
 * Binds Exampoint rows of the home exam-point list to item views with three circle bars: question
 * type, forecast score and question count. The typeface passed to the constructor goes onto the
 * numeric text views once, when a view is inflated. getView fills the name and the score,
 * getTopicType formats the type bar text, and showTestingNum picks the count that matches the
 * difficulty code from Cache. The two DAO helpers create a new DAO per call and are not called
 * from getView.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.SecondExampointDao;
import com.example.olqbankbase.R;

import java.util.ArrayList;

/**
 * 首页考点Adapter
 *
 */
public class OlqbankTestingAdapter extends BaseAdapter {

	/**
	 * Set only on freshly inflated views, since a recycled view keeps its typeface.
	 */
	Typeface mEntf;

	public OlqbankTestingAdapter(Context context, ArrayList list, Typeface enTf) {
		super(context, list);
		mEntf = enTf;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TestingHolder holder;
		if (convertView == null)
		{
			holder = new TestingHolder();
			convertView = get_adapterView();
			holder.cpb_forecast_question_type = (CircleProgressBar) convertView.findViewById(R.id.olqbank_first_testing_item_cpb_forecast_question_type);
			holder.cpb_forecast_score = (CircleProgressBar) convertView.findViewById(R.id.olqbank_first_testing_item_cpb_forecast_score);
			holder.cpb_testing_num = (CircleProgressBar) convertView.findViewById(R.id.olqbank_first_testing_item_cpb_testing_num);
			holder.tv_testing_name = (TextView) convertView.findViewById(R.id.olqbank_testing_tv_name);
			holder.tv_forecast_score = (TextView) convertView.findViewById(R.id.olqbank_first_testing_item_tv_score_num);
			holder.tv_testing_num = (TextView) convertView.findViewById(R.id.olqbank_first_testing_item_tv_testing_num);
			holder.tv_ge = (TextView) convertView.findViewById(R.id.olqbank_first_testing_item_tv_ge);
			holder.tv_score = (TextView) convertView.findViewById(R.id.olqbank_first_testing_item_tv_score);
			holder.tv_testing_num.setTypeface(mEntf);
			holder.tv_forecast_score.setTypeface(mEntf);
			convertView.setTag(holder);
		}else {
			holder = (TestingHolder) convertView.getTag();
		}
		Exampoint exampoint = (Exampoint) list.get(position);
		mContext.getResources().getStringArray(R.array.olqbank_testing_num);
		holder.tv_testing_name.setText(" "+exampoint.getName());
		// A score of zero or below means no forecast: it shows "--", hides the score unit and
		// empties the bar. A positive score fills the bar to 100, so the bar works as an on/off
		// marker, not a proportion.
		int forecastScore = exampoint.getScore();
		// 预测分
		if (forecastScore<=0) {
			holder.tv_forecast_score.setText("--");
			holder.tv_score.setVisibility(View.GONE);
			holder.cpb_forecast_score.setProgress(0);
		}else{
			holder.cpb_forecast_score.setProgress(100);
			holder.tv_forecast_score.setText(String.valueOf(exampoint.getScore()));
			holder.tv_score.setVisibility(View.VISIBLE);
		}
		// The formatted type string becomes the bar's progress text pattern, so it is drawn inside
		// the circle.
		String qyestionType = getTopicType(exampoint);
		holder.cpb_forecast_question_type.setProgressTextFormatPattern(qyestionType);
		showTestingNum(holder, exampoint);
		return convertView;
	}
	/**
	 * 按版本难度显示试题数量
	 * @param holder
	 * @param exampoint
	 */
	public void showTestingNum(TestingHolder holder,Exampoint exampoint){
		int testingNum = 0;
		// Only codes 1, 2 and 3 select a per-difficulty count. Any other code leaves testingNum at
		// 0, which then displays as "--".
		int versionDifficulty = Cache.getVersion().getDifficultyCode();
		if (versionDifficulty==1) {
			testingNum = exampoint.getDiffculty_level_1();
		}else if (versionDifficulty==2) {
			testingNum = exampoint.getDiffculty_level_2();
		}else if (versionDifficulty==3) {
			testingNum = exampoint.getDiffculty_level_3();
		}
		// Both branches set the text, the unit visibility and the progress, so a recycled view is
		// fully overwritten.
		if(testingNum==0){
			holder.tv_testing_num.setText("--");
			holder.tv_ge.setVisibility(View.GONE);
			holder.cpb_testing_num.setProgress(0);
		} else {
			holder.tv_testing_num.setText(String.valueOf(testingNum));
			holder.tv_ge.setVisibility(View.VISIBLE);
			holder.cpb_testing_num.setProgress(100);
		}
	}
	
	/**
	 * 考点条目视图
	 * @return
	 */
	public View get_adapterView() {
		return View.inflate(mContext, R.layout.item_olqbank_home_testing, null);
	}
	
	
	public int getDiamondGrossByParentid(int parentid){
		SecondExampointDao secondExampointDao = new SecondExampointDao(mContext);
		// Returns the DAO's value unchanged, using a DAO created just for this call.
		return  secondExampointDao.getDiamondGrossByParentid(parentid);

	}
	
	public int getSecondExampointNumByParentid(int firstParentId){
		ExampointDao exampointDao = new ExampointDao(mContext);
		// Scales the DAO's count by 3; for example, 4 becomes 12.
		int secondExampointnum = exampointDao.getSecondExampointNumByParentid(firstParentId)*3;
		return secondExampointnum;
	}
	
	/**
	 * 获取题型
	 * @param exampoint
	 * @return
	 */
	public String getTopicType(Exampoint exampoint){
		// A null or empty type falls back to "单选题". A type longer than three characters is split
		// after its third character with a newline, so a five-character type becomes three
		// characters, a line break, then two.
		if (TextUtils.isEmpty(exampoint.getExam_type())) {
			return "单选题";
		}else{
			if (exampoint.getExam_type().length()>3) {
				return  (exampoint.getExam_type().substring(0, 3)+"\n"+exampoint.getExam_type().substring(3));
			}else {
				return exampoint.getExam_type();
			}
		}
	}
	
	
	/**
	 * Views found once at inflate time and reused through the view tag.
	 */
	public class TestingHolder
	{
		public TextView tv_testing_name;
		public TextView tv_forecast_score;
		public TextView tv_testing_num;
		public TextView tv_ge;
		public TextView tv_score;

		public CircleProgressBar cpb_forecast_question_type;
		public CircleProgressBar cpb_forecast_score;
		public CircleProgressBar cpb_testing_num;

	}
}
