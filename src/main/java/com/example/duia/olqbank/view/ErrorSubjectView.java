/*
 * A horizontal scroll row that keeps a second panel off its right edge and snaps fully open or
 * closed when the finger lifts. Its only child must be a LinearLayout with at least two children:
 * the first is stretched to the row's width, and the second's measured width sets how far the row
 * opens. openItem and closeItem scroll smoothly, update the open flag and notify the listener, and
 * lockItem closes the row and then blocks touch.
 */
package com.example.duia.olqbank.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 侧滑删除控件
 */
@SuppressLint("NewApi")
public class ErrorSubjectView extends HorizontalScrollView {
    View child1;
    boolean isItem = false; // 是否处于打开状态
    boolean isLock = false; // 是否锁住试题
    int mExWidth = 0; // 第二部分的宽度
    private OnItemOpenCloseListener mOnItemOpenCloseListener;

    public ErrorSubjectView(Context context) {
        super(context);

        // Over-scroll glow and the scrollbar are turned off and the viewport is filled, so even
        // short content spans the view; the other two constructors repeat these settings.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);

        setFillViewport(true);
    }

    public ErrorSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);


        setFillViewport(true);
    }

    public ErrorSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);

        setFillViewport(true);
    }


    /**
     * 设置滑动监听
     *
     * @param onItemOpenCloseListener
     */
    public void setOnItemOpenCloseListener(OnItemOpenCloseListener onItemOpenCloseListener) {
        this.mOnItemOpenCloseListener = onItemOpenCloseListener;
    }

    public interface OnItemOpenCloseListener {
        void onSwitch(View view, boolean open);
    }

    /**
     * 设置是否锁住试题
     *
     * @param isLock <p>
     *               true 锁住，试题不能滑动
     *               <p>
     *               false 解锁，试题能滑动
     */
    public void lockItem(boolean isLock) {
        // 如果布局是设置为锁住，则需要先关闭已经打开的item
        closeItem();
        // Because closeItem runs on every call, unlocking also scrolls the row shut and reports
        // onSwitch(view, false) to the listener.
        this.isLock = isLock;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 第一部分宽度与控件宽度一致
        LinearLayout ll = (LinearLayout) getChildAt(0);
        View view1 = ll.getChildAt(0);
        ViewGroup.LayoutParams lp1 = view1.getLayoutParams();
        // getMeasuredWidth still holds the previous pass's result here, because super.onMeasure
        // runs afterwards; the new size takes effect on the next pass.
        lp1.width = getMeasuredWidth();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Read after super.onMeasure so the panel's fresh measured width is used; this width is
        // also the scroll position of the open state.
        mExWidth = ll.getChildAt(1).getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public boolean isOpen() {
        return isItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isLock) {
            // Returning false while locked leaves the gesture unconsumed, so the row does not
            // scroll.
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                int scrollX = getScrollX();
                // Opening needs less drag than staying open: with a 200-pixel panel, a closed row
                // opens once scrolled past 50, while an open row closes only when pulled back
                // below 100.
                if (isItem) {
                    if (scrollX < mExWidth / 2) {
                        closeItem();
                    } else {
                        openItem();
                    }
                } else {
                    if (scrollX > mExWidth / 4) {
                        openItem();
                    } else {
                        closeItem();
                    }
                }
                // Returning before super.onTouchEvent skips the scroll view's own handling of the
                // release, leaving only the snap scroll.
                return true;

        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void openItem() {
        isItem = true;
        smoothScrollTo(mExWidth, getScrollY());
        if (mOnItemOpenCloseListener != null) {
            mOnItemOpenCloseListener.onSwitch(this, true);
        }
    }

    public void closeItem() {
        isItem = false;
        smoothScrollTo(0, getScrollY());
        if (mOnItemOpenCloseListener != null) {
            mOnItemOpenCloseListener.onSwitch(this, false);
        }
    }
}
