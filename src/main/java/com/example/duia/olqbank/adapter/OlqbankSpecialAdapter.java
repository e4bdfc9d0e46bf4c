/*
 * Binds each SpecialPracticeInfo row of the home practice list to a recycled item view that shows
 * its name, its question count and two circular progress bars. getView reuses a SpecialHolder kept
 * in the view tag, then makes two UserPaperAnswer_Dao queries by the practice id. The finish bar
 * is answered count over title_num, and the correct bar is right-answer count over answered count.
 * A query that returns null or an empty list greys its bar through CircleProgressBarSetNull.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.utils.FontCache;
import com.example.olqbankbase.R;

import duia.com.resources_library.api.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页练习Adapter
 */
public class OlqbankSpecialAdapter extends BaseAdapter {
	
	/**
	 * One DAO instance serves every getView call, and both of its queries run each time a row
	 * binds, on the thread that calls getView.
	 */
	UserPaperAnswer_Dao userPaperAnswerDao=new UserPaperAnswer_Dao(mContext);
	
	public OlqbankSpecialAdapter(Context context, ArrayList list) {
		super(context, list);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SpecialHolder holder;
		if (convertView == null)
		{
			holder = new SpecialHolder();
			convertView = View.inflate(mContext, R.layout.item_olqbank_home_special, null);
			holder.olqbank_special1_tv_name = (TextView) convertView.findViewById(R.id.olqbank_special1_tv_name);
			holder.olqbank_special1_tv_title_num = (TextView) convertView.findViewById(R.id.olqbank_special1_tv_title_num);
			holder.olqbank_special1_cpb_finish = (CircleProgressBar) convertView.findViewById(R.id.olqbank_special1_cpb_finish);
			holder.olqbank_special1_cpb_correct = (CircleProgressBar) convertView.findViewById(R.id.olqbank_special1_cpb_correct);
			convertView.setTag(holder);
		}
		else {
			holder = (SpecialHolder) convertView.getTag();
		}
		// Every field below is rewritten on each bind, so a recycled view never keeps the previous
		// row's texts or bar state.
		final SpecialPracticeInfo specialPracticeInfo = (SpecialPracticeInfo) list.get(position);
		holder.olqbank_special1_tv_name.setText(specialPracticeInfo.getName());
		holder.olqbank_special1_tv_title_num.setTypeface(FontCache.get(Constants.EN_FONT_PATH, mContext));
		holder.olqbank_special1_tv_title_num.setText(String.valueOf(specialPracticeInfo.getTitle_num()));
		List<UserPaperAnswer> answers = userPaperAnswerDao.getAnswerBySpecial(specialPracticeInfo.getId());
		List<UserPaperAnswer> rightAnswers = userPaperAnswerDao.getAnswerRightBySpecial(specialPracticeInfo.getId());
		if(answers!=null&&answers.size()!=0){
			holder.olqbank_special1_cpb_finish.setProgressTextFormatPattern("%d%%");
    		// Integer division truncates the percentage. For example, 12 answers out of 40
    		// questions gives 1200 / 40 = 30, shown as "30%" through the "%d%%" pattern.
    		holder.olqbank_special1_cpb_finish.setProgress((answers.size()*100)/specialPracticeInfo.getTitle_num());
    		holder.olqbank_special1_cpb_finish.setBackgroundColor(mContext.getResources().getColor(R.color.olqbank_daynight_group10));
    		holder.olqbank_special1_cpb_finish.setProgressBackgroundColor(mContext.getResources().getColor(R.color.olqbank_daynight_group9));
		}else{
			CircleProgressBarSetNull(holder.olqbank_special1_cpb_finish);
		}
		if(rightAnswers!=null&&rightAnswers.size()!=0){
			holder.olqbank_special1_cpb_correct.setProgressTextFormatPattern("%d%%");
    		// The correct rate is measured against answered questions, not against title_num. For
    		// example, 9 right out of 12 answered gives 900 / 12 = 75.
    		holder.olqbank_special1_cpb_correct.setProgress((rightAnswers.size()*100/answers.size()));
    		holder.olqbank_special1_cpb_correct.setBackgroundColor(mContext.getResources().getColor(R.color.olqbank_daynight_group14));
    		holder.olqbank_special1_cpb_correct.setProgressBackgroundColor(mContext.getResources().getColor(R.color.olqbank_daynight_group13));
    		
		}else{
			CircleProgressBarSetNull(holder.olqbank_special1_cpb_correct);
		}
		return convertView;
	}
	
	
	public class SpecialHolder{
		TextView olqbank_special1_tv_name;
		TextView olqbank_special1_tv_title_num;
		CircleProgressBar olqbank_special1_cpb_finish;
		CircleProgressBar olqbank_special1_cpb_correct;
	}
	
	/**
	 * Resets a bar to 0 and shows "_ _" instead of a percentage. It also switches the bar to the
	 * group15/group16 colours, so a recycled bar loses the earlier row's figure and colours.
	 */
	public void CircleProgressBarSetNull(CircleProgressBar cpb){
		cpb.setProgress(0);
		cpb.setProgressTextFormatPattern("_ _");
		cpb.setBackgroundColor(mContext.getResources().getColor(R.color.olqbank_daynight_group16));
		cpb.setProgressBackgroundColor(mContext.getResources().getColor(R.color.olqbank_daynight_group15));
	}
	
}
