/*
 * Lists subjects by name in a simple list, reusing a one-TextView holder kept in each recycled
 * row's tag; list storage and context come from the BaseAdapter superclass.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.bean.SkuSubject;

import java.util.ArrayList;

public class OlqbankMenuPopSubjectAdapter extends BaseAdapter {
    
    public OlqbankMenuPopSubjectAdapter(Context context, ArrayList<SkuSubject> list){
        super(context, list); 
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectHolder holder=null;
        if (convertView==null) {
            holder=new SubjectHolder();
            // Inflated without a parent, so root layout params from the XML are not applied.
            convertView= View.inflate(mContext, R.layout.item_olqbank_menu_pop_subject, null);
            holder.tv_olqbank_subject = (TextView)convertView.findViewById(R.id.tv_olqbank_subject);
            convertView.setTag(holder);
        }else {
            holder=(SubjectHolder)convertView.getTag();
        }
        // Assumes every list element is a SkuSubject; another type would fail this cast.
        SkuSubject subject = (SkuSubject) list.get(position);
        holder.tv_olqbank_subject.setText(subject.getSubject_name());
        return convertView;
    }
    class SubjectHolder{
        TextView tv_olqbank_subject;
    }
    
}
