/*
 * Checks the result screen of yesterday's paper: its title, accuracy, time, rank and challenge
 * outcome, then sharing that outcome into the forum's share category. A second case checks that,
 * with the server offline, the confirm button opens nothing. Before each test, setUp starts the
 * stub server and asks KJBUtils to pick the sku's group. It then blocks until the success callback
 * fires, so every screen opened later already knows its group.
 */
package com.evdanix.duiba.everyday_exercise;

import android.app.Dialog;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.activity.CallWarFirstActivity;
import com.evdanix.duiba.everyday_exercise.activity.ResultPublishActivity;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ForumModule;
import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExerciseResultTest {

    /**
     * Read by the share test, which looks up on the server the topic that sharing created.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // The forum's own app: its forum home picks the sku's group at start.
        server = Exercise.start(false);
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local; the array lets the callback set a flag that the wait below can read.
        boolean[] picked = new boolean[1];
        KJBUtils.initGroupId(RuntimeEnvironment.getApplication(), Exercise.SKU, 26, false, new KJBUtils.InitGroupIdListener() {
            @Override
            public void onSuccess() {
                picked[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        // If onFailure is called instead of onSuccess, picked stays false and this wait never sees
        // it set.
        until(() -> picked[0]);
    }

    /**
     * The id must name a TextView on the result screen.
     */
    private static String text(ResultPublishActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void publishedResultShowsScoreRankAndLostChallengeAndSharesToTheForumsShareCategory() {
        CallWarFirstActivity home = Exercise.home();
        Exercise.click(Exercise.row(home, Exercise.YESTERDAY), home.getString(R.string.kjb_exe_item_see_result));
        ResultPublishActivity result = Exercise.next(ResultPublishActivity.class);
        until(() -> !text(result, R.id.result_publish_title_tv).isEmpty());

        // The title starts with yesterday's month and day, so the expected text is built from the
        // same offset of -1 days.
        assertEquals(Exercise.day(-1, "MM") + "月" + Exercise.day(-1, "dd") + "日 会计基础第二期", text(result, R.id.result_publish_title_tv));
        // Two of three right in 125 s; ahead are two users with three right, so the rank is 3 of 4.
        assertEquals("正确率 66%", text(result, R.id.result_publish_myself_accuracy_tv));
        // 125 s = 2×60 + 5, so it shows as "02:05".
        assertEquals("用时 02:05", text(result, R.id.result_publish_myself_result_tv));
        // Rank and total are split across two views: 3 here, and 4 in the second alert view.
        assertEquals("3", text(result, R.id.result_publish_result_alert_tv));
        assertEquals("4", text(result, R.id.result_publish_result_alert_tv02));
        // The challenge against 张同学 (three right) was lost.
        assertEquals(result.getString(R.string.kjb_exe_text_qiu_fuwei), text(result, R.id.result_publish_result_alert_confirm_tv));

        result.findViewById(R.id.result_publish_result_alert_confirm_tv).performClick();
        // The share panel is a Dialog, so it is found through ShadowDialog, not through the
        // activity's views.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        Exercise.click(panel.getWindow().getDecorView(), result.getString(R.string.kjb_exe_share_to_kjb));
        until(() -> result.getString(R.string.kjb_exe_kjb_share_completed).equals(ShadowToast.getTextOfLatestToast()));

        ForumModule.Topic topic = null;
        // The test does not know the new topic's id, so it scans ids 10001 to 10009 and stops at
        // the first one the server holds. If none matches, topic stays null and the next line
        // throws.
        for (int id = 10001; topic == null && id < 10010; id++) {
            topic = server.forum.topic(id);
        }
        assertEquals(103, topic.categoryId);
        assertEquals(Exercise.USER, topic.userId);
        assertEquals("会计帮每日一练", topic.title);
        assertTrue(topic.content.startsWith("惜败！ 小王这次约战输了，明天再战<"));
        assertEquals(1, topic.images.size());
    }

    @Test
    public void confirmingBeforeTheScoreHasComeOpensNothing() {
        CallWarFirstActivity home = Exercise.home();
        // The server goes offline only after the home has loaded, so it is the result screen's
        // request that fails.
        server.setOffline(true);
        Exercise.click(Exercise.row(home, Exercise.YESTERDAY), home.getString(R.string.kjb_exe_item_see_result));
        ResultPublishActivity result = Exercise.next(ResultPublishActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closes when the failed request ends; waiting for this means the
        // confirm click below happens in the "no score" state.
        until(() -> !loading.isShowing());

        result.findViewById(R.id.result_publish_result_alert_confirm_tv).performClick();
        // assertSame proves the click showed no new dialog; the latest one is still the loading
        // dialog.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }
}
