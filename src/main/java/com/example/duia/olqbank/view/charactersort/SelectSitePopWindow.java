/*
 * Builds a full-screen, focusable popup that lists regions read from a string array resource. Each
 * entry is split at "|" into an id and a name. The names fill the ListView, and the parallel sites
 * list keeps both parts, so getAddressName can map a clicked row back to its entry. Row clicks go
 * to the item listener, and the back and close views share the one click listener.
 */
package com.example.duia.olqbank.view.charactersort;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.duia.olqbank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The region choice of the local civil-service exam: the regions (id and name, res/values
 * olqbank_sites) in a list; back and close go to the click listener, a row to the item listener.
 */
public class SelectSitePopWindow extends PopupWindow {
    /**
     * Filled only in the constructor and in the same order as the adapter's names, so one list
     * position indexes both.
     */
    private final List<AddressName> sites = new ArrayList<AddressName>();

    public SelectSitePopWindow(Context context, View.OnClickListener onClick, AdapterView.OnItemClickListener onItemClick) {
        super(context);
        View view = View.inflate(context, R.layout.olqbank_pop_select_site, null);
        List<String> names = new ArrayList<String>();
        for (String site : context.getResources().getStringArray(R.array.olqbank_sites)) {
            // split takes a regex, so the pipe is escaped. Each entry needs at least one "|", and
            // text after a second one is dropped: "a|b|c" gives id a and name b.
            String[] idName = site.split("\\|");
            sites.add(new AddressName(idName[0], idName[1]));
            names.add(idName[1]);
        }
        ListView list = (ListView) view.findViewById(R.id.lv_selectsite);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(onItemClick);
        view.findViewById(R.id.fl_back_selectsite).setOnClickListener(onClick);
        view.findViewById(R.id.fl_close_selectsite).setOnClickListener(onClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup, not the activity beneath it, receives key input such as back.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }

    /**
     * position is the row position passed to the item listener; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public AddressName getAddressName(int position) {
        return sites.get(position);
    }

    /** A region: its id (the papers' area) and name. */
    public static class AddressName {
        private final String id;
        private final String name;

        AddressName(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
