/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a list adapter whose rows
 * are made once (createView, createViewHolder) and bound by their holder.
 */
package com.gensee.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AbstractAdapter extends BaseAdapter {

    public abstract static class AbstractViewHolder {
        public abstract void init(int position);
    }

    protected abstract View createView();

    protected abstract AbstractViewHolder createViewHolder(View view);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = createView();
            view.setTag(createViewHolder(view));
        }
        ((AbstractViewHolder) view.getTag()).init(position);
        return view;
    }
}
