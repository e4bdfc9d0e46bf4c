package com.evdanix.duiba.everyday_exercise.adapter;

import android.content.Context;

import com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarList;

import java.util.List;

/**
 * The full list of opponents: the page grid's row, nothing marked.
 */
public class CallWarMoreAdapter extends CallWarListAdapter {

    public CallWarMoreAdapter(Context context, List<EveryPraticeCallWarList> list) {
        super(context, list, -1);
    }
}
