package com.evdanix.qbank.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evdanix.qbank.R;

/**
 * The notice that the server is busy, with a retry button. The button tells the listener's
 * onRetry and closes the notice; however the notice closes (the button, back, a tap outside), the
 * listener's onDismiss follows.
 */
public class DismissDialog {

    public interface DismissListener {
        default void onRetry(DialogInterface dialog) {
        }

        default void onDismiss(DialogInterface dialog) {
        }
    }

    private final Context context;
    private DismissListener listener;

    public DismissDialog(Context context) {
        this.context = context;
    }

    public DismissDialog setOnRetryListener(DismissListener listener) {
        this.listener = listener;
        return this;
    }

    public DismissDialog withListener(DismissListener listener) {
        return setOnRetryListener(listener);
    }

    public DismissDialog setDismissListener(DismissListener listener) {
        return setOnRetryListener(listener);
    }

    public void show() {
        Dialog dialog = QbankConfirmDialog.frame(context);
        ((TextView) dialog.findViewById(R.id.qbank_dialog_content)).setText("服务器繁忙，请稍后重试");
        dialog.findViewById(R.id.qbank_dialog_left).setVisibility(View.GONE);
        TextView retry = dialog.findViewById(R.id.qbank_dialog_right);
        retry.setText("重试");
        retry.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry(dialog);
            }
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss(d);
            }
        });
        dialog.show();
    }
}
