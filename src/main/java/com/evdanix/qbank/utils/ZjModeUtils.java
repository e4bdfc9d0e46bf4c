package com.evdanix.qbank.utils;

import android.content.Context;

/**
 * Whether the user has chosen how to answer the chapter practice (QbankZjSelectedModeDialog, the
 * answering mode of QbankModeHelper), kept in "qbank-setting": the dialog asks only the first time.
 */
public class ZjModeUtils {

    private static final String KEY = "qbank_zj_mode_selected";

    public static boolean hasSelectedMode() {
        return AppContextHolder.getContext().getSharedPreferences("qbank-setting", Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public static void setSelectedMode() {
        AppContextHolder.getContext().getSharedPreferences("qbank-setting", Context.MODE_PRIVATE).edit().putBoolean(KEY, true).apply();
    }
}
