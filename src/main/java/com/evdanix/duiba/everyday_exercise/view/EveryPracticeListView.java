/*
 * A plain subclass of the library's XListView that adds no behaviour; its two constructors pass
 * straight through, so it can be built in code or inflated from XML.
 */
package com.evdanix.duiba.everyday_exercise.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evdanix.duiba.kjb_lib.view.xListView.XListView;

/**
 * The daily-exercise home's pull-to-refresh list: the forum's XListView.
 */
public class EveryPracticeListView extends XListView {

    public EveryPracticeListView(Context context) {
        super(context);
    }

    public EveryPracticeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
