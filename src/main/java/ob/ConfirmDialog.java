/*
 * Wraps a QbankConfirmDialog in a chained builder with message, negative and positive setters.
 * Each setter sets a button's text and stores its listener. When a button is tapped, the listener
 * stored at that moment hears it, so the setters may be called in any order before show().
 */
package ob;

import android.content.Context;

import com.evdanix.qbank.view.QbankConfirmDialog;

/**
 * A recitation entry's two-button question (QbankConfirmDialog of type 2): the negative button on
 * the left, the positive one on the right, whose listener hears the tap.
 */
public class ConfirmDialog {

    public interface OnClickListener {
        void onClick(ConfirmDialog dialog);
    }

    private final QbankConfirmDialog dialog;
    private OnClickListener positive;
    private OnClickListener negative;

    public ConfirmDialog(Context context) {
        // Type 2 is the two-button form. The left button maps to negative and the right to
        // positive, and both fields are read at tap time.
        dialog = new QbankConfirmDialog(context).setType(2).setButtonListener(new QbankConfirmDialog.QbankDialogButtonListener() {
            @Override
            public void onLeftClick() {
                tell(negative);
            }

            @Override
            public void onRightClick() {
                tell(positive);
            }
        });
    }

    /**
     * A button with no listener is ignored here. The listener receives this wrapper, not the inner
     * dialog.
     */
    private void tell(OnClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public ConfirmDialog setMessage(String message) {
        dialog.setMessage(message);
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, OnClickListener listener) {
        dialog.setLeftText(text);
        negative = listener;
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, OnClickListener listener) {
        dialog.setRightText(text);
        positive = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
