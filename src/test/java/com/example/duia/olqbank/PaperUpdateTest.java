/*
 * Tests the update of sku 563's question bank from the discovery tab against a StubServer.
 * newerBank copies the shipped database and renames paper 402 to build a package's content. The
 * server publishes it, update() opens the update screen, and tapSku563 waits for the download
 * dialog. The first test downloads and unpacks a package, then checks versions, flags, files and
 * the renamed paper. The second withdraws the package to get the failure toast and then retries.
 * The third publishes an entry whose path leaves its folder and expects it refused with nothing
 * changed.
 */
package com.example.duia.olqbank;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.ui.OlqbankUpDateActivity_;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.view.DownLoadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaperUpdateTest {

    private Application app;
    /**
     * Started in setUp; what its tiku catalogue publishes is what the app's version check and
     * download see.
     */
    private StubServer server;

    @Before
    public void setUp() {
        app = Launch.app();
        server = StubServer.start();
    }

    /** The discovery tab after a later start, whose version check saw the newer package: its update row. */
    private OlqbankUpDateActivity_ update() {
        FragmentActivity discovery = Launch.discovery(app);
        // The red dot must already show, proving that the start's version check saw the published
        // package before the row is tapped.
        assertEquals(View.VISIBLE, discovery.findViewById(R.id.iv_find_update_red).getVisibility());
        discovery.findViewById(R.id.rl_find_update).performClick();
        return Launch.open(OlqbankUpDateActivity_.class, shadowOf(discovery).getNextStartedActivity());
    }

    /** Sku 563's bank as the app ships it, with paper 402 renamed: the content of a newer package. */
    private byte[] newerBank(String paperName) throws Exception {
        // Working on a copy leaves the shipped asset untouched. Files.copy throws if newer.db
        // already exists, so each test calls this once and reuses the bytes.
        File copy = new File(app.getCacheDir(), "newer.db");
        try (InputStream shipped = app.getAssets().open("tiku_563_1.db")) {
            Files.copy(shipped, copy.toPath());
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Only paper 402's name changes, so reading that name back after the update shows which
        // database the app is using.
        db.execSQL("UPDATE ti_paper SET name = ? WHERE id = 402", new Object[]{paperName});
        db.close();
        // The database is closed before the bytes are read, so the rename is in the file that gets
        // packaged.
        return Files.readAllBytes(copy.toPath());
    }

    /** Taps sku 563's row of the update screen and returns the download dialog it opens. */
    private DownLoadDialog tapSku563(OlqbankUpDateActivity_ update) {
        ListView list = (ListView) update.findViewById(R.id.lv_olqbank_update);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The dialog appears only after background work, so the test polls until the latest dialog
        // is a DownLoadDialog.
        until(() -> ShadowDialog.getLatestDialog() instanceof DownLoadDialog);
        return (DownLoadDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerQuestionBankIsDownloadedUnpackedAndUsedByThePractice() throws Exception {
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        // The package maps an entry name to its bytes; here the entry is the version-2 database
        // file.
        server.tiku.publish(563, "2", Collections.singletonMap("tiku_563_2.db", newerBank("言语理解 练习二（修订）")));
        OlqbankUpDateActivity_ update = update();
        DownLoadDialog dialog = tapSku563(update);
        dialog.findViewById(R.id.online_tv_download).performClick();
        until(() -> "更新完毕".equals(ShadowToast.getTextOfLatestToast()));

        // After success, version 2 is stored, the update flag is cleared, and both the version-1
        // database and the downloaded zip are gone.
        assertEquals("2", PrefUtils.getString(app, "DBVersion563", ""));
        assertFalse(PrefUtils.getBoolean(app, "is_db_update563", true));
        assertFalse(new File(app.getFilesDir(), "tiku_563_1.db").exists());
        assertFalse(new File(app.getFilesDir(), "tiku_563_2.zip").exists());
        // Selecting sku 563 in the cached version makes Paper_Dao read that sku's bank, which now
        // carries the new name.
        Cache.getVersion().setSkuCode(563);
        assertEquals("言语理解 练习二（修订）", new Paper_Dao(app).findBy_id(402).getName());
        // the row's "new" badge is gone; a second tap says it is up to date
        ListView list = (ListView) update.findViewById(R.id.lv_olqbank_update);
        // A second tap finds nothing newer and only shows a toast, so no dialog is awaited.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("已经是最新版", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVersionAnswerWithNoPackageEndsTheWaitAndALaterTapAsksAgain() throws Exception {
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        byte[] bank = newerBank("x");
        server.tiku.publish(563, "2", bank);
        OlqbankUpDateActivity_ update = update();
        // the package is withdrawn: the server answers that none is published
        server.reset();
        ListView list = (ListView) update.findViewById(R.id.lv_olqbank_update);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // That answer ends in the 网络异常 toast instead of an endless wait.
        until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));

        // Publishing again and tapping must reach the dialog, which shows that the failure left
        // nothing blocking a new request.
        server.tiku.publish(563, "2", bank);
        tapSku563(update);
    }

    @Test
    public void aPackageReachingOutsideItsFolderIsRefused() throws Exception {
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        // The entry name starts with ../, so writing it as named would place the file next to the
        // files folder instead of inside it.
        server.tiku.publish(563, "2", Collections.singletonMap("../tiku_563_2.db", newerBank("x")));

        DownLoadDialog dialog = tapSku563(update());
        dialog.findViewById(R.id.online_tv_download).performClick();
        until(() -> "解析失败".equals(ShadowToast.getTextOfLatestToast()));

        // Nothing changed: the version is still 1, the update flag is still set, no file was
        // written in the files folder's parent, and the old database is kept.
        assertEquals("1", PrefUtils.getString(app, "DBVersion563", ""));
        assertTrue(PrefUtils.getBoolean(app, "is_db_update563", false));
        assertFalse(new File(app.getFilesDir().getParentFile(), "tiku_563_2.db").exists());
        assertTrue(new File(app.getFilesDir(), "tiku_563_1.db").exists());
    }
}
