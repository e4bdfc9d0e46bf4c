/*
 * Checks that DownLoadDialog replaces the shipped question bank of sku 563 with the version 2 file
 * that StubServer publishes: on Wi-Fi after one tap, on mobile data only after a second. setUp
 * copies the shipped banks and publishes the bytes, then parses a version bean that points at the
 * returned URL and sets the update flag. show() opens the dialog on a bare activity. Each test
 * then waits for the dialog to close and reads the version preference, the flag and the database
 * files.
 */
package com.example.duia.olqbank.view;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.example.duia.offlineqbank.R;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.bean.OnlineGetDBVersionBean;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.duia.olqbank.utils.PrefUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.network;
import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownLoadDialogTest {

    private Application app;
    private OnlineGetDBVersionBean.ResInfoEntity newVersion;

    @Before
    public void setUp() throws IOException {
        app = Launch.app();
        // the splash copies the shipped question banks (version 1)
        Read_TikuDB.copyExtDB(app);
        // the question-bank host has version 2 of sku 563, and says so when asked for its version
        String url = StubServer.start().tiku.publish(563, "2", bytes(app.getAssets().open("tiku_563_1.db")));
        // file_size "0.05" is what the dialog shows as "0.05M" in its message.
        newVersion = new Gson().fromJson("{\"state\":0,\"resInfo\":{\"data_path\":\"" + url
                + "\",\"version\":\"2\",\"sku_id\":563,\"file_size\":\"0.05\"}}", OnlineGetDBVersionBean.class).getResInfo();
        // Update flag for sku 563; a finished update must clear it.
        PrefUtils.putBoolean(app, "is_db_update563", true);
    }

    /**
     * Reads the whole stream in 8 KB chunks and stops when read returns -1 at end of stream.
     */
    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private DownLoadDialog show() {
        Activity home = Robolectric.setupActivity(Activity.class);
        DownLoadDialog dialog = new DownLoadDialog(home, false, newVersion);
        dialog.show();
        return dialog;
    }

    @Test
    public void anUpdateOnWifiReplacesTheQuestionBankWithTheNewVersion() {
        // The network type is set before the dialog is shown and tapped, since it decides whether
        // a warning comes first.
        network(ConnectivityManager.TYPE_WIFI);
        DownLoadDialog dialog = show();
        assertEquals("国家公务员：0.05M", ((TextView) dialog.findViewById(R.id.online_tv_message)).getText().toString());

        dialog.findViewById(R.id.online_tv_download).performClick();
        // The download finishes off the test thread; the dialog closing marks the end, so this
        // waits on that.
        until(() -> !dialog.isShowing());
        assertEquals("更新完毕", ShadowToast.getTextOfLatestToast());
        assertEquals("2", PrefUtils.getString(app, "DBVersion563", ""));
        assertFalse(PrefUtils.getBoolean(app, "is_db_update563", true));
        assertTrue(new File(app.getFilesDir(), "tiku_563_2.db").exists());
        // The finished update leaves only the new file: tiku_563_2.db exists and tiku_563_1.db is
        // gone.
        assertFalse(new File(app.getFilesDir(), "tiku_563_1.db").exists());
    }

    @Test
    public void onMobileDataTheUpdateAsksFirstAndDownloadsOnTheSecondTap() {
        network(ConnectivityManager.TYPE_MOBILE);
        DownLoadDialog dialog = show();
        dialog.findViewById(R.id.online_tv_download).performClick();
        // On mobile data the first tap only switches the title to a network warning; the stored
        // version stays "1".
        assertEquals("网络提醒", ((TextView) dialog.findViewById(R.id.online_tv_title)).getText().toString());
        assertEquals("1", PrefUtils.getString(app, "DBVersion563", ""));

        // The same button, tapped again, starts the download.
        dialog.findViewById(R.id.online_tv_download).performClick();
        until(() -> !dialog.isShowing());
        assertEquals("2", PrefUtils.getString(app, "DBVersion563", ""));
    }
}
