package com.evdanix.tool_core.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog whose content the subclass makes in createView; whether back and a touch outside
 * close it, and where on the screen it stands, are set before it is shown.
 */
public abstract class BaseDialogHelper extends DialogFragment {

    private boolean canceledOnTouchOutside = true;
    private int gravity = -1;

    public abstract View createView(Context context, LayoutInflater inflater, ViewGroup container);

    public void setCanceledBack(boolean canceledBack) {
        setCancelable(canceledBack);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (gravity != -1 && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(gravity);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(getContext(), inflater, container);
    }
}
