/*
 * A PagerSlidingTabStrip subclass that adds nothing of its own: both constructors pass straight to
 * the library strip, so all tab behavior is the library's.
 */
package com.evdanix.duiba.kjb_lib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.astuetz.PagerSlidingTabStrip;

/**
 * The forum home's category tabs.
 */
public class KjbPagerSlidingTabStrip extends PagerSlidingTabStrip {

    public KjbPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public KjbPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
