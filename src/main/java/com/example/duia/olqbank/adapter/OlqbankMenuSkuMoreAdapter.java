/*
 * Lists SKUs by name and highlights the one whose code matches the SKU code in the cached version.
 * Matched rows get a pressed arrow and a different text colour. Rows are recycled through a holder
 * in the view tag.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.SkuSubject;

import java.util.ArrayList;

public class OlqbankMenuSkuMoreAdapter extends BaseAdapter {

    public OlqbankMenuSkuMoreAdapter(Context context, ArrayList<SkuSubject> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectHolder holder=null;
        if (convertView==null) {
            holder=new SubjectHolder();
            convertView= View.inflate(mContext, R.layout.item_olqbank_child_subject, null);
            holder.tv_menu_subject = (TextView)convertView.findViewById(R.id.tv_menu_subject);
            holder.tv_menu_subject_jiantou = (ImageView)convertView.findViewById(R.id.tv_menu_subject_jiantou);
            convertView.setTag(holder);
        }else {
            holder=(SubjectHolder)convertView.getTag();
        }
        SkuSubject subject = (SkuSubject) list.get(position);
        holder.tv_menu_subject.setText(subject.getSku_name());
        // Read on every bind, so a change to the cached version shows up on the next redraw.
        int skuCode = Cache.getVersion().getSkuCode();

        // Both branches set colour and icon, so a recycled row never keeps the highlight from a
        // different SKU.
        if (subject.getSku()==skuCode) {
            holder.tv_menu_subject.setTextColor(mContext.getResources().getColor(R.color.qbank_color14));
            holder.tv_menu_subject_jiantou.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xiangyoujiantoupressed));
        } else {
            holder.tv_menu_subject.setTextColor(mContext.getResources().getColor(R.color.qbank_color13));
            holder.tv_menu_subject_jiantou.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xiangyoujiantou));
        }
        return convertView;
    }
    
    class SubjectHolder{
        TextView tv_menu_subject;
        ImageView tv_menu_subject_jiantou;
    }

}
