package com.evdanix.qbank;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evdanix.qbank.api.QbankApi;
import com.evdanix.qbank.ui.home.QbankHomeNActivity;
import com.evdanix.qbank.utils.AppContextHolder;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.practice.HomeEntries;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import network.QbankHttp;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The question bank's list screens as the logged-in user 小周 (501 of the server's accounts) opens
 * them, online: from the home of subject 1 (chosen on an earlier visit), by its entries.
 */
public final class QbankUser {

    private QbankUser() {
    }

    /** The home (started by name, as the module's first screen) showing its modules; vip: the user is a member. */
    public static QbankHomeNActivity home(boolean vip) {
        Application app = login(vip);
        QbankHomeNActivity home = Launch.open(QbankHomeNActivity.class, new Intent().setClassName(app, QbankHomeNActivity.class.getName()));
        untilShown(home, "错题本");
        return home;
    }

    /** The user logged in, subject 1 chosen on an earlier visit of the module, whose first screen kept the application. */
    public static Application login(boolean vip) {
        Application app = Launch.app();
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        Users user = new Users();
        user.setId(501);
        user.setUsername("小周");
        user.setVip(vip ? "1" : "0");
        StubServer.start().users.setVip(501, vip);
        SharePreUtil.saveBooleanData(app, "is_login", true);
        LoginUtils.QbankLogion(user, app);
        AppContextHolder.init(app);
        QbankApi.setSubjectId(1);
        QbankApi.setSubjectName("行政职业能力测验");
        return app;
    }

    /** Runs the app's work (frames included) until the screen shows all those texts. */
    public static void untilShown(Activity screen, String... texts) {
        untilShown(screen.getWindow().getDecorView(), texts);
    }

    /** Runs the app's work (frames included) until the view shows all those texts. */
    public static void untilShown(View root, String... texts) {
        TestEnv.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return TestEnv.texts(root).containsAll(List.of(texts));
        });
    }

    /** The screen's page of that class (a fragment of its pager). */
    public static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The page on screen of the screen's pager. */
    public static View shownPage(FragmentActivity screen) {
        return shownFragment(screen.getSupportFragmentManager()).getView();
    }

    /** The fragment on screen of those a pager keeps (a page's fragment, its pager's). */
    public static Fragment shownFragment(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Runs the app's work until the question bank's server has answered every request sent (QbankHttp) and the answers are in. */
    public static void untilAnswered() {
        Dispatcher calls = ReflectionHelpers.<OkHttpClient>getStaticField(QbankHttp.class, "CLIENT").dispatcher();
        TestEnv.until(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app's work until the screen shows a text holding that part. */
    public static void untilShowing(Activity screen, String part) {
        TestEnv.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return TestEnv.texts(screen.getWindow().getDecorView()).stream().anyMatch(text -> text.contains(part));
        });
    }

    /** The view showing that text under root (the first in the tree), or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first EditText under the view. */
    public static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps what shows that text under root (the tappable view holding it), once it shows. */
    public static void tap(View root, String text) {
        TestEnv.until(() -> withText(root, text) != null);
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Taps what shows that text and opens the screen it starts, as Android does (HomeEntries.next). */
    public static <T extends Activity> T tap(Activity from, String text, Class<T> screen) {
        tap(from.getWindow().getDecorView(), text);
        return HomeEntries.next(from, screen);
    }
}
