/*
 * An adapter that shows CategoryAppType items as single text rows, inflating kjb_lib_item_category
 * for a new row and setting its text to the category name.
 */
package com.evdanix.duiba.kjb_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;

import java.util.List;

/**
 * The category list: one row with each category's name.
 */
public class CategoryListAdapter extends ArrayAdapter<CategoryAppType> {

    private final Context context;

    public CategoryListAdapter(List<CategoryAppType> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text is reset, so all rows must come from
        // the same layout.
        if (convertView == null) {
            // The parent supplies layout params only; the list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.kjb_lib_item_category, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.kjb_item_category_tv)).setText(getItem(position).getCategory());
        return convertView;
    }
}
