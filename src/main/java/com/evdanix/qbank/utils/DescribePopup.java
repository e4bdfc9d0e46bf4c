/*
 * Builds a small panel in code and drops it below a view: the text, then a right-aligned close
 * label. Tapping the label dismisses the popup and then runs the callback it was given.
 */
package com.evdanix.qbank.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A module's description shown once under a row of its list (the row's anchor view): the text and
 * "知道了", which closes it and tells onClose.
 */
public class DescribePopup {

    private final Context context;

    public DescribePopup(Context context) {
        this.context = context;
    }

    public void show(View anchor, String text, Runnable onClose) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFE5F9F4);
        // 12 dp turned into pixels by the screen density, e.g. 36 px at density 3; used around the
        // panel and above the close label.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xFF303133);
        content.addView(textView);
        TextView close = new TextView(context);
        close.setText("知道了");
        close.setTextColor(0xFF00C693);
        close.setGravity(Gravity.END);
        close.setPadding(0, padding, 0, 0);
        content.addView(close);
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent drawable as the popup's background.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        close.setOnClickListener(v -> {
            // Dismiss runs before onClose, so the callback sees the popup already gone; onClose
            // must not be null.
            popup.dismiss();
            onClose.run();
        });
        popup.showAsDropDown(anchor);
    }
}
