package com.evdanix.living_sdk.living.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdanix.living_sdk.living.holder.RecommendHolder;
import com.evdanix.living_sdk.living.ui.vod.recommend.RecommendContract;

import java.util.List;

/** The recommended lessons: one RecommendHolder row each, which switches the lesson through the listener. */
public class RecomentAdapter<T> extends BaseAdapter {
    private final List<T> mDatas;
    private final Activity context;
    private final RecommendContract.RCDataListener listener;

    public RecomentAdapter(List<T> datas, Activity context, RecommendContract.RCDataListener listener) {
        this.mDatas = datas;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendHolder<Object> holder = convertView == null ? new RecommendHolder<Object>(context) : (RecommendHolder<Object>) convertView.getTag();
        holder.setData(getItem(position), getCount(), position, listener);
        return holder.getRootView();
    }
}
