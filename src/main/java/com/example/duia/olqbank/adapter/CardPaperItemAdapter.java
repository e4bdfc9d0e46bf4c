/*
 * Binds answer-sheet cells for a paper, one per ReadyPaperMap. Each cell is colored by whether its
 * question was answered right, wrong or not at all, and labelled with a question number. The
 * constructor reads the skin type once into pifu. Type 2 labels cells with each item's own posit;
 * any other type numbers them from the offset passed as position. Each bind that leaves a
 * non-empty label increments the shared Constants.pagerIndex.
 */
package com.example.duia.olqbank.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.ReadyPaperMap;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.example.olqbankbase.R;

import java.util.ArrayList;

/**
 * 答题卡viewpager的适配器
 */
public class CardPaperItemAdapter extends BaseAdapter {
    /**
     * Holder of the cell bound most recently; getView overwrites it on every call.
     */
    viewholder vh;
    /**
     * typei selects the labelling mode, and posi is an offset added to the cell index.
     */
    int typei;
    int posi;
    int pifu=0;

    public CardPaperItemAdapter(Context context, ArrayList<ReadyPaperMap> list, int type,
                                int position) {
        super(context, list);
        typei = type;
        posi = position;
        // The cast requires the context to be an Activity.
        SkinSettingManager manager=new SkinSettingManager((Activity)mContext);
        pifu=manager.getSkinType();
        Log.e("长度",list.size()+"");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            vh = new viewholder();
            convertView = View.inflate(mContext, R.layout.pop_paper_gvitem, null);
            vh.text = (TextView) convertView.findViewById(R.id.ready_gvtxt);
            vh.re = (RelativeLayout) convertView.findViewById(R.id.ready_rebg);
            convertView.setTag(vh);
        } else {
            vh = (viewholder) convertView.getTag();
        }

        ReadyPaperMap readyPaperMap = (ReadyPaperMap) list.get(position);
        // An ifDo value other than 1, 0 or -1 leaves a recycled cell's previous background and
        // text color in place.
        if (readyPaperMap.getIfDo() == 1) {//答对
            vh.re.setBackgroundResource(R.drawable.shape_olqbank_title_item_right_bg);
            vh.text.setTextColor(mContext.getResources().getColor(R.color.olqbank_daynight_group4));
        } else if (readyPaperMap.getIfDo() == 0) {//答错
            vh.re.setBackgroundResource(R.drawable.shape_olqbank_title_item_nomark_bg);
            vh.text.setTextColor(mContext.getResources().getColor(R.color.olqbank_daynight_group4));
        } else if (readyPaperMap.getIfDo() == -1) {//没做
            vh.re.setBackgroundResource(R.drawable.shape_olqbank_title_item_not_bg);
            vh.text.setTextColor(mContext.getResources().getColor(R.color.olqbank_daynight_group1));
        }
        if (typei == 2) {//typei为2时显示题目自身的序号
            vh.text.setText((readyPaperMap.getPosit() + 1) + "");
            convertView.setBackgroundResource(R.color.transparent);
        } else {
            // For example, posi 20 and position 3 give the label "24".
            vh.text.setText((posi + position + 1) +
                    "");
        }
        // Both labelling branches set a number, so pagerIndex rises on each call, including
        // rebinds of the same cell while scrolling.
        if ((vh.text.getText() != null) && (!vh.text.getText().equals("")) && position >= 0) {
            Constants.pagerIndex++;

        }
        return convertView;
    }

    class viewholder {
        TextView text;
        RelativeLayout re;

    }
}
