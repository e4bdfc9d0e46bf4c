/*
 * Binds Paper rows to item views that show the paper's name, question count, time and a lock icon
 * controlled for all rows by setLock. For each bind, an AsyncTask loads the matching Userpaper
 * record from Userpaper_Dao off the UI thread. onPostExecute then sets the button text (start,
 * next or retry), the score panel and the elapsed time. The holder records the paper it was last
 * bound to, so a late result for a view that has since been recycled for another paper is dropped.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.olqbankbase.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class OlqbankTopicAdapter extends BaseAdapter {
	private Typeface mEntf;
	/**
	 * One flag for the whole list; setLock redraws every visible row to show or hide the lock
	 * icon.
	 */
	private boolean isLock = false;

	public OlqbankTopicAdapter(Context context, ArrayList list, Typeface enTf) {
		super(context, list);
		this.mEntf = enTf;
	}

	/**
	 * Builds a fresh DAO on each call; doInBackground calls it, so each lookup uses its own
	 * instance.
	 */
	public Userpaper_Dao getUserpaper_Dao(){
		Userpaper_Dao userpaper_Dao = new Userpaper_Dao(mContext);
		return userpaper_Dao;
	}
	public void setLock(boolean isLock) {
		this.isLock = isLock;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicHolder holder;
		if (convertView == null) {
			holder = new TopicHolder();
			convertView = View.inflate(mContext, R.layout.item_olqbank_home_topic, null);
			holder.tv_olqbank_paper_name = (TextView) convertView.findViewById(R.id.tv_olqbank_paper_name);
			holder.tv_olqbank_status = (TextView) convertView.findViewById(R.id.tv_olqbank_status);
			holder.tv_olqbank_title_num = (TextView) convertView.findViewById(R.id.tv_olqbank_title_num);
			holder.tv_olqbank_time = (TextView) convertView.findViewById(R.id.tv_olqbank_time);
			holder.tv_olqbank_btn = (TextView) convertView.findViewById(R.id.tv_olqbank_topic_btn);
			holder.ll_olqbank_topic_score = (LinearLayout) convertView.findViewById(R.id.ll_olqbank_topic_score);
			holder.olqbank_topic_lock = (SimpleDraweeView) convertView.findViewById(R.id.olqbank_topic_lock);
			convertView.setTag(holder);
		} else {
			holder = (TopicHolder) convertView.getTag();
		}
		// 试卷数据
		final Paper paper = (Paper) list.get(position);
		// Recorded before the task starts, so onPostExecute can tell whether this view still shows
		// the same paper.
		holder.boundPaper = paper;
		// 试卷名称
		holder.tv_olqbank_paper_name.setText(paper.getName());
		// 总题目数
		holder.tv_olqbank_title_num.setText("本卷共"+paper.getTotalcount()+"题");
		// 时间
		holder.tv_olqbank_time.setText(paper.getAnswer_date() + " '");
		// 状态
		holder.tv_olqbank_status.setTypeface(mEntf);
		// 锁定状态
		if (isLock) {
			holder.olqbank_topic_lock.setVisibility(View.VISIBLE);
		} else {
			holder.olqbank_topic_lock.setVisibility(View.GONE);
		}
		final TopicHolder finalHolder = holder;
		final TopicHolder holder2 = holder;
		// A new task runs on every bind, including binds caused by scrolling. Only the last bind
		// of a view applies its result, because of the identity check below.
		new AsyncTask<View, View, Userpaper>() {

			@Override
			protected Userpaper doInBackground(View... params) {
				return getUserpaper_Dao().findone_nan_pId(paper.getId());
			}

			@Override
			protected void onPostExecute(Userpaper userpaper2) {
				// Identity comparison: if the holder was rebound to a different Paper object while
				// the query ran, this result is discarded.
				if (finalHolder.boundPaper != paper) {
					return;
				}
				if (userpaper2 != null) {
					int status = userpaper2.getStatus();
					// Status 1 or 2 shows "next" and hides the score panel. Status 3 shows the
					// score, the elapsed time and "retry". Any other status leaves the button and
					// the panel as they were.
					if (status == 1 || status == 2) {
						finalHolder.tv_olqbank_btn.setText(mContext.getString(R.string.next));
						holder2.ll_olqbank_topic_score.setVisibility(View.GONE);
					} else if (status == 3) { // 已完成
						finalHolder.tv_olqbank_status.setText(""+(int) userpaper2.getGetScore()); // 分值
						holder2.ll_olqbank_topic_score.setVisibility(View.VISIBLE);
						// 用时
						long userTime = userpaper2.getUse_time()/ 1000;
						// use_time is divided by 1000, then split into minutes and seconds. For
						// example, 125000 gives 125, shown as " 2 ' 5 '' ". For 120000, the zero
						// seconds part is dropped, giving " 2 ' ".
						String second = " '' ";
						if (userTime%60==0) {
							second = "";
						}else{
							second = (userTime%60)+" '' ";
						}
						String ss = userTime/60+" ' ";
						finalHolder.tv_olqbank_time.setText(" "+ss+second);
						finalHolder.tv_olqbank_btn.setText(mContext.getString(R.string.retry));
					}
				} else {
					// No record for this paper means it has not been begun, so the score panel is
					// hidden and the button reads "start".
					holder2.ll_olqbank_topic_score.setVisibility(View.GONE);
					// 开始
					finalHolder.tv_olqbank_btn.setText(mContext.getString(R.string.start));
				}
			}
		}.execute();
		return convertView;
	}

	class TopicHolder
	{
		TextView tv_olqbank_paper_name;
		TextView tv_olqbank_status;
		TextView tv_olqbank_title_num;
		TextView tv_olqbank_time;
		TextView tv_olqbank_btn;
		LinearLayout ll_olqbank_topic_score;
		SimpleDraweeView olqbank_topic_lock;
		Paper boundPaper;

	}
}
