/*
 * An ImageView that takes every touch on itself and uses its gestures to tell its parent whether
 * to intercept. DOWN and CANCEL set the parent's one-shot intercept flag, and UP clears it. Its
 * parent must be a MyonTuch_layout, or the cast in onTouch throws.
 */
package com.example.duia.olqbank.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MyonTuch extends ImageView implements View.OnTouchListener {

    public MyonTuch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public MyonTuch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
    }

    public MyonTuch(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyonTuch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        motionEvent.getAction();
        // CANCEL arrives when the parent takes the gesture; setting the flag again keeps the
        // parent in intercept mode until it sees UP.
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            ((MyonTuch_layout) getParent()).setOnInterceptTouchEvent(true);
        }
        // Setting the flag on DOWN lets the parent's next intercept check, on the following MOVE,
        // claim the rest of the gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ((MyonTuch_layout) getParent()).setOnInterceptTouchEvent(true);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            ((MyonTuch_layout) getParent()).setOnInterceptTouchEvent(false);
        }
        // Returning true for every action keeps this view the touch target, so later events pass
        // through the parent's onInterceptTouchEvent.
        return true;
    }
}
