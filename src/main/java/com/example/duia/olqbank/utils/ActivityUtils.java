package com.example.duia.olqbank.utils;

import android.app.Activity;
import android.content.Intent;

/** Opens the app's screens. */
public class ActivityUtils {

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
