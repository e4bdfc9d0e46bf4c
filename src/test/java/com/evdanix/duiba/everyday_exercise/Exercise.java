package com.evdanix.duiba.everyday_exercise;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.evdanix.duiba.everyday_exercise.activity.CallWarFirstActivity;
import com.evdanix.duiba.everyday_exercise.utils.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.signature.SignatureUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.network;
import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the daily-exercise tests share: the host's start, and what a user does on its screens.
 */
final class Exercise {

    /** The seeded user the host logs in (小王), and the sku whose group is 12. */
    static final int USER = 1;
    static final int SKU = 7;
    /** The seeded papers of group 12: today's, yesterday's (answered, challenge lost) and one missed. */
    static final int TODAY = 301;
    static final int YESTERDAY = 300;

    private Exercise() {
    }

    /**
     * The host's start: logging, request signing, Fresco and the forum library's init with its
     * sku, group, user and environment; embedded is false for the forum's own app.
     */
    static StubServer start(boolean embedded) {
        StubServer server = StubServer.start();
        network(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        XLog.init(2);
        SignatureUtils.init(app, 26);
        Fresco.initialize(app);
        KJBUtils.initKjbLib(app, SKU, "12,", 26, USER, "release", 0, 0, 0, "小王", "", embedded);
        return server;
    }

    /** The host's home button ("每日一练") opens the exercise home. */
    static CallWarFirstActivity home() {
        IntentUtil.jumpCallWarFirstActivity(Robolectric.buildActivity(Activity.class).setup().get());
        CallWarFirstActivity home = next(CallWarFirstActivity.class);
        ListView list = home.findViewById(R.id.cw_first_listview);
        until(() -> rows(list) > 0);
        return home;
    }

    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The home's row of that paper. */
    static View row(CallWarFirstActivity home, int paperId) {
        ListView list = home.findViewById(R.id.cw_first_listview);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (((com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarFirst) item).getId() == paperId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row for paper " + paperId);
    }

    /** Opens the screen the app asked for last, as Android would. */
    static <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A day as the papers name it, days from today. */
    static String day(int offset, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    /** Clicks the text under a view that reads so. */
    static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
