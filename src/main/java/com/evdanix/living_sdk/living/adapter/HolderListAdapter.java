package com.evdanix.living_sdk.living.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdanix.living_sdk.living.holder.BaseHolder;

import java.util.List;

/** A list whose rows are each drawn by a BaseHolder that the subclass makes. */
abstract class HolderListAdapter<T> extends BaseAdapter {
    public List<T> mDatas;
    protected final Activity context;

    HolderListAdapter(List<T> datas, Activity context) {
        this.mDatas = datas;
        this.context = context;
    }

    /** A new row. */
    protected abstract BaseHolder<Object> newHolder();

    /** What each row is given beside its item (none by default). */
    protected Object otherData() {
        return null;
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
        BaseHolder<Object> holder = convertView == null ? newHolder() : (BaseHolder<Object>) convertView.getTag();
        holder.setData(getItem(position), getCount(), position, otherData());
        return holder.getRootView();
    }
}
