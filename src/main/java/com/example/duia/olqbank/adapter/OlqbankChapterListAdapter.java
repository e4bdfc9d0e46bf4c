/*
 * Shows chapters as expandable groups, with each chapter's papers as the children below it. The
 * data lives in two lists that must stay parallel: group i is mChapterInfoList[i], and its
 * children are mPaperList[i]. Callers replace both lists through setData, or through updateData,
 * which also refreshes the list. Both view methods reuse recycled rows through holder objects kept
 * in the view tags. Each also resets a separator line on every bind, so the line shows only under
 * the last row of the whole list.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duia.olqbank.bean.ChapterInfo;
import com.example.duia.olqbank.bean.Paper;
import com.example.olqbankbase.R;

import java.util.ArrayList;

public class OlqbankChapterListAdapter extends BaseExpandableListAdapter{
	/**
	 * Outer index matches the group position in mChapterInfoList, and inner index is the child
	 * position; getChildrenCount and getChild index it without bounds checks, so it needs at least
	 * as many entries as there are chapters.
	 */
	public ArrayList<ArrayList<Paper>> mPaperList;
	ArrayList<ChapterInfo> mChapterInfoList;
	private boolean isLockMode = true;
	Context mContext;
	
	public OlqbankChapterListAdapter(Context ctx){
		// Delegates with lock mode on, the same default the field already carries.
		this(ctx,true);
	}
	
	public OlqbankChapterListAdapter(Context ctx, boolean lockMode){
		super();
		mContext = ctx;
		isLockMode = lockMode;
		mChapterInfoList = new ArrayList<ChapterInfo>();
		mPaperList = new ArrayList<ArrayList<Paper>>();
	}
	
	public void updateData(ArrayList<ChapterInfo> cinfoList
			,ArrayList<ArrayList<Paper>> paperList){
		// setData alone does not redraw; this is the variant to use once the adapter is attached
		// to a list.
		setData(cinfoList,paperList);
		notifyDataSetChanged();
	}
	
	public void setData(ArrayList<ChapterInfo> cinfoList
			,ArrayList<ArrayList<Paper>> paperList){
		// Clearing first makes this a replace, not an append; elements are copied into the
		// adapter's own lists, so later adds or removes on the caller's lists don't reach the
		// adapter.
		mChapterInfoList.clear();
		mChapterInfoList.addAll(cinfoList);
		mPaperList.clear();
		mPaperList.addAll(paperList);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean is_last_child, View view, ViewGroup vg) {
		ChapterChildHolder holder;
		if(view==null){
			holder = new ChapterChildHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_chapter_child, vg, false);
			holder.childTitleTv = (TextView) view.findViewById(R.id.olqbank_chapter_child_tv_title);
			holder.childVSLine = view.findViewById(R.id.olqbank_chapter_child_v_sline);
			view.setTag(holder);
		}else{
			holder = (ChapterChildHolder)view.getTag();
		}
		// Recycled rows may still have the line visible from an earlier bind, so it is hidden
		// first and re-shown only when needed.
		holder.childVSLine.setVisibility(View.GONE);
		// Only the last child of the last group gets the bottom line; e.g. with 3 groups, child
		// rows of groups 0 and 1 never show it.
		if(is_last_child&&groupPosition==getGroupCount()-1){
			holder.childVSLine.setVisibility(View.VISIBLE);
		}
		holder.childTitleTv.setText(mPaperList.get(groupPosition).get(childPosition).getName());
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mPaperList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mChapterInfoList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mChapterInfoList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean is_expanded,
			View view, ViewGroup vg) {
		ChapterGroupHolder holder;
		if(view==null){
			holder = new ChapterGroupHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_chapter_group, vg, false);
			holder.groupTitleTv = (TextView)view.findViewById(R.id.olqbank_chapter_group_tv_title);
			holder.groupJiantouIv = (ImageView)view.findViewById(R.id.olqbank_chapter_group_iv_jiantou);
			holder.groupVSLine = view.findViewById(R.id.olqbank_chapter_group_v_sline);
			view.setTag(holder);
		}else{
			holder = (ChapterGroupHolder)view.getTag();
		}
		
		// The rest of this method takes its group data only from mChapterInfoList.
		holder.groupTitleTv.setText(mChapterInfoList.get(groupPosition).getName());
		
		holder.groupVSLine.setVisibility(View.GONE);
		
		// An expanded group turns its arrow by 90 degrees. A collapsed one sets it back to 0,
		// because a recycled view may still hold the rotation.
		if(is_expanded){
			holder.groupJiantouIv.setRotation(90);
		}else{
			holder.groupJiantouIv.setRotation(0);
			// A collapsed last group draws the bottom line because no children follow it; with a
			// single group it never shows, e.g. getGroupCount()==1 and position 0 skips it.
			if(getGroupCount()!=1 && groupPosition==getGroupCount()-1){
				holder.groupVSLine.setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}
	
	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when the data is replaced, so they are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mPaperList.get(groupPosition).get(childPosition);
	}
	
	class ChapterGroupHolder{
		TextView groupTitleTv;
		ImageView groupJiantouIv;
		View groupVSLine;
	}
	
	class ChapterChildHolder{
		TextView childTitleTv;
		View childVSLine;
	}

}
