/*
 * Supplies RecommendHolder rows to HolderListAdapter and hands each row the RCDataListener through
 * otherData. The base adapter passes that listener to setData beside the item, count and position.
 */
package com.evdanix.living_sdk.living.adapter;

import android.app.Activity;

import com.evdanix.living_sdk.living.holder.BaseHolder;
import com.evdanix.living_sdk.living.holder.RecommendHolder;
import com.evdanix.living_sdk.living.ui.vod.recommend.RecommendContract;

import java.util.List;

/** The recommended lessons: one RecommendHolder row each, which switches the lesson through the listener. */
public class RecomentAdapter<T> extends HolderListAdapter<T> {
    /**
     * One listener shared by every row; a null is passed through unchecked.
     */
    private final RecommendContract.RCDataListener listener;

    public RecomentAdapter(List<T> datas, Activity context, RecommendContract.RCDataListener listener) {
        super(datas, context);
        this.listener = listener;
    }

    @Override
    protected BaseHolder<Object> newHolder() {
        return new RecommendHolder<Object>(context);
    }

    @Override
    protected Object otherData() {
        // Overrides the default null, so each row receives the listener on every bind.
        return listener;
    }
}
