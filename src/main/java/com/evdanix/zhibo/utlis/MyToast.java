/*
 * Shows a toast with the given text and duration on the caller's context at once.
 */
package com.evdanix.zhibo.utlis;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
