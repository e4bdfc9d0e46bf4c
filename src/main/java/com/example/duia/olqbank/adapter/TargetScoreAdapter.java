/*
 * List of target scores taken from an int array, with the selected score highlighted. Tapping an
 * item stores its value as the selection and redraws the list. Because selection is by value, not
 * position, duplicate values in the array highlight together.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.duia.olqbank.R;

/**
 * 目标分数Adapter
 */
public class TargetScoreAdapter extends android.widget.BaseAdapter {
	int[] mScores;
	Context mContext;
	/**
	 * Starts at 0, so no item is highlighted unless the array contains 0 or a selected score is
	 * passed in.
	 */
	int mSelectedScore = 0;
	public TargetScoreAdapter(int[] scores, Context context) {
		mScores = scores;
		mContext = context;
	}

	public TargetScoreAdapter(int[] scores, Context context, int selectedScore) {
		mScores = scores;
		mContext = context;
		mSelectedScore = selectedScore;
	}

	@Override
	public int getCount() {
		return mScores.length;
	}

	@Override
	public Object getItem(int position) {
		return mScores[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TargetScoreAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new TargetScoreAdapter.ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_target_score, null);
			holder.itemScore = (TextView) convertView.findViewById(R.id.item_tv_target_score);
			convertView.setTag(holder);
		} else {
			holder = (TargetScoreAdapter.ViewHolder) convertView.getTag();
		}
		holder.itemScore.setText(String.valueOf(getItem(position)));
		// Unboxes the Integer item and compares it with the selected value.
		if ((Integer)getItem(position) == mSelectedScore) {
			holder.itemScore.setBackgroundResource(R.drawable.olqbank_high_bt_selected);
		} else {
			holder.itemScore.setBackgroundResource(R.drawable.olqbank_high_bt_unselect);
		}
		// A new listener is attached on each bind and captures this row's position. A tap stores
		// that position's value and redraws the list so the highlight moves.
		holder.itemScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedScore = mScores[position];
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Changes the selection from outside and redraws so the highlight follows.
	 */
	public void setSelectedScore(int selectedScore) {
		this.mSelectedScore = selectedScore;
		notifyDataSetChanged();
	}

	/**
	 * Returns the last tapped or set value, or 0 if neither has happened and no initial value was
	 * given.
	 */
	public int getSelectedScore() {
		return mSelectedScore;
	}

	class ViewHolder {
		TextView itemScore;
	}
}
