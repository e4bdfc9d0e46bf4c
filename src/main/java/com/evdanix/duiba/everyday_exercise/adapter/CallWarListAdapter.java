/*
 * Binds one row per opponent into a reused or fresh view. It loads the picture from its URL
 * through Fresco when present, else a bundled default picture, then sets the name. The row at
 * index selected gets the selected state and a coloured background. A selected of -1, as
 * CallWarMoreAdapter passes, marks no row.
 */
package com.evdanix.duiba.everyday_exercise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarList;
import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * One page of opponents: picture and name, the chosen one (selected) marked.
 */
public class CallWarListAdapter extends BaseAdapter {

    private final Context context;
    private final List<EveryPraticeCallWarList> list;
    /**
     * Fixed for the adapter's life; marking another row needs a new adapter.
     */
    private final int selected;

    public CallWarListAdapter(Context context, List<EveryPraticeCallWarList> list, int selected) {
        this.context = context;
        this.list = list;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EveryPraticeCallWarList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kjb_exe_item_callwar, parent, false);
        }
        EveryPraticeCallWarList war = list.get(position);
        SimpleDraweeView head = (SimpleDraweeView) convertView.findViewById(R.id.cw_item_head);
        // A null or empty picture URL falls back to the bundled user picture.
        if (war.getPic_url() != null && war.getPic_url().length() > 0) {
            head.setImageURI(FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(context, war.getPic_url(), "")));
        } else {
            head.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
        }
        TextView name = (TextView) convertView.findViewById(R.id.cw_item_name);
        name.setText(war.getUsername());
        convertView.setSelected(position == selected);
        // Colour 0 is fully transparent, so unselected rows lose any background a recycled view
        // had from being selected.
        convertView.setBackgroundColor(position == selected ? context.getResources().getColor(R.color.kjb_exe_yello_l) : 0);
        return convertView;
    }
}
