package com.evdanix.qbank_transfer;

import android.content.Context;

import com.evdanix.qbank.utils.AppContextHolder;

/**
 * How the question bank sits in the app it runs in. Here it is a module of the app (not an app of
 * its own) whose home is a screen with a back arrow (no toggle to the app's own question bank), and
 * it can export the wrong-question set.
 */
public class QbankTransferHelper {

    private static final QbankTransferHelper INSTANCE = new QbankTransferHelper();

    public static QbankTransferHelper getInstance(Context context) {
        AppContextHolder.init(context);
        return INSTANCE;
    }

    public static QbankTransferHelper getHelper(Context context) {
        return getInstance(context);
    }

    public boolean isShowToggle() {
        return false;
    }

    public boolean isIndependentApp() {
        return false;
    }

    public boolean isExportEnabled() {
        return true;
    }
}
