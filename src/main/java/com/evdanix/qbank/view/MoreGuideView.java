/*
 * At most one PopupWindow is kept in popup. updateVisibility builds a new menu whenever none is
 * showing, and item wires each row to close that popup before running its action. The activity
 * passed in must be a QbankWrongTopicSetActivity, because its methods are bound as the row
 * actions.
 */
package com.evdanix.qbank.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdanix.qbank.ui.wrongset.QbankWrongTopicSetActivity;

/**
 * The wrong set's "more" menu under its button: clearing the set and, when offered, exporting
 * wrong questions (the screen's showClearConfirmDialog and startExport). A tap on the button opens
 * it, the next closes it.
 */
public class MoreGuideView {

    private final Activity activity;
    private PopupWindow popup;

    public MoreGuideView(Activity activity) {
        this.activity = activity;
    }

    public void updateVisibility(View anchor, boolean showExport) {
        // A call while the menu is open only closes it. The popup is focusable and has a
        // background, so a tap outside also closes it, and the next call then builds a fresh menu.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        QbankWrongTopicSetActivity screen = (QbankWrongTopicSetActivity) activity;
        item(menu, "清空错题", screen::showClearConfirmDialog);
        if (showExport) {
            item(menu, "导出错题", screen::startExport);
        }
        popup.showAsDropDown(anchor);
    }

    private void item(LinearLayout menu, String text, Runnable action) {
        TextView item = new TextView(activity);
        // 12 dp vertical and 24 dp horizontal padding: at density 2, that is 24 and 48 px.
        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setText(text);
        item.setTextColor(0xFF303133);
        item.setOnClickListener(v -> {
            popup.dismiss();
            action.run();
        });
        menu.addView(item);
    }
}
