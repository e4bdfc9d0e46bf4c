package com.evdanix.duiba.kjb_lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.signature.SignatureUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.network;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the forum tests share: the host's start, and what a user does with the forum's lists.
 */
final class Forum {

    /** The seeded user the host logs in, and the sku whose group (12) has the categories 101 to 104. */
    static final int USER = 1;
    static final int SKU = 7;

    private Forum() {
    }

    static StubServer start() {
        StubServer server = StubServer.start();
        network(ConnectivityManager.TYPE_WIFI);
        Application app = RuntimeEnvironment.getApplication();
        // The host app does these at start: logging, request signing, Fresco and the forum's init
        // with its sku, groups, user and environment.
        XLog.init(2);
        SignatureUtils.init(app, 26);
        Fresco.initialize(app);
        KJBUtils.initKjbLib(app, SKU, "12,", 26, USER, "release", 0, 0, 0, "小王", "", true);
        return server;
    }

    /** A screen of the host to start the forum's screens from. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen the app asked for last, as Android would. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Pulls the list down from its top and lets go, as a finger does. */
    static void pullDown(View list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    /** The visible texts under a view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
