/*
 * Robolectric tests of how the forum's topic screen tells its host app about actions it cannot
 * handle itself: sharing, restarting after a notification, asking for a login and opening a
 * consult chat. Each action goes out as a broadcast whose action is the application's package name
 * plus a suffix such as ".kjb.share". Each test starts the forum with Forum.start, opens a topic
 * with Forum.openTopic and clicks a view. It then reads back the broadcasts Robolectric recorded
 * on the application through the sent helper.
 */
package com.evdanix.duiba.kjb_lib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdanix.duiba.kjb_lib.activity.NewsDetailActivity;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumBroadcastTest {

    /**
     * Broadcasts sent through this application are recorded on its Robolectric shadow, which is
     * where sent reads them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Forum.start();
    }

    /** The broadcasts the forum sent to its host with that action suffix. */
    private List<Intent> sent(String suffix) {
        // Keeps the recorded intents in the order they were sent. It returns an empty list when
        // none match, so a later get(0) throws rather than returning null.
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The match is exact: with suffix ".kjb.share" only the action "<package>.kjb.share"
            // is kept.
            if ((app.getPackageName() + suffix).equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void shareSendsTheTopicsTitleAndPageAndBackFromANotificationRestartsTheApp() {
        // The second argument is 0 here and 1 in the consult test below, which is the test that
        // expects the consult icon.
        NewsDetailActivity detail = Forum.openTopic(1001, 0);
        detail.findViewById(R.id.bar_right).performClick();
        // The share details travel as a Bundle stored under the extra "bundle", not as separate
        // extras.
        Bundle share = sent(".kjb.share").get(0).getBundleExtra("bundle");
        assertEquals("资产负债表怎么编", share.getString("shareTitle"));
        // Only the path and the topic id are checked, so the host part of the URL can change
        // without breaking the test.
        assertTrue(share.getString("shareUrl").contains("appViewTopic?topicId=1001"));
        assertEquals(detail.getString(R.string.kjb_self_app_name), share.getString("shareText"));

        // Opened from a notification, the screen is the base of the app's task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A single task with the detail screen as both its base and its top is a screen with
        // nothing under it. On back, the test expects a restart request instead of a plain return.
        task.baseActivity = new ComponentName(app, NewsDetailActivity.class);
        task.topActivity = task.baseActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        detail.onBackPressed();
        // Exactly one restart broadcast is expected, and the screen must also finish itself.
        assertEquals(1, sent(".kjb.restartApp").size());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aGuestsLikeAsksTheHostToLogIn() {
        // Re-initialises the library with the test SKU before the topic opens. With these
        // arguments the test expects the like tap to send a login request instead of a like.
        KJBUtils.initKjbLib(app, Forum.SKU, "12,", 26, 0, "release", 0, 0, 0, "", "", true);
        NewsDetailActivity detail = Forum.openTopic(1001, 0);
        detail.findViewById(R.id.news_detail_zan_layout).performClick();
        assertEquals(1, sent(".kjb.login").size());
    }

    @Test
    public void theConsultIconOfAClassTopicIsForVipsOfTheSkuAndAsksTheHostForTheChat() {
        NewsDetailActivity notVip = Forum.openTopic(1001, 1);
        // Before any VIP entry is stored for the SKU, the consult icon is hidden.
        assertEquals(View.GONE, notVip.findViewById(R.id.jump_qq_iv).getVisibility());

        // The VIP value is a comma-separated list that holds Forum.SKU as one complete entry
        // between commas, so a screen opened afterwards sees the user as a VIP.
        KJBUtils.setSkuVip(app, "3," + Forum.SKU + ",");
        NewsDetailActivity vip = Forum.openTopic(1001, 1);
        View consult = vip.findViewById(R.id.jump_qq_iv);
        assertEquals(View.VISIBLE, consult.getVisibility());
        consult.performClick();
        // get(0) already throws when nothing was sent, so reaching the assertion means the chat
        // request was broadcast.
        assertNotNull(sent(".kjb.xiaoneng").get(0));
    }
}
