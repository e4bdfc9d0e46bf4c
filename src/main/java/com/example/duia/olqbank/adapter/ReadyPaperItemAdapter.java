/*
 * Adapter for the cells of one group's grid. Each cell is coloured by the map's ifDo value and
 * labelled either with its own posit or with the group's start number plus its index. The skin
 * type is read once at construction. Every bound cell with text adds one to the shared
 * Constants.pagerIndex.
 */
package com.example.duia.olqbank.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.ReadyPaperMap;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.example.olqbankbase.R;

import java.util.ArrayList;

public class ReadyPaperItemAdapter extends BaseAdapter {
	viewholder vh;
	int typei;
	int posi;
	int pifu=0;

	public ReadyPaperItemAdapter(Context context, ArrayList<ReadyPaperMap> list,int type,int posi) {
		super(context, list);
		this.typei=type;
		this.posi=posi;
		// Casts the context to Activity, so this adapter must be built with an Activity context or
		// construction throws ClassCastException.
		pifu=new SkinSettingManager((Activity) mContext).getSkinType();
	}

	@Override
	public View getView(int i, View view, ViewGroup paren) {
		if (view == null) {
			vh = new viewholder();
			view = View.inflate(mContext, R.layout.pop_paper_gvitem, null);
			vh.text = (TextView) view.findViewById(R.id.ready_gvtxt);
			vh.re=(RelativeLayout) view.findViewById(R.id.ready_rebg);
			view.setTag(vh);
		} else {
			vh = (viewholder) view.getTag();
		}
		ReadyPaperMap type=(ReadyPaperMap) list.get(i);
		// ifDo 1, 0 and -1 pick the right, wrong and not-done backgrounds. Any other value leaves
		// the background and text colour from the previous bind.
		if(type.getIfDo()==1){
			vh.re.setBackgroundResource(R.drawable.shape_olqbank_title_item_right_bg);
			vh.text.setTextColor(mContext.getResources().getColor(R.color.olqbank_daynight_group4));
		}else if(type.getIfDo()==0){
			vh.re.setBackgroundResource(R.drawable.shape_olqbank_title_item_wrong_bg);
			vh.text.setTextColor(mContext.getResources().getColor(R.color.olqbank_daynight_group4));
		}else if(type.getIfDo()==-1){
			vh.re.setBackgroundResource(R.drawable.shape_olqbank_title_item_not_bg);
			vh.text.setTextColor(mContext.getResources().getColor(R.color.olqbank_daynight_group1));
		}if (typei==2) {
			  vh.text.setText(""+(type.getPosit()+1));
	    	  view.setBackgroundResource(R.color.transparent);
		}else {
			vh.text.setText(""+(posi+i+1));
		}
		// Both label branches set non-empty text and i is never negative, so every bind reaches
		// the increment.
		if(vh.text.getText()!=null&&!vh.text.getText().equals("")&&i>=0){
			Constants.pagerIndex+=1;
		}

		return view;
	}
	class viewholder {
		TextView text;
		RelativeLayout re;
	}

}
