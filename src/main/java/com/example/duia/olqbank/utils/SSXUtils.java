package com.example.duia.olqbank.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Screen helpers of the question bank.
 */
public class SSXUtils {

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hiddenInput(Context context) {
        if (context instanceof Activity) {
            QbankUtils.hiddenInput((Activity) context);
        }
    }
}
