package com.evdanix.qbank.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;
import com.example.duia.olqbank.utils.XiaoNengUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * The question bank's ways out to the app it runs in, each counted as an event of the app's
 * statistics under the caller's tag: the app's login, its consult chat, and the entries the host
 * app offers (asked for with the module's "&lt;package&gt;.QBANK_ACTION" local broadcast, as the home
 * asks for its toggle).
 */
public class QbankTrackUtils {

    /** The QBANK_ACTION_TYPE of openModuleEntry and openExtraEntry: the home grid's codes. */
    public static final int ACTION_MODULE_ENTRY = 1;
    public static final int ACTION_EXTRA_ENTRY = 9;

    private static boolean scrollOver;

    /** Counts the event under that tag. */
    public static void trackEvent(String track) {
        MobclickAgent.onEvent(AppContextHolder.getContext(), track);
    }

    /** Counts the tag and opens the app's login. */
    public static void toLogin(String track) {
        trackEvent(track);
        Context context = AppContextHolder.getContext();
        context.startActivity(new Intent(context, OlqbankLoginActivity_.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Counts the tag and opens the app's consult chat. */
    public static void toConsult(String track) {
        trackEvent(track);
        XiaoNengUtil.startXiaoNengActivity(AppContextHolder.getContext());
    }

    public static void trackConsult(String track) {
        toConsult(track);
    }

    public static void openModuleEntry() {
        askHost(ACTION_MODULE_ENTRY);
    }

    public static void openExtraEntry() {
        askHost(ACTION_EXTRA_ENTRY);
    }

    private static void askHost(int type) {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(context.getPackageName() + ".QBANK_ACTION").putExtra("QBANK_ACTION_TYPE", type);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Whether the home page is scrolled past its first screens, kept for the events counted after. */
    public static void setScrollOver(boolean over) {
        scrollOver = over;
    }
}
