/*
 * Shows a toast at once with the given text and duration, wrapping Toast.makeText and show.
 */
package com.evdanix.living_sdk.living;

import android.content.Context;
import android.widget.Toast;

public class LivingToast {
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
