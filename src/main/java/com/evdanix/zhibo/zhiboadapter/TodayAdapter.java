package com.evdanix.zhibo.zhiboadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evdanix.zhibo.base.ZhiBoListAdapter;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.zhibo.today.TodayContract;
import com.evdanix.zhibo.zhiboadapter.itemview.TodayItemView;
import com.evdanix.zhibo.zhiboadapter.itemview.TodayItemView_;

import java.util.List;

/**
 * Today's classes, one row each (TodayItemView), under the day's header. A row's button opens the
 * live room or the replay through the Today view.
 */
public class TodayAdapter extends ZhiBoListAdapter implements TodayItemView.AdapterControl {

    private final TodayContract.View todayView;
    private TodayItemView.OnStateClickListener onStateClickListener;

    public TodayAdapter(Context context, List<VedioList> list, TodayContract.View todayView) {
        super(context, list);
        this.todayView = todayView;
    }

    public void setOnStateClickListener(TodayItemView.OnStateClickListener onStateClickListener) {
        this.onStateClickListener = onStateClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row binds into the list it was built with, so rows of an earlier list are not reused.
        TodayItemView row = convertView != null && convertView.getTag() == list
                ? (TodayItemView) convertView : TodayItemView_.build(context, list, this, todayView);
        row.setTag(list);
        row.setOnStateClickListener(onStateClickListener);
        row.bind(position);
        return row;
    }
}
