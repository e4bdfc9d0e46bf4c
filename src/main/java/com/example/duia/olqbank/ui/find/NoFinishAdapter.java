/*
 * Lists unfinished papers from five lists the caller builds in step, one entry per paper at the
 * same index. The row count comes from userPapers. Each row shows the type, the name and done over
 * total, so 7 of 20 answered reads "7/20".
 */
package com.example.duia.olqbank.ui.find;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.bean.Userpaper;

import java.util.List;

/** The unfinished papers: each one's type, name and answered/total count. */
public class NoFinishAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Every other list must have at least as many entries as this one, or getView runs past its
     * end.
     */
    private final List<Userpaper> userPapers;
    private final List<String> types;
    private final List<String> names;
    private final List<Integer> totals;
    private final List<Integer> done;

    public NoFinishAdapter(Context context, List<Userpaper> userPapers, List<String> types, List<String> names,
                           List<Integer> totals, List<Integer> done) {
        this.context = context;
        this.userPapers = userPapers;
        this.types = types;
        this.names = names;
        this.totals = totals;
        this.done = done;
    }

    @Override
    public int getCount() {
        return userPapers.size();
    }

    @Override
    public Object getItem(int position) {
        return userPapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its three texts are rewritten.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.olqbank_item_no_finish, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_nofinish_type)).setText(types.get(position));
        ((TextView) convertView.findViewById(R.id.tv_nofinish_name)).setText(names.get(position));
        ((TextView) convertView.findViewById(R.id.tv_nofinish_count)).setText(done.get(position) + "/" + totals.get(position));
        return convertView;
    }
}
