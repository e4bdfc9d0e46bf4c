/*
 * A RelativeLayout that steals a gesture from its children when a child sets a one-shot flag, and
 * then reports vertical finger movement to a DragListener. MyonTuch sets and clears the flag.
 * onInterceptTouchEvent uses it up, and onTouchEvent resets it on DOWN, UP and CANCEL while
 * turning MOVE events into deltas.
 */
package com.example.duia.olqbank.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyonTuch_layout extends RelativeLayout {
    /**
     * One-shot flag: the first intercept check that sees it true returns true and clears it.
     */
    private boolean onInterceptTouchEvent = false;
    /**
     * -1 marks "no baseline yet", so the first MOVE after a reset only records a position.
     */
    private int lastY = -1;
    /**
     * A no-op default, so onDrag can be called before any listener is set.
     */
    private DragListener dragListener=new DragListener() {
        @Override
        public void onDrag(int distanceY) { }
    };

    public MyonTuch_layout(Context context) {
        super(context);
    }

    public MyonTuch_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyonTuch_layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyonTuch_layout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnInterceptTouchEvent(boolean onInterceptTouchEvent) {
        this.onInterceptTouchEvent = onInterceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ev.getAction();
        boolean result;
        if (onInterceptTouchEvent == false) {
            Log.d("OlqbankBaseAnsFragment", "onInterceptTouchEvent = false");
            result = super.onInterceptTouchEvent(ev);
        } else {
            Log.d("OlqbankBaseAnsFragment", "onInterceptTouchEvent = true");
            // Super still runs so the base class sees the event, but its result is ignored and the
            // gesture is intercepted.
            super.onInterceptTouchEvent(ev);
            onInterceptTouchEvent = false;
            result = true;
        }
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        // UP, CANCEL and DOWN all end or start a gesture, so each clears the flag and the
        // baseline.
        if (event.getAction() == MotionEvent.ACTION_UP){
            onInterceptTouchEvent = false;
            lastY = -1;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL){
            onInterceptTouchEvent = false;
            lastY = -1;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onInterceptTouchEvent = false;
            lastY = -1;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if(lastY==-1){
                lastY = (int) event.getY();
            }else {
                // Reports the change since the last MOVE: from lastY 100 to y 130 gives
                // onDrag(30), and a positive value means the finger moved down. Both values are
                // cut to whole pixels.
                dragListener.onDrag((int) (event.getY()-lastY));
                lastY = (int) event.getY();
            }
            Log.d("OlqbankBaseAnsFragment", "MotionEvent.ACTION_MOVE = true and " + event.getY());
        }
        // The return value comes from RelativeLayout; the drag tracking does not change whether
        // the event counts as handled.
        return super.onTouchEvent(event);
    }

    public void setDragListener(DragListener dragListener){
        this.dragListener = dragListener;
    }

    public interface DragListener {
        void onDrag(int distanceY);
    }
}
