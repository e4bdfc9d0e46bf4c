package com.example.duia.olqbank;

import android.app.Application;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.VersionInfo;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.welcome_banner.ShareUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start of the question bank as a new process of the app: what an earlier test left in static
 * fields is dropped, then the host app's start steps run.
 */
final class QbankStart {

    private QbankStart() {
    }

    /** The app with an empty user database and the question banks not yet copied. */
    static Application fresh() {
        ReflectionHelpers.setStaticField(Cache.class, "context", null);
        ReflectionHelpers.setStaticField(Cache.class, "user", null);
        ReflectionHelpers.setStaticField(VersionInfo.class, "versionInfo", null);
        ReflectionHelpers.setStaticField(Read_TikuDB.class, "db", null);
        ReflectionHelpers.setStaticField(ShareUtil.class, "welcomeBannerSP", null);
        Application app = RuntimeEnvironment.getApplication();
        // The host app hands Cache its context at start (SoftApplicationLike).
        Cache.setContext(app);
        return app;
    }

    /** As fresh, with the question banks copied as the welcome screen does on first start. */
    static Application withBanks() {
        Application app = fresh();
        Read_TikuDB.copyExtDB(app);
        return app;
    }
}
