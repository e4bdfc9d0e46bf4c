/*
 * Robolectric test of the forum home. It has one ViewPager tab per fetched category, and each tab
 * is a NewsFragment listing topics page by page. The test seeds extra topics on the stub server
 * before opening the home, then checks in order: the first page, a pull-down refresh, the offline
 * fallback to the cached page, and loading the next page from the list footer. The server field
 * keeps the StubServer returned by Forum.start so the test can add topics and go offline while the
 * screen runs.
 */
package com.evdanix.duiba.kjb_lib;

import android.support.v4.view.ViewPager;

import com.evdanix.duiba.kjb_lib.activity.LunTanHomeActivity;
import com.evdanix.duiba.kjb_lib.adapter.LunTanVPAdapter;
import com.evdanix.duiba.kjb_lib.entity.Topic;
import com.evdanix.duiba.kjb_lib.fragment.NewsFragment;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForumHomeTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Forum.start();
    }

    /**
     * Reads titles from the fragment's adapter items, not from row views, so rows that are not
     * laid out are counted too.
     */
    private static List<String> titles(NewsFragment tab) {
        List<String> titles = new ArrayList<>();
        for (Topic topic : tab.getAdapter().getmItems()) {
            titles.add(topic.getTitle());
        }
        return titles;
    }

    @Test
    public void homeHasATabPerCategoryAndEachTabRefreshesPagesAndFallsBackToItsCache() {
        // Adds 21 topics to category 101, which is more than one page holds, so paging can be
        // seen.
        for (int i = 1; i <= 21; i++) {
            server.forum.addTopic(101, 3, "旧帖" + i, "内容");
        }
        IntentUtil.jumpKjbLibHomeActivity(Forum.host());
        LunTanHomeActivity home = Forum.next(LunTanHomeActivity.class);
        ViewPager pager = home.findViewById(R.id.kjb_activity_luntan_home_vp);
        until(() -> pager.getAdapter() != null);
        LunTanVPAdapter tabs = (LunTanVPAdapter) pager.getAdapter();
        assertEquals(3, tabs.getCount());
        assertEquals("求助", tabs.getPageTitle(0));
        assertEquals("家庭作业", tabs.getPageTitle(1));
        assertEquals("分享", tabs.getPageTitle(2));

        NewsFragment tab = (NewsFragment) tabs.getItem(0);
        until(() -> tab.getAdapter() != null);
        // The first page stops at 20 rows, and the newest seeded topic, 旧帖21, comes first.
        assertEquals(20, tab.getAdapter().getCount());
        assertEquals("旧帖21", titles(tab).get(0));

        // This topic is added after the first page has loaded, so only a refresh can show it.
        server.forum.addTopic(101, 3, "刚发的帖子", "内容");
        Forum.pullDown(tab.getLv());
        until(() -> "刚发的帖子".equals(titles(tab).get(0)));

        // Without the server the first page comes from the cache of the last one fetched.
        server.setOffline(true);
        // A refresh installs a new adapter instance. The test keeps the old one so that a change
        // of identity shows the offline reload has finished.
        Object online = tab.getAdapter();
        Forum.pullDown(tab.getLv());
        until(() -> tab.getAdapter() != online);
        // With the server offline, the tab still shows a full page of 20, led by the topic from
        // the last page fetched online.
        assertEquals(20, tab.getAdapter().getCount());
        assertEquals("刚发的帖子", titles(tab).get(0));

        server.setOffline(false);
        // The footer's "more" asks for the next page, which is added under the first.
        android.view.View footer = tab.getLv().getAdapter().getView(tab.getLv().getAdapter().getCount() - 1, null, tab.getLv());
        footer.performClick();
        // A count going from 20 to 24 means the next page appended four rows below the first page.
        until(() -> tab.getAdapter().getCount() == 24);
        // Index 22 lies in the appended rows, so this title comes from the second page.
        assertEquals("借贷记账法的规则", titles(tab).get(22));
    }
}
