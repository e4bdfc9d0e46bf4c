/*
 * Wheel picker built from an Activity; it passes the activity to WheelPicker and overrides the
 * hook that supplies the center view.
 */
package com.example.duia.olqbank.view.wheelview.picker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * @ClassName LinkageAsyncPicker
 */
public class LinkageAsyncPicker extends WheelPicker {

    public LinkageAsyncPicker(Activity activity) {
        super(activity);
    }

    @Override
    @NonNull
    protected View makeCenterView() {
        return null;
    }
}
