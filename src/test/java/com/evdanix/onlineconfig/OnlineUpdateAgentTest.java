/*
 * Checks the app update flow against the stub server. updateApp asks for the latest version stored
 * under 26 and, on wifi, shows a dialog titled with the version note when that version is newer.
 * Tapping download starts DownLoadService, which the test runs by hand; the file lands in
 * Constants.FILEPATH and an activity start follows. A version of type 2 hides cancel and ignores
 * back. The same or an older version, or a mobile network, shows no dialog.
 */
package com.evdanix.onlineconfig;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.evdanix.onlineconfig.api.Constants;
import com.evdanix.onlineconfig.api.OnlineUpdateAgent;
import com.evdanix.onlineconfig.service.DownLoadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.network;
import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineUpdateAgentTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start();
        // Wifi is the network the update check needs; the last test switches to mobile to show
        // that.
        network(ConnectivityManager.TYPE_WIFI);
    }

    private Dialog update() {
        OnlineUpdateAgent.getInstance().updateApp(app);
        // Waits up to 1 s for a dialog and returns null if none came, which the no-update test
        // relies on.
        long end = System.currentTimeMillis() + 1000;
        until(() -> ShadowDialog.getLatestDialog() != null || System.currentTimeMillis() > end);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionOffersTheServersFileForDownload() throws Exception {
        byte[] apk = "version 1.2.0".getBytes(StandardCharsets.UTF_8);
        server.onlineConfig.setVersion(26, "1.2.0", "新增错题本", 1, "qbank-1.2.0.apk", apk);

        Dialog dialog = update();

        assertNotNull(dialog);
        assertEquals("新增错题本", ((TextView) dialog.findViewById(R.id.online_tv_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.online_tv_cancel).getVisibility());
        // Download dismisses the dialog and asks for DownLoadService.
        dialog.findViewById(R.id.online_tv_download).performClick();
        assertFalse(dialog.isShowing());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from that
        // intent and runs its start command itself.
        Robolectric.buildService(DownLoadService.class, started).create().startCommand(0, 1);
        File saved = new File(Constants.FILEPATH, "qbank-1.2.0.apk");
        // The file is read only after an activity start is recorded, which follows the download.
        until(() -> shadowOf(app).getNextStartedActivity() != null);
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aForcedUpdateCannotBeCancelled() {
        // Update type 2 makes the update forced.
        server.onlineConfig.setVersion(26, "2.0", "必须更新", 2, "qbank-2.0.apk", new byte[]{1});

        Dialog dialog = update();

        assertEquals(View.GONE, dialog.findViewById(R.id.online_tv_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.online_vertical_line).getVisibility());
        // Back does not dismiss a forced update.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theSameOrAnOlderVersionOrNoWifiShowsNothing() throws Exception {
        // A leftover file in the download folder; when there is nothing newer, the check removes
        // the whole folder.
        File old = new File(Constants.FILEPATH, "qbank-0.9.apk");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1});

        assertNull(update());
        assertFalse(old.getParentFile().exists());

        // 0.10.0 is not taken as newer than the installed version, so no dialog appears.
        server.onlineConfig.setVersion(26, "0.10.0", "旧版本", 1, "qbank-0.10.0.apk", new byte[]{1});
        assertNull(update());

        // 1.0.10 is newer, but nothing shows on mobile data; on wifi the dialog appears.
        server.onlineConfig.setVersion(26, "1.0.10", "新版本", 1, "qbank-1.0.10.apk", new byte[]{1});
        network(ConnectivityManager.TYPE_MOBILE);
        assertNull(update());
        network(ConnectivityManager.TYPE_WIFI);
        assertNotNull(update());
    }
}
