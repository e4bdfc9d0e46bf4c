/*
 * Keeps a ViewPager from paging on swipes while a flag is set, by refusing both to intercept and
 * to handle touch events.
 */
package com.evdanix.qbank.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose pages the user cannot swipe while setNoScroll(true) (the wrong set during an export). */
public class QbankNoScrollViewPager extends ViewPager {

    private boolean noScroll;

    public QbankNoScrollViewPager(Context context) {
        super(context);
    }

    public QbankNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While noScroll is set the pager never takes a gesture away from its children, so they
        // still receive taps.
        return !noScroll && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !noScroll && super.onTouchEvent(event);
    }
}
