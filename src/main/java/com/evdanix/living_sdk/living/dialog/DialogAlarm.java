/*
 * Gives dialogs a title-less window. onCreate makes a frame root, asks getView for the content,
 * sets the root as the dialog's content and then hands that content view to onViewCreated.
 */
package com.evdanix.living_sdk.living.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/** A dialog whose content a subclass makes (getView) and binds (onViewCreated). */
public abstract class DialogAlarm extends Dialog {

    public DialogAlarm(Context context) {
        super(context);
    }

    public DialogAlarm(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract View getView(ViewGroup parent);

    public abstract void onViewCreated(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(getContext());
        // The returned view is not added to root here, so getView must attach it to parent itself,
        // or the dialog shows an empty frame.
        View view = getView(root);
        setContentView(root);
        onViewCreated(view);
    }
}
