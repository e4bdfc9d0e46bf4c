/*
 * Passes each scroll change of this ScrollView, the new and old left and top offsets, to one
 * callback; a later callback replaces the earlier one.
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its callback each scroll change. */
public class ScrollListenerScrollView extends ScrollView {
    private OnScrollChangedCallback callback;

    public ScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            // Runs after the ScrollView has handled the change; with no callback set, nothing is
            // passed on.
            callback.OnScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedCallback {
        void OnScrollChanged(int l, int t, int oldl, int oldt);
    }
}
