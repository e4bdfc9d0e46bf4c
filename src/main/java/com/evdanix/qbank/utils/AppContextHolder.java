package com.evdanix.qbank.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application the question bank runs in, kept by the module's first screen (QbankBaseActivity,
 * QbankBaseFragment) for the classes that have no context of their own.
 */
public class AppContextHolder {

    private static Application app;

    public static void init(Context context) {
        if (app == null && context != null) {
            app = (Application) context.getApplicationContext();
        }
    }

    public static Application getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }
}
