package com.example.duia.olqbank.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Small helpers of the question bank's screens. */
public class SSXUtils {

    public static boolean hasNetWorkConection(Context context) {
        return QbankUtils.hasNetWorkConection(context);
    }

    /** Closes the soft keyboard of the Activity's focused view. */
    public static void hiddenInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A number below ten with a leading zero: 5 gives "05". */
    public static String doubleDataFormat(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }


    /** Hides the soft keyboard of the activity's focused view. */
    public static void hiddenInput(Context context) {
        if (context instanceof Activity) {
            QbankUtils.hiddenInput((Activity) context);
        }
    }
}
