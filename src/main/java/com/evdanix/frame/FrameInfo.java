package com.evdanix.frame;

import android.content.Context;

/**
 * What the app knows of the device's screen.
 */
public class FrameInfo {

    /** The screen's width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
