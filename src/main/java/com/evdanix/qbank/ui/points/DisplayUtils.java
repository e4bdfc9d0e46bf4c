package com.evdanix.qbank.ui.points;

import android.content.res.Resources;

/** Density-independent pixels in the screen's pixels. */
public class DisplayUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
