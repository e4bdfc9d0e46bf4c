package com.example.duia.olqbank.utils;

import java.util.List;
import android.app.ActivityManager;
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

    public static int dip2px(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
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

    /** The screen's width in pixels. */
    public static int getWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Whether the text is a mainland mobile number (11 digits from 13 to 19). */
    public static boolean isMobileNO(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    public static boolean checkNum(String text) {
        return isMobileNO(text);
    }

    /** Whether the text holds characters of markup or script (<, >, quotes, &, %, \\). */
    public static boolean hasCrossScriptRisk(String text) {
        return text != null && text.matches("(?s).*[<>'\"&%\\\\].*");
    }

    /** Whether the app of that package is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the Activity of that class is at the top of this app's task (an annotated screen runs
     * as its generated class, the name with "_").
     */
    public static boolean isTopActivy(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && (className.equals(tasks.get(0).topActivity.getClassName())
                || (className + "_").equals(tasks.get(0).topActivity.getClassName()));
    }
}
