/*
 * Infers keyboard state from height changes at an unchanged width. The first sizing (old height 0)
 * records the height as maxHeight and reports INIT. After that, a height below three quarters of
 * maxHeight reports SHOW, a climb back across that line reports HIDE, and any other change only
 * raises maxHeight.
 */
package com.evdanix.living_sdk.living.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The screen's root: tells its listener when the soft keyboard opens or closes, seen as a large
 * change of its own height.
 */
public class InputMethodLayout_living extends RelativeLayout {
    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_INIT = -1;

    public interface onKeyboardsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    private onKeyboardsChangeListener listener;
    private int maxHeight;

    public InputMethodLayout_living(Context context) {
        super(context);
    }

    public InputMethodLayout_living(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkeyboarddStateListener(onKeyboardsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null) {
            return;
        }
        if (oldh == 0) {
            maxHeight = h;
            listener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
        } else if (oldw == w && h < maxHeight - maxHeight / 4) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        } else if (oldw == w && h >= maxHeight - maxHeight / 4 && oldh < maxHeight - maxHeight / 4) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        } else {
            // A width change also lands here, so no state is reported for it.
            maxHeight = Math.max(maxHeight, h);
        }
    }
}
