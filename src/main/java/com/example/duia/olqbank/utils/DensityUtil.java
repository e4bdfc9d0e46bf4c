/*
 * Converts between dp and pixels using the display's density, and reads the screen's pixel size.
 */
package com.example.duia.olqbank.utils;

import android.content.Context;

/** Sizes in dp to pixels of this screen. */
public class DensityUtil {

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest value for positive input: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The same rounding the other way: 5 px at density 1.5 gives 3.33, and adding 0.5 then
     * truncating gives 3.
     */
    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
