package com.example.duia.olqbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The answer screen's progress bar: it shows the question reached and cannot be dragged.
 */
public class BanSlidingSeekBar extends SeekBar {

    public BanSlidingSeekBar(Context context) {
        super(context);
    }

    public BanSlidingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
