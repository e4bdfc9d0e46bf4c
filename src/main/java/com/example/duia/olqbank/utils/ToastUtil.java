package com.example.duia.olqbank.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of a text or a string resource.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
