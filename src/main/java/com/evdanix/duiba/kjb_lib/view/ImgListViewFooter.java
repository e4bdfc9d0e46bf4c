/*
 * A footer row holding one centered text line in three states: normal shows the tap-to-load hint,
 * loading shows the loading text, and hide takes the text out of layout. The constructor builds
 * the text and starts in the normal state. The three methods can be called in any order, and
 * normal or loading undo an earlier hide because each sets visibility again.
 */
package com.evdanix.duiba.kjb_lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;

/**
 * The "more" row under a profile's topics: tap to load, loading while the page comes, gone when
 * there is no more.
 */
public class ImgListViewFooter extends LinearLayout {

    private final TextView hint;

    public ImgListViewFooter(Context context) {
        this(context, null);
    }

    public ImgListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        hint = new TextView(context);
        // 12 dp of vertical padding turned into pixels through the screen density, e.g. 36 px at
        // density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        hint.setPadding(0, padding, 0, padding);
        addView(hint);
        normal();
    }

    public void normal() {
        hint.setVisibility(VISIBLE);
        hint.setText(R.string.kjb_lib_xlistview_footer_hint_normal);
    }

    public void loading() {
        hint.setVisibility(VISIBLE);
        hint.setText(R.string.kjb_lib_xlistview_header_hint_loading);
    }

    public void hide() {
        hint.setVisibility(GONE);
    }
}
