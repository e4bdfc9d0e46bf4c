package com.evdanix.duiba.kjb_lib.adapter;

import android.content.Context;

import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;

import java.util.List;

/**
 * The categories one can post in, as cells of the send popup's grid: their names, as the category
 * list shows them.
 */
public class SendTopicAdalter extends CategoryListAdapter {

    public SendTopicAdalter(List<CategoryAppType> items, Context context) {
        super(items, context);
    }
}
