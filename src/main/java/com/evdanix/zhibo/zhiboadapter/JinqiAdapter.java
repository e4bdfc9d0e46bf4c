package com.evdanix.zhibo.zhiboadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evdanix.zhibo.base.ZhiBoListAdapter;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.zhiboadapter.itemview.JinqiItemView;
import com.evdanix.zhibo.zhiboadapter.itemview.JinqiItemView_;

import java.util.List;

/**
 * The upcoming classes, one row each (JinqiItemView), under the header of their day.
 */
public class JinqiAdapter extends ZhiBoListAdapter implements JinqiItemView.AdapterControl {

    public JinqiAdapter(Context context, List<VedioList> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row binds into the list it was built with, so rows of an earlier list are not reused.
        JinqiItemView row = convertView != null && convertView.getTag() == list
                ? (JinqiItemView) convertView : JinqiItemView_.build(context, list, this);
        row.setTag(list);
        row.bind(position);
        return row;
    }
}
