/*
 * Builds a bottom-anchored dialog in code: builder() creates the root column, an empty item column
 * and a cancel row, then wraps them in a styled Dialog. builder() must be called first, since
 * setCancelable, setCanceledOnTouchOutside, addSheetItem and show all use the dialog or the item
 * column it creates. Items are appended in order above the cancel row, and each closes the dialog
 * after calling its listener.
 */
package com.evdanix.duiba.kjb_lib.view.iosDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;

/**
 * A sheet of choices at the bottom of the screen, with "cancel" under them; a choice closes the
 * sheet and tells its listener its number (1 is the first).
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout items;

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        root.addView(items);
        // Cancel is added after the item column, so it stays below every item added later.
        TextView cancel = item(context.getString(R.string.kjb_lib_quxiao), SheetItemColor.Blue);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel);
        dialog = new Dialog(context, R.style.KjbLibActionSheetDialogStyle);
        dialog.setContentView(root);
        // Bottom gravity places the window at the screen's lower edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    private TextView item(String text, SheetItemColor color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        // The enum holds hex strings that are parsed into an opaque color for each row.
        view.setTextColor(Color.parseColor(color.color));
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The number is fixed when the item is added: the first item gets 1 and the third gets 3.
        // Cancel is outside this column, so it is never counted.
        final int which = items.getChildCount() + 1;
        // A null color falls back to blue.
        TextView view = item(text, color == null ? SheetItemColor.Blue : color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(which);
                }
                // The dialog closes after the listener runs, and also when the listener is null.
                dialog.dismiss();
            }
        });
        items.addView(view);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
