package com.evdanix.tool_core.helper;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * A short toast of the text, over the app's context.
 */
public class ToastHelper {

    public static void show(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
