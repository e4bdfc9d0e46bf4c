/*
 * Outer list of question groups: each ReadyPaper row shows a title and a GridView of numbered
 * cells. The cells come from CardPaperItemAdapter when is_card is set, otherwise from
 * ReadyPaperItemAdapter. getView computes each group's starting number so cell numbers run on
 * across groups. A cell click reads the number back from the cell's text and passes it, minus one,
 * to the setViewagerB callback.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.ReadyPaper;
import com.example.duia.olqbank.bean.TypeCodeSort;
import com.example.olqbankbase.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadyPaperAdapter extends BaseAdapter {
	
	/**
	 * Must be set through setChangeVpB before any cell is clicked, because the click handler calls
	 * it unconditionally.
	 */
	setViewagerB sv;
	public void setChangeVpB(setViewagerB sv){
		this.sv=sv;
	}

	/**
	 * Overwritten with the current row's group on every getView call.
	 */
	ReadyPaper hash=new ReadyPaper();
	int j;
	int position;
	HashMap<Integer, String> map;
	boolean  is_card;
	int type;

	public ReadyPaperAdapter(Context context, ArrayList<ReadyPaper> list,int type,boolean is_card) {
		super(context, list);
		Log.e("长度", "" + list.size());
		this.type=type;
		this.is_card=is_card;
	}


	@Override
	public View getView(int i, View view, ViewGroup parent) {
		viewholder vh;
		j = i;
		if (view == null) {
			vh = new viewholder();
			view = View.inflate(mContext, R.layout.pop_paper_item, null);
			vh.l1 = view.findViewById(R.id.ready_gv_l1);
			vh.text = (TextView) view.findViewById(R.id.ready_gv_title);
			vh.textParams = vh.text.getLayoutParams();
			vh.background = view.getBackground();
			vh.gv = (GridView) view.findViewById(R.id.ready_gird);
			view.setTag(vh);
		} else {
			vh = (viewholder) view.getTag();
		}
		hash = (ReadyPaper) list.get(i);
		// The first group hides the l1 view; INVISIBLE keeps its space in the layout.
		if (i == 0) {
			vh.l1.setVisibility(View.INVISIBLE);
		} else {
			vh.l1.setVisibility(View.VISIBLE);
		}
		// Typecode 20 collapses and hides the title and clears the background. Other codes restore
		// the layout params and background saved at inflate time, so a recycled view reverts from
		// the collapsed state.
		if (hash.getTypecode()==20) {
			RelativeLayout.LayoutParams rel=new RelativeLayout.LayoutParams(0, 35);
			vh.text.setText("  ");
			vh.text.setLayoutParams(rel);
			vh.text.setVisibility(View.GONE);
			view.setBackgroundResource(R.color.transparent);
		}else{
			vh.text.setLayoutParams(vh.textParams);
			vh.text.setVisibility(View.VISIBLE);
			view.setBackgroundDrawable(vh.background);
			// The title comes from the entry whose typeValue equals this group's typecode. If none
			// matches, the text keeps whatever the recycled view held.
			ArrayList<TypeCodeSort> sort=new Constants().addTitleCode(mContext);
			for (int h = 0; h < sort.size(); h++) {
				if(sort.get(h).getTypeValue()==hash.getTypecode()){
					vh.text.setText(""+sort.get(h).getName());
				}
			}
		}
		// Static counter shared with ReadyPaperItemAdapter, which adds one for each cell it binds
		// with text.
		Constants.pagerIndex -= 2;
		position=0;
		// The start value equals the cell count of all earlier groups, and the item adapters show
		// cell k as start + k + 1, so the first question shows 1. With groups of 5 and 3, row 2
		// gets 4 + 1 = 5 and its first cell shows 6.
		for (int j = 0; j < i; j++) {
			ReadyPaper rd=(ReadyPaper) list.get(j);
			position+=rd.getArr().size()-1;
		}
		position+=i;
		if (is_card) {
			CardPaperItemAdapter ada = new CardPaperItemAdapter(mContext,hash.getArr(),type,position);
			vh.gv.setAdapter(ada);
		}else{
			ReadyPaperItemAdapter ada = new ReadyPaperItemAdapter(mContext,hash.getArr(),type,position);
			vh.gv.setAdapter(ada);
		}
		vh.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ViewGroup vg=(ViewGroup) view;
				RelativeLayout tv=(RelativeLayout)vg.getChildAt(0);
				ViewGroup vg1=tv;
				TextView tv1=(TextView)vg1.getChildAt(0);
				// Relies on the cell layout nesting: the first child is a RelativeLayout whose
				// first child is the number TextView. Subtracting one turns the shown 1-based
				// number into a 0-based index.
				int in=Integer.parseInt(tv1.getText().toString());
				sv.changeIndex(in-1);
				
			}
		});
		return view;
	}

	class viewholder {
		View l1;
		TextView text;
		GridView gv;
		ViewGroup.LayoutParams textParams;
		Drawable background;
	}
	public interface setViewagerB{
		void changeIndex(int index);
	}
	

}
