/*
 * Robolectric tests of the screens about one user. For the logged-in user these are their topics,
 * replies to their topics with a clear-all, and their favourites. For someone else it is a user
 * centre that shows that user's profile and topics. Each screen is started from Forum.host, taken
 * with Forum.next and polled with until, because its rows arrive asynchronously. The server field
 * is the StubServer from Forum.start, which the first test changes directly to add a favourite.
 */
package com.evdanix.duiba.kjb_lib;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.activity.HeCenterActivity;
import com.evdanix.duiba.kjb_lib.activity.MyCollectActivity;
import com.evdanix.duiba.kjb_lib.activity.MyTopicActivity;
import com.evdanix.duiba.kjb_lib.activity.ReplyMyActivity;
import com.evdanix.duiba.kjb_lib.entity.MyReply;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForumMineTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Forum.start();
    }

    /**
     * Formats each MyReply as "name:content", so one string checks both who replied and what they
     * wrote.
     */
    private static List<String> replies(ListView list) {
        List<String> replies = new ArrayList<>();
        for (Object item : Forum.items(list)) {
            replies.add(((MyReply) item).getReplyUserName() + ":" + ((MyReply) item).getReplyContent());
        }
        return replies;
    }

    @Test
    public void myTopicsRepliesToThemWithClearAllAndFavouritesAreTheLoggedInUsers() {
        IntentUtil.jumpMyTopicActivity(Forum.host());
        MyTopicActivity mine = Forum.next(MyTopicActivity.class);
        ListView topics = mine.findViewById(R.id.xlistView_xlv);
        until(() -> Forum.titles(topics).size() == 2);
        // Only the two topics by the logged-in user are expected here.
        assertEquals(Arrays.asList("第二章作业第一题", "借贷记账法的规则"), Forum.titles(topics));

        IntentUtil.jumpReplyMyActivity(Forum.host());
        ReplyMyActivity replyMy = Forum.next(ReplyMyActivity.class);
        ListView replies = replyMy.findViewById(R.id.xlistView_xlv);
        until(() -> replies(replies).size() == 2);
        assertEquals(Arrays.asList("赵老师:用直线法。", "张同学:对，这是记账规则。"), replies(replies));
        // The clear-all control does not clear anything at once. It opens a confirmation dialog,
        // and only pop_confirm_tv clears.
        replyMy.findViewById(R.id.bar_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.pop_confirm_tv).performClick();
        // The open list empties once the clear has been answered.
        until(() -> replies(replies).isEmpty());
        // A second replies screen, freshly loaded, shows the empty-state view and no rows, so the
        // clear outlasted the first screen.
        IntentUtil.jumpReplyMyActivity(Forum.host());
        ReplyMyActivity again = Forum.next(ReplyMyActivity.class);
        until(() -> again.findViewById(R.id.kjb_lib_layout_no_date_tv) != null);
        assertTrue(replies((ListView) again.findViewById(R.id.xlistView_xlv)).isEmpty());

        // The favourite is added on the server side for Forum.USER with no tap in the app, so the
        // screen must fetch it.
        server.forum.topic(1005).favourites.add(Forum.USER);
        IntentUtil.jumpMyCollectActivity(Forum.host());
        MyCollectActivity favourites = Forum.next(MyCollectActivity.class);
        ListView collected = favourites.findViewById(R.id.xlistView_xlv);
        until(() -> Forum.titles(collected).size() == 1);
        assertEquals(Collections.singletonList("分享我的复习笔记"), Forum.titles(collected));
    }

    @Test
    public void anotherUsersCentreShowsTheirProfileAndTopics() {
        // Opens the centre for user 3, named 张同学, with an empty last argument.
        IntentUtil.jumpHeCenter(Forum.host(), 3, "张同学", "");
        HeCenterActivity he = Forum.next(HeCenterActivity.class);
        ListView topics = he.findViewById(R.id.he_cennter_lv);
        // Three topics by that user are expected, in the order the screen lists them.
        until(() -> Forum.titles(topics).size() == 3);
        assertEquals(Arrays.asList("分享我的复习笔记", "第一章作业第三题", "资产负债表怎么编"), Forum.titles(topics));
        // The topic count label fills separately from the list, so it is polled too.
        until(() -> "共3帖".equals(((TextView) he.findViewById(R.id.imgListView_tpoicnum_tv)).getText().toString()));
        assertEquals("张同学", ((TextView) he.findViewById(R.id.imglistview_user_name_tv)).getText().toString());
    }
}
