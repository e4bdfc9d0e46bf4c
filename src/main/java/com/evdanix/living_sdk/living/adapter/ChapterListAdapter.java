package com.evdanix.living_sdk.living.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdanix.living_sdk.living.holder.ChapterHolder;

import java.util.List;

/** The replay outline: one ChapterHolder row per chapter. */
public class ChapterListAdapter<T> extends BaseAdapter {
    private final List<T> mDatas;
    private final Activity context;

    public ChapterListAdapter(List<T> datas, Activity context) {
        this.mDatas = datas;
        this.context = context;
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
        ChapterHolder<T> holder = convertView == null ? new ChapterHolder<T>(context) : (ChapterHolder<T>) convertView.getTag();
        holder.setData(getItem(position), getCount(), position, null);
        return holder.getRootView();
    }
}
