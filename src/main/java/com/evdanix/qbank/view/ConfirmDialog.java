/*
 * Each setter changes a view in place and returns the dialog, so the calls can come in any order.
 * Listeners are read at tap time, not when they are set. The right button serves both modes: a
 * single-button listener, if set, takes priority over the two-button listener's onCancel, whatever
 * buttonMode is.
 */
package com.evdanix.qbank.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanix.qbank.R;

/**
 * The answer screen's question to the user (layout qbank_dialog_confirm): a message with two
 * buttons (buttonMode 2: the positive one on the left, the negative on the right) or one (mode 0).
 * Set it up by the chained calls, then show() it; a button closes it, then tells its listener.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    public interface SingleButtonListener {
        void onClick();
    }

    private final TextView content;
    private final TextView left;
    private final TextView right;
    private ConfirmDialogListener dialogListener;
    private SingleButtonListener singleListener;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because Dialog rejects window features requested after
        // its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qbank_dialog_confirm);
        if (getWindow() != null) {
            // A fully transparent window background, so the window draws nothing of its own behind
            // the layout.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        content = findViewById(R.id.qbank_dialog_content);
        left = findViewById(R.id.qbank_dialog_left);
        right = findViewById(R.id.qbank_dialog_right);
        // Dismisses first, then calls onConfirm; with no two-button listener the tap only closes
        // the dialog.
        left.setOnClickListener(v -> {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
        right.setOnClickListener(v -> {
            dismiss();
            if (singleListener != null) {
                singleListener.onClick();
            } else if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });
        // Starts with two buttons; buttonMode(0) hides the left one.
        buttonMode(2);
    }

    public ConfirmDialog message(String message) {
        content.setText(message);
        return this;
    }

    /** 2 two buttons, 0 one. */
    public ConfirmDialog buttonMode(int mode) {
        // Any mode other than 2 acts as 0. In two-button mode the right button gets a one-pixel
        // left margin, which leaves a gap between the buttons.
        left.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        ((LinearLayout.LayoutParams) right.getLayoutParams()).leftMargin = mode == 2 ? 1 : 0;
        return this;
    }

    public ConfirmDialog positiveText(String text) {
        left.setText(text);
        return this;
    }

    public ConfirmDialog negativeText(String text) {
        right.setText(text);
        return this;
    }

    /**
     * Writes to the same view as negativeText: the right button, the only one visible in mode 0.
     */
    public ConfirmDialog singleButtonText(String text) {
        right.setText(text);
        return this;
    }

    public ConfirmDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog withDialogListener(ConfirmDialogListener listener) {
        dialogListener = listener;
        return this;
    }

    public ConfirmDialog withSingleListener(SingleButtonListener listener) {
        singleListener = listener;
        return this;
    }
}
