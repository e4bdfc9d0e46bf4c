package com.example.duia.olqbank.application;

import android.app.Application;

import com.evdanix.logupload.UpLoadLog;
import com.evdanix.logupload.catchanr.ANRWatchDog;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.VersionInfo;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.welcome_banner.ShareUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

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
        Application app = RuntimeEnvironment.getApplication();
        UpLoadLog.anrWatchDog.interrupt();
        UpLoadLog.anrWatchDog = new ANRWatchDog(6000);
        return app;
    }
}
