/*
 * Backs a sticky-header list with a replaceable list of VedioList items and leaves row views to
 * subclasses. Each item's parsed rightDate serves as its header ID and is rendered as a header
 * showing month, day and weekday.
 */
package com.evdanix.zhibo.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdanix.zhibo.R;
import com.evdanix.zhibo.bean.VedioList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The classes of a schedule list under a sticky header for each day ("12月16日 星期三"); the
 * subclass makes the rows.
 */
public abstract class ZhiBoListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    protected final Context context;
    protected List<VedioList> list;

    protected ZhiBoListAdapter(Context context, List<VedioList> list) {
        this.context = context;
        this.list = list;
    }

    public void update(List<VedioList> list) {
        // The reference is kept, not copied, so later changes to the caller's list show up on the
        // next redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    public void removeAll() {
        // A fresh empty list is swapped in, so the caller's list is left untouched.
        update(new ArrayList<VedioList>());
    }

    /** A row's button changed its class: the rows are bound again. */
    public void mNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public VedioList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; otherwise the header layout is inflated, and its root
        // must be a TextView for the cast to work.
        TextView header = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.zhibo_day_header, parent, false);
        // Locale.CHINA sets the month and weekday wording, while the date itself uses the device
        // time zone.
        header.setText(new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(new Date(getHeaderId(position))));
        return header;
    }

    /** The class's day (rightDate, epoch ms). */
    @Override
    public long getHeaderId(int position) {
        try {
            return Long.parseLong(list.get(position).getRightDate());
        } catch (NumberFormatException e) {
            // A null or non-numeric rightDate gives header ID 0, which renders as the epoch day.
            return 0;
        }
    }
}
