/*
 * Builds standard AlertDialogs for confirmations. createOkCancelDiolag returns an unshown dialog
 * whose OK and Cancel buttons call doOkAction and doCancelAction. showOneButtonDiolag shows at
 * once a dialog whose single caller-labelled button calls doOkAction. The buttons also close the
 * dialog, as AlertDialog buttons do, and with a null listener they only close it.
 */
package com.evdanix.living_sdk.living.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** Plain confirm dialogs of the class player. */
public class DuiaDialogHelper {

    public interface OnDialogActionListener {
        void doOkAction();

        void doCancelAction();
    }

    /**
     * The caller must call show() on the result. With cancelable false, back and outside touches
     * do not close it; closing it by back calls neither listener method.
     */
    public static Dialog createOkCancelDiolag(Activity activity, String title, String message, boolean cancelable,
                                              final OnDialogActionListener listener) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.doOkAction();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.doCancelAction();
                        }
                    }
                }).create();
    }

    /**
     * This dialog never calls doCancelAction.
     */
    public static void showOneButtonDiolag(Activity activity, String title, String message, String button,
                                           boolean cancelable, final OnDialogActionListener listener) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.doOkAction();
                        }
                    }
                }).show();
    }
}
