package com.example.duia.olqbank.view.wheelview.picker;

import android.app.Activity;
import android.view.View;

/** Base of the wheel pickers: makes the picker's view once, on first request. */
public abstract class WheelPicker {
    protected final Activity activity;
    private View contentView;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    protected abstract View makeCenterView();

    public View getContentView() {
        if (contentView == null) {
            contentView = makeCenterView();
        }
        return contentView;
    }
}
