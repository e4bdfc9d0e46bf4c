/*
 * Shows a text as a toast for the given duration, such as Toast.LENGTH_SHORT.
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
