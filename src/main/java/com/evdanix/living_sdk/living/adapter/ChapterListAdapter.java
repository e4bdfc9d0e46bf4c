/*
 * An adapter that only supplies the row type: HolderListAdapter fills each row, every new row is a
 * ChapterHolder built with the activity, and rows get no extra data.
 */
package com.evdanix.living_sdk.living.adapter;

import android.app.Activity;

import com.evdanix.living_sdk.living.holder.BaseHolder;
import com.evdanix.living_sdk.living.holder.ChapterHolder;

import java.util.List;

/** The replay outline: one ChapterHolder row per chapter. */
public class ChapterListAdapter<T> extends HolderListAdapter<T> {

    public ChapterListAdapter(List<T> datas, Activity context) {
        super(datas, context);
    }

    @Override
    protected BaseHolder<Object> newHolder() {
        return new ChapterHolder<Object>(context);
    }
}
