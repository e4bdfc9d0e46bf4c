package com.evdanix.tool_core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdanix.tool_core.R;

/**
 * A frame around content that can show, in the content's place, that there is nothing to show.
 */
public class ProgressFrameLayout extends FrameLayout {

    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hides the content and shows the text (in the view text_title). */
    public void showEmpty(String text) {
        TextView empty = findViewById(R.id.text_title);
        if (empty == null) {
            empty = new TextView(getContext());
            empty.setId(R.id.text_title);
            empty.setGravity(Gravity.CENTER);
            addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == empty ? VISIBLE : GONE);
        }
        empty.setText(text);
    }
}
