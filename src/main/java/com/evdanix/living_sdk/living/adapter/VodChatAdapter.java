package com.evdanix.living_sdk.living.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdanix.living_sdk.living.holder.VodChatHolder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/** The replay chat: one VodChatHolder row per message of mDatas. */
public class VodChatAdapter<T> extends BaseAdapter {
    public List<T> mDatas;
    private final Activity context;

    public VodChatAdapter(PullToRefreshListView listView, List<T> datas, Activity context) {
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
        VodChatHolder<T> holder = convertView == null ? new VodChatHolder<T>(context) : (VodChatHolder<T>) convertView.getTag();
        holder.setData(getItem(position), getCount(), position, null);
        return holder.getRootView();
    }
}
