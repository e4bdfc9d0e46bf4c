/*
 * A RelativeLayout that forwards each size change to one optional listener, after the normal
 * layout bookkeeping, with the new and old width and height. It does not decide what caused the
 * change; the listener compares the values itself.
 */
package com.evdanix.duiba.kjb_lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that tells its listener when its size changes, as when the soft keyboard opens or
 * closes.
 */
public class SoftKeyboardHightRelativeLayout extends RelativeLayout {

    private OnResizeListener onResizeListener;

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    public SoftKeyboardHightRelativeLayout(Context context) {
        super(context);
    }

    public SoftKeyboardHightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onResizeListener != null) {
            onResizeListener.OnResize(w, h, oldw, oldh);
        }
    }
}
