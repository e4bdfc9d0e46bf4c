/*
 * Opens the question bank's own preferences store, "olqbank_share" in private mode, once for each
 * object built for a context.
 */
package com.example.duia.olqbank.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's shared preferences for a context. */
public class SharePreferenceTools {
    private final SharedPreferences preferences;

    public SharePreferenceTools(Context context) {
        preferences = context.getSharedPreferences("olqbank_share", Context.MODE_PRIVATE);
    }
}
