/*
 * Drives the NPS survey dialog inside the host app, with the stub server recording submitted
 * scores. Each test opens NpsMainActivity directly or through the row on the logged-in user's "me"
 * tab. It then works the seek bar and submit button on the dialog that appears. It checks the
 * scores the server received, the panel the dialog shows next and the survey state stored by
 * DBNps. One test submits without network and checks that the score is kept and only sent once the
 * network is back and resume is called.
 */
package com.evdanix.nps_sdk;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SeekBar;

import com.evdanix.nps_sdk.activity.NpsMainActivity;
import com.evdanix.nps_sdk.bean.NpsBean;
import com.evdanix.nps_sdk.db.DBNps;
import com.evdanix.nps_sdk.util.NpsConfig;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.NpsModule;
import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.network;
import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NpsMainActivityTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        // setUp starts the stub server before asking Launch for the app.
        server = StubServer.start();
        app = Launch.app();
        // Mobile data counts as connected for sending scores; the offline test replaces it with
        // -1.
        network(ConnectivityManager.TYPE_MOBILE);
    }

    private Dialog open() {
        // setup() runs the activity up to resumed; the survey shows as a dialog, taken as the
        // latest one.
        Robolectric.buildActivity(NpsMainActivity.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    /** The survey opened by the "me" tab's row. */
    private static Dialog open(OlqbankHomeActivity_ me) {
        me.findViewById(com.example.duia.offlineqbank.R.id.rl_centre_nps).performClick();
        // The row only records a start request; Launch.open builds NpsMainActivity from that
        // intent.
        Launch.open(NpsMainActivity.class, shadowOf(me).getNextStartedActivity());
        return ShadowDialog.getLatestDialog();
    }

    private static boolean shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int state() throws Exception {
        return DBNps.getDB(app).findFirst(NpsBean.class).getVersionSymbol();
    }

    @Test
    public void aLowScoreOfAUserLoggedInInTheSameRunIsRecordedByTheServerAndAsksForFeedback() throws Exception {
        // Logging in within the same run gives the user id 501 in the score sent below.
        Dialog dialog = open(Launch.login(app, "13800000001", "abc123"));
        assertTrue(shown(dialog, R.id.linear_score_nps));

        ((SeekBar) dialog.findViewById(R.id.seekbar_nps)).setProgress(30);
        // Progress 30 arrives at the server as score 3.
        dialog.findViewById(R.id.btn_comfrit_nps).performClick();
        until(() -> shown(dialog, R.id.linear_nps06));

        List<NpsModule.Score> scores = server.nps.scores();
        assertEquals(1, scores.size());
        assertEquals(3, scores.get(0).score);
        assertEquals(501, scores.get(0).userId);
        assertEquals(26, scores.get(0).appType);
        assertEquals("1.0.0", scores.get(0).version);
        // Once the server has the score, the stored state is 1.
        assertEquals(1, state());

        // Choosing feedback sends a broadcast whose action is the package name followed by
        // broadCast_action, with NPS_FEEDBACK as its type.
        dialog.findViewById(R.id.text_nps_yes).performClick();
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(app.getPackageName() + NpsConfig.broadCast_action, broadcast.getAction());
        assertEquals(NpsConfig.NPS_FEEDBACK, broadcast.getStringExtra(NpsConfig.NPS_TYPE));
    }

    @Test
    public void aScoreDraggedToZeroIsSentAsZeroAndAsksForFeedback() throws Exception {
        Dialog dialog = open();
        ((SeekBar) dialog.findViewById(R.id.seekbar_nps)).setProgress(0);
        dialog.findViewById(R.id.btn_comfrit_nps).performClick();
        until(() -> !server.nps.scores().isEmpty());

        // Progress 0 still submits, as score 0, and the feedback panel follows.
        assertEquals(0, server.nps.scores().get(0).score);
        until(() -> shown(dialog, R.id.linear_nps06));
    }

    @Test
    public void withoutNetworkTheScoreWaitsAndIsSentOnResume() throws Exception {
        network(-1);
        Dialog dialog = open();
        // Submitted without moving the bar: the dialog shows linear_nps7, the state stays -1 and
        // nothing reaches the server.
        dialog.findViewById(R.id.btn_comfrit_nps).performClick();

        assertTrue(shown(dialog, R.id.linear_nps7));
        assertEquals(-1, state());
        assertTrue(server.nps.scores().isEmpty());
        // Reopening while the score waits shows the waiting panel again, with the scoring panel
        // gone.
        Dialog reopened = open();
        assertTrue(shown(reopened, R.id.linear_nps7));
        assertEquals(View.GONE, reopened.findViewById(R.id.linear_score_nps).getVisibility());

        network(ConnectivityManager.TYPE_WIFI);
        // Back on wifi, resume sends the kept score; 7 is what the untouched bar submitted.
        NpsConfig.getInstence().resume(app);
        until(() -> !server.nps.scores().isEmpty());
        assertEquals(7, server.nps.scores().get(0).score);
        // state() throws a checked exception, which the condition cannot; wrapping it in
        // AssertionError fails the test instead.
        until(() -> {
            try {
                return state() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
