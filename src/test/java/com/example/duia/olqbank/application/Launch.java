package com.example.duia.olqbank.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.evdanix.logupload.UpLoadLog;
import com.evdanix.logupload.catchanr.ANRWatchDog;
import com.evdanix.qbank.bean.livedata.ListLiveDataManager;
import com.evdanix.qbank.utils.AppContextHolder;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.offlineqbank.R;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.offlineqbank.welcome.OlqbankWelcomeActivity;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.bean.VersionInfo;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.ui.fragment.OlqbankDiscoveryFragment_;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.welcome_banner.ShareUtil;
import com.lidroid.xutils.exception.DbException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the process as Android does, with the stub server up: the manifest's Application (tests
 * using this are @LazyApplication(ON) and name SoftApplication in @Config).
 */
public class Launch {

    public static Application app() {
        StubServer.start();
        // A process starts once; the test sandbox keeps statics between tests, so the log
        // uploader's ANR watchdog thread started by another test is replaced by a new one. The
        // one this start runs is stopped after it: a test's main looper idles only when told,
        // which the watchdog would log as the app not responding (into other tests' logs).
        UpLoadLog.anrWatchDog = new ANRWatchDog(6000);
        // likewise the context that the question bank keeps from its first start
        ReflectionHelpers.setStaticField(Cache.class, "context", null);
        // and the rest a new process would not have: the user, the version, the bank, the prefs
        ReflectionHelpers.setStaticField(Cache.class, "user", null);
        ReflectionHelpers.setStaticField(VersionInfo.class, "versionInfo", null);
        ReflectionHelpers.setStaticField(Read_TikuDB.class, "db", null);
        ReflectionHelpers.setStaticField(ShareUtil.class, "welcomeBannerSP", null);
        // and what the other version's question bank keeps: its application, utilcode's, and the
        // preferences utilcode opened with it
        ReflectionHelpers.setStaticField(AppContextHolder.class, "app", null);
        ReflectionHelpers.setStaticField(Utils.class, "sApp", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(SPUtils.class, "SP_UTILS_MAP").clear();
        // and the list a set's page hands the answer screen, observed by an earlier test's screens
        ReflectionHelpers.setField(ListLiveDataManager.getInstance(), "mListLiveData", new MutableLiveData<>());
        ListLiveDataManager.getInstance().resetData();
        Application app = RuntimeEnvironment.getApplication();
        UpLoadLog.anrWatchDog.interrupt();
        UpLoadLog.anrWatchDog = new ANRWatchDog(6000);
        return app;
    }

    /**
     * A start of the app by a user who logged in on an earlier one: what the login screen keeps
     * (the user and the login flag), then the Application's start of a new process, which hands
     * the user to its modules.
     */
    public static Application app(Users user) {
        Application app = app();
        try {
            UserInfo_DB.getDB(app).saveOrUpdate(user);
        } catch (DbException e) {
            throw new AssertionError(e);
        }
        SharePreUtil.saveBooleanData(app, "is_login", true);
        app();
        SoftApplicationLike.INSTANCE.onCreate();
        // its log uploader's watchdog stopped and replaced, as app() does with the first start's
        UpLoadLog.anrWatchDog.interrupt();
        UpLoadLog.anrWatchDog = new ANRWatchDog(6000);
        return app;
    }

    /** The launcher's splash, then the screen it opens once its work and wait are done. */
    public static Intent splash(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(OlqbankWelcomeActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        TestEnv.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            next[0] = shadowOf(splash).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /**
     * Home after a later start of the app that {@link #app()} started (a subject was chosen
     * before), opened by the splash, with the app's task showing it.
     */
    public static OlqbankHomeActivity_ home(Application app) {
        PrefUtils.putInt(app, "current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
        OlqbankHomeActivity_ home = open(OlqbankHomeActivity_.class, splash(app));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return home;
    }

    /** The home's "me" tab (OlqbankUserCentre) after a later start. */
    public static OlqbankHomeActivity_ me(Application app) {
        OlqbankHomeActivity_ home = home(app);
        home.findViewById(R.id.rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The "me" tab after a later start, once a user has logged in through its header and the login screen. */
    public static OlqbankHomeActivity_ login(Application app, String phone, String password) {
        OlqbankHomeActivity_ home = me(app);
        home.findViewById(R.id.rl_log).performClick();
        OlqbankLoginActivity_ login = open(OlqbankLoginActivity_.class, shadowOf(home).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.email)).setText(phone);
        ((EditText) login.findViewById(R.id.passwd)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
        TestEnv.until(login::isFinishing);
        return home;
    }

    /**
     * The discovery tab (OlqbankDiscoveryFragment), after a later start: no screen of the app hosts
     * it (the home's tabs are the question bank, the live classes and "me"), so it is hosted here in
     * a plain FragmentActivity; its rows' own onClick code sends the Intents.
     */
    public static FragmentActivity discovery(Application app) {
        home(app);
        FragmentActivity host = open(FragmentActivity.class, new Intent(app, FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OlqbankDiscoveryFragment_()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The screen a tap started (the Intent it sent, which names it), started as Android does, with the app's task showing it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        onTop(type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The app's task as Android reports it, with that screen on top. */
    public static void onTop(Class<? extends Activity> type) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, type);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
