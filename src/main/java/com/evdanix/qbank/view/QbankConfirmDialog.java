/*
 * Holds every setting in a field until show() builds a new dialog from frame() and applies them,
 * so setters called after show() change only the next dialog; the listener fields are different,
 * being read only when a button is tapped. Several setters share one field, so the last one called
 * wins. Each button's text falls back from its own field to confirmText and then to a fixed
 * default. stack() rearranges the two buttons into a column only for the two-button type.
 */
package com.evdanix.qbank.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanix.qbank.R;

/**
 * The question bank's confirmation dialog, set up with chained setters and shown with show().
 * Type 0 (the default) and 1 have one button (its text: setConfirmText, setOneButtonText or
 * setButtonText; type 1 with the icon of setConfirmIcon/setIcon on it) that tells the
 * OneButtonListener; type 2 has two: the left one (setLeftText, setLeftButtonText, setCancelText)
 * tells the QbankDialogButtonListener's onLeftClick, onCancel and onCancelClick, the right one
 * (setRightText, setRightButtonText, or setConfirmText) its onRightClick, onConfirm and
 * onConfirmClick. A tap on a button closes the dialog first. setVertical stacks the buttons, the
 * one with that text on top.
 */
public class QbankConfirmDialog {

    /**
     * Runs after the dialog has been dismissed.
     */
    public interface OneButtonListener {
        void onClick();
    }

    /** The two buttons' listener: each page overrides the pair of names it uses. */
    public interface QbankDialogButtonListener {
        /**
         * Every method has an empty default, so a tap calls three methods and only the overridden
         * ones do anything.
         */
        default void onLeftClick() {
        }

        default void onRightClick() {
        }

        default void onCancel() {
        }

        default void onConfirm() {
        }

        default void onCancelClick() {
        }

        default void onConfirmClick() {
        }
    }

    private final Context context;
    /**
     * 2 gives two buttons; any other value, including the default 0, gives one.
     */
    private int type;
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    /**
     * The last fallback for the right or single button's text, used only when the more specific
     * field is null.
     */
    private String confirmText;
    private String oneButtonText;
    /**
     * 0 means no icon.
     */
    private int icon;
    private boolean showIcon = true;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * null keeps the buttons side by side; otherwise it is compared with the right button's text
     * in stack().
     */
    private String verticalFirst;
    private OneButtonListener oneButtonListener;
    private QbankDialogButtonListener buttonListener;

    public QbankConfirmDialog(Context context) {
        this.context = context;
    }

    public QbankConfirmDialog setType(int type) {
        this.type = type;
        return this;
    }

    public QbankConfirmDialog setStyle(int type) {
        return setType(type);
    }

    public QbankConfirmDialog setDialogType(int type) {
        return setType(type);
    }

    public QbankConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public QbankConfirmDialog setTitleText(String title) {
        return setTitle(title);
    }

    public QbankConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public QbankConfirmDialog setMessage(String content) {
        return setContent(content);
    }

    public QbankConfirmDialog setLeftText(String text) {
        leftText = text;
        return this;
    }

    public QbankConfirmDialog setLeftButtonText(String text) {
        return setLeftText(text);
    }

    public QbankConfirmDialog setCancelText(String text) {
        return setLeftText(text);
    }

    public QbankConfirmDialog setRightText(String text) {
        rightText = text;
        return this;
    }

    public QbankConfirmDialog setRightButtonText(String text) {
        return setRightText(text);
    }

    /** The single button's text, or with two buttons the right one's. */
    public QbankConfirmDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public QbankConfirmDialog setOneButtonText(String text) {
        oneButtonText = text;
        return this;
    }

    public QbankConfirmDialog setButtonText(String text) {
        return setOneButtonText(text);
    }

    public QbankConfirmDialog setConfirmIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public QbankConfirmDialog setIcon(int icon) {
        return setConfirmIcon(icon);
    }

    public QbankConfirmDialog setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    /** Whether the back key closes the dialog. */
    public QbankConfirmDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Whether a tap outside closes the dialog. */
    public QbankConfirmDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public QbankConfirmDialog setCancelableOutside(boolean cancel) {
        return setCanceledOnTouchOutside(cancel);
    }

    public QbankConfirmDialog setCanOutsideClick(boolean cancel) {
        return setCanceledOnTouchOutside(cancel);
    }

    /** Stacks the buttons, the one with this text on top. */
    public QbankConfirmDialog setVertical(String firstButtonText) {
        verticalFirst = firstButtonText;
        return this;
    }

