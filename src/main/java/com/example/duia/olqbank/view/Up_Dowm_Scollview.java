package com.example.duia.olqbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that tells which way it scrolls: UP (16) when the reader goes back up, DOWN (32)
 * when the reader reads on.
 */
public class Up_Dowm_Scollview extends ScrollView {

    public static final int UP = 16;
    public static final int DOWN = 32;

    public interface ScrollListener {
        void scrollOritention(int oritention);
    }

    private ScrollListener scrollListener;

    public Up_Dowm_Scollview(Context context) {
        super(context);
    }

    public Up_Dowm_Scollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null && t != oldt) {
            scrollListener.scrollOritention(t < oldt ? UP : DOWN);
        }
    }
}
