package com.evdanix.tool_core.helper;

import android.view.View;

import com.evdanix.tool_core.base.OnViewClickListener;

/**
 * Sets a view's clicks to an OnViewClickListener.
 */
public class ClickHelper {

    public static void setOnClickListener(View view, final OnViewClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