    public QbankConfirmDialog setOnConfirmListener(OneButtonListener listener) {
        oneButtonListener = listener;
        return this;
    }

    public QbankConfirmDialog setOneButtonListener(OneButtonListener listener) {
        return setOnConfirmListener(listener);
    }

    public QbankConfirmDialog setButtonListener(QbankDialogButtonListener listener) {
        buttonListener = listener;
        return this;
    }

    public QbankConfirmDialog setOnButtonClickListener(QbankDialogButtonListener listener) {
        return setButtonListener(listener);
    }

    public QbankConfirmDialog setTwoButtonListener(QbankDialogButtonListener listener) {
        return setButtonListener(listener);
    }

    public QbankConfirmDialog setDialogButtonListener(QbankDialogButtonListener listener) {
        return setButtonListener(listener);
    }

    /**
     * Each call inflates a new Dialog, so calling it twice opens two dialogs.
     */
    public void show() {
        Dialog dialog = frame(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        TextView titleView = dialog.findViewById(R.id.qbank_dialog_title);
        // A null or empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        TextView contentView = dialog.findViewById(R.id.qbank_dialog_content);
        contentView.setText(content);
        // The content view is hidden when the content is null or empty, and shown otherwise.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        TextView left = dialog.findViewById(R.id.qbank_dialog_left);
        TextView right = dialog.findViewById(R.id.qbank_dialog_right);
        if (type == 2) {
            // A null text falls back to the default, but an empty string is kept as given; for
            // example, only setConfirmText("提交") gives a right button "提交" and a left button "取消".
            left.setText(leftText != null ? leftText : "取消");
            right.setText(rightText != null ? rightText : confirmText != null ? confirmText : "确定");
            left.setOnClickListener(v -> {
                // The dismiss comes before the listener, so a listener that opens another dialog
                // does not have this one still on screen.
                dialog.dismiss();
                if (buttonListener != null) {
                    // The three callbacks run in this fixed order on every left tap.
                    buttonListener.onLeftClick();
                    buttonListener.onCancel();
                    buttonListener.onCancelClick();
                }
            });
            right.setOnClickListener(v -> {
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onRightClick();
                    buttonListener.onConfirm();
                    buttonListener.onConfirmClick();
                }
            });
            // Stacking applies only to two buttons; the one-button branch never reads
            // verticalFirst.
            if (verticalFirst != null) {
                stack(dialog.findViewById(R.id.qbank_dialog_buttons), left, right);
            }
        } else {
            left.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) right.getLayoutParams()).leftMargin = 0;
            // oneButtonText wins over confirmText, and confirmText over the default.
            right.setText(oneButtonText != null ? oneButtonText : confirmText != null ? confirmText : "确定");
            // The icon is drawn to the left of the text for any one-button type, and only when an
            // icon is set and showIcon is true.
            if (icon != 0 && showIcon) {
                right.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
            right.setOnClickListener(v -> {
                dialog.dismiss();
                if (oneButtonListener != null) {
                    oneButtonListener.onClick();
                }
            });
        }
        dialog.show();
    }

    /** A dialog of the layout qbank_dialog_confirm (title, content, two buttons), not shown yet. */
    static Dialog frame(Context context) {
        // The dialog is returned unshown, so callers can set it up before showing it.
        Dialog dialog = new Dialog(context);
        // Removes the platform title bar so the layout's own title view is the only title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.qbank_dialog_confirm);
        if (dialog.getWindow() != null) {
            // A transparent background lets the layout's own shape show instead of the window's
            // default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    /**
     * Reorders the two buttons into a vertical column; the container must be a LinearLayout
     * holding them.
     */
    private void stack(LinearLayout buttons, TextView left, TextView right) {
        buttons.setOrientation(LinearLayout.VERTICAL);
        // Only a match with the right button's text puts it first; any other text puts the left
        // one on top.
        TextView first = verticalFirst.contentEquals(right.getText()) ? right : left;
        TextView second = first == right ? left : right;
        // Removing every child before adding the two buttons back in the new order also drops
        // anything else in the container.
        buttons.removeAllViews();
        for (TextView button : new TextView[]{first, second}) {
            // Each stacked button fills the width and keeps the height it had in the layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    button.getLayoutParams().height);
            // A 1-pixel gap under the top button separates the two.
            params.bottomMargin = button == first ? 1 : 0;
            buttons.addView(button, params);
        }
    }
}
