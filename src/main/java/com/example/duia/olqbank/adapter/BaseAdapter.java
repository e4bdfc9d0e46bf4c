package com.example.duia.olqbank.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Base of the question bank's list adapters: the context and the items, one row each.
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {

    protected Context mContext;
    protected ArrayList list;

    public BaseAdapter(Context context, ArrayList list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
