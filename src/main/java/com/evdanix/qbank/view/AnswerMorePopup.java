package com.evdanix.qbank.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdanix.qbank.bean.answer.TitleEntity;

/**
 * The answer screen's more menu under its button: the text size of the questions (small,
 * standard, large), the chosen one marked; a choice applies at once and closes the menu.
 */
public class AnswerMorePopup {

    private static final String[] SIZES = {"小", "标准", "大"};

    private final Activity activity;

    public AnswerMorePopup(Activity activity) {
        this.activity = activity;
    }

    /** Shows the menu for the page's question; option is the text size chosen. */
    public void show(View anchor, TitleEntity title, int paperType, int paperMode, int option) {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setBackgroundColor(Color.WHITE);
        menu.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        menu.setPadding(padding, padding, padding, padding);
        PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView label = new TextView(activity);
        label.setText("字号");
        label.setTextColor(0xFF303133);
        menu.addView(label);
        for (int level = 0; level < SIZES.length; level++) {
            TextView size = new TextView(activity);
            size.setText(SIZES[level]);
            size.setPadding(padding, 0, 0, 0);
            size.setTextColor(level == option ? 0xFF00C693 : 0xFF909399);
            int chosen = level;
            size.setOnClickListener(v -> {
                QbankSizeChangeTextView.setSizeLevel(chosen);
                popup.dismiss();
            });
            menu.addView(size);
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.showAsDropDown(anchor);
    }
}
