package com.evdanix.tool_core.base;

import android.view.View;

/**
 * A click on a view, as the tool library's helpers hand it on.
 */
public interface OnViewClickListener {
    void onClick(View v);
}
