package com.evdanix.qbank.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The answering mode the home's switch sets ("qbank-setting"): MODE_PAGED (0, the default), one
 * question a page in QbankAnswerActivity, or MODE_SIMPLE (1), the paper as one list in
 * QbankSimpleAnswerActivity. AnswerSubmitBuilder opens the screen of the mode.
 */
public class QbankModeHelper {

    public static final int MODE_PAGED = 0;
    public static final int MODE_SIMPLE = 1;

    private static final String KEY = "qbank_answer_mode";
    private static final QbankModeHelper INSTANCE = new QbankModeHelper();

    public static QbankModeHelper get(Context context) {
        AppContextHolder.init(context);
        return INSTANCE;
    }

    private static SharedPreferences preferences() {
        return AppContextHolder.getContext().getSharedPreferences("qbank-setting", Context.MODE_PRIVATE);
    }

    public int getMode() {
        return preferences().getInt(KEY, MODE_PAGED);
    }

    public void setMode(int mode) {
        preferences().edit().putInt(KEY, mode).apply();
    }
}
