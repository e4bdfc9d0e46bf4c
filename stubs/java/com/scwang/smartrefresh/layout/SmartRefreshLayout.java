/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a frame
 * around one scrolling view. Dragging down while that view is at its top pulls a header in; let go
 * past the header's height it refreshes: the header says so and the listener is told, until
 * finishRefresh().
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Only pulling down to refresh is handled in this stub, while the real SmartRefreshLayout can also
 * pull up at the bottom to load more.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = Math.round(60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xFF909399);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    /** The scrolling view: the child that is not the header. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean contentAtTop() {
        View content = content();
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() - downY > touchSlop && contentAtTop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pulled = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return contentAtTop();
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && pulled > 0) {
                    dragging = true;
                    showHeader(pulled >= headerHeight ? "释放立即刷新" : "下拉可以刷新", pulled);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && !refreshing && pulled >= headerHeight) {
                    refreshing = true;
                    showHeader("正在刷新...", headerHeight);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (!refreshing) {
                    hideHeader();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    hideHeader();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void showHeader(String text, float offset) {
        header.setText(text);
        header.setVisibility(VISIBLE);
        View content = content();
        if (content != null) {
            // The content stops at the header's height in this stub, while the real layout lets a
            // pull go on past it with growing resistance.
            content.setTranslationY(Math.min(offset, headerHeight));
        }
    }

    private void hideHeader() {
        header.setVisibility(GONE);
        View content = content();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        // The header vanishes and the content jumps back at once in this stub, while the real
        // layout animates them closed.
        hideHeader();
        return this;
    }
}
