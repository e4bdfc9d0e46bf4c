package com.example.duia.olqbank.view.wheelview.util;

import android.content.Context;

/** Sizes in dp to pixels for the wheel pickers. */
public class ConvertUtils {

    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
