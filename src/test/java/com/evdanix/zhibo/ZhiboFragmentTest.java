/*
 * Drives the home's live-class tab in Robolectric against the stub server's seeded classes for sku
 * 563. Before each test, setUp makes a fresh app and starts the server; a test then opens the
 * home, chooses the 直播 tab and finds rows in its sticky-header lists by their text through row().
 * Choosing another tab and then 直播 again makes the tab fetch its lists again, so server changes
 * made between the two clicks show up. The tests cover the module's init values, the lists' rows
 * and empty and offline states, booking, the live and replay rooms, the login flag and the share
 * text.
 */
package com.evdanix.zhibo;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.living_sdk.living.LivingSDKActivity;
import com.evdanix.living_sdk.living.RecordPlayActivity;
import com.evdanix.living_sdk.living.ShareActivity;
import com.evdanix.signature.SignatureUtils;
import com.evdanix.zhibo.zhibo_util.ZhiBoListConfigChange;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.user_centre.OlabankEditInfoActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's 直播 tab (ZhiboFragment) of a later start, as the app runs: sku 563's classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ZhiboFragmentTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        // Each test starts from a new app; the server is kept in a field so tests can change its
        // classes, bookings and network state while the screen runs.
        app = Launch.app();
        server = StubServer.start();
    }

    /** The home of a later start with its 直播 tab chosen. */
    private OlqbankHomeActivity_ liveTab() {
        // The 直播 tab is chosen by clicking its radio button on the home.
        OlqbankHomeActivity_ home = Launch.home(app);
        home.findViewById(R.id.rb_zhibo).performClick();
        return home;
    }

    /** Waits until the list shows a row with that text, and answers the row. */
    private static View row(OlqbankHomeActivity_ host, int listId, String text) {
        // The lambda cannot assign a local variable, so this one-slot array carries the matched
        // row out of the poll.
        View[] found = new View[1];
        until(() -> {
            ViewGroup list = host.findViewById(listId);
            // A list that has never been laid out has no child rows. Measuring and laying it out
            // at 480 by 2000 on every poll builds rows for whatever the adapter holds by then, so
            // rows that arrive later from the server are found on a later poll.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            // Rows are the children of the wrapped inner list, so the search looks there.
            ViewGroup rows = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) list).getWrappedList();
            for (int i = 0; i < rows.getChildCount(); i++) {
                // The text must equal a whole text of the row, so a count such as "87人已约" can also
                // pick a row.
                if (TestEnv.texts(rows.getChildAt(i)).contains(text)) {
                    found[0] = rows.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // This is the row as bound on the last poll; after a list reloads, callers look the row up
        // again instead of reusing an old view.
        return found[0];
    }

    @Test
    public void initSetsTheSkuUserAndEnvironmentOfTheLists() {
        // Collects every sku the observer is told about, to count the notifications.
        List<Integer> skuChanges = new ArrayList<>();
        ZhiBoListConfigChange observer = new ZhiBoListConfigChange() {
            @Override
            public void onSkuChanged(int newSkuId) {
                skuChanges.add(newSkuId);
            }

            @Override
            public void onVipStateChanged(boolean isVip) {
            }

            @Override
            public void zhiboUpdata() {
            }
        };
        // The observer is registered before init so it hears the sku change, and is unregistered
        // in finally even if init throws.
        ZhiBoUtil.registerZhiBoManager(observer);
        try {
            ZhiBoUtil.initZhiBoListMoudle(app, 3, 26, 77, true, "test");
            // Init runs twice with the same values; the size check below expects a single sku
            // change, so the repeated call must not notify again.
            ZhiBoUtil.initZhiBoListMoudle(app, 3, 26, 77, true, "test");
        } finally {
            ZhiBoUtil.unregisterZhiBoManager(observer);
        }
        assertEquals(3, ZhiBoUtil.getSkuIdByZhiBoListMoudle(app));
        assertEquals(77, ZhiBoUtil.getUserIdByZhiBoListMoudle(app));
        assertTrue(ZhiBoUtil.getIsSkuVipByZhiBoListMoudle(app));
        assertEquals("test", ZhiBoUtil.getApiEnvByZhiBoListMoudle(app));
        // The leave action is derived from the app's package name plus ".living.receiver".
        assertEquals(app.getPackageName() + ".living.receiver", ZhiBoUtil.getlivingSdkLiKaiActionByZhiBoListMoudle(app));
        assertEquals(1, skuChanges.size());
    }

    @Test
    public void todayAndUpcomingListTheSkusClassesAndAnEmptyOrFailedListSaysSo() {
        OlqbankHomeActivity_ home = liveTab();
        row(home, R.id.today_lv, "申论大作文突破");
        row(home, R.id.today_lv, "行测资料分析速算");
        // This button switches to the upcoming list; while that list has rows, its empty image
        // jin_frg_tu stays hidden.
        home.findViewById(R.id.kuaiji_bt_jinqi).performClick();
        row(home, R.id.explistview, "行测数量关系精讲");
        row(home, R.id.explistview, "常识判断高频考点");
        assertEquals(View.GONE, home.findViewById(R.id.jin_frg_tu).getVisibility());

        // the tab chosen again fetches its lists again
        server.zhibo.setClasses(563, new ArrayList<>());
        home.findViewById(R.id.rb_tiku).performClick();
        home.findViewById(R.id.rb_zhibo).performClick();
        until(() -> home.findViewById(R.id.today_noclas).getVisibility() == View.VISIBLE);
        until(() -> home.findViewById(R.id.jin_frg_tu).getVisibility() == View.VISIBLE);

        // Offline, the refetch fails, and both lists show their no-network views instead.
        server.setOffline(true);
        home.findViewById(R.id.rb_tiku).performClick();
        home.findViewById(R.id.rb_zhibo).performClick();
        until(() -> home.findViewById(R.id.no_net_tu).getVisibility() == View.VISIBLE);
        until(() -> home.findViewById(R.id.jin_frg_tu_net).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bookingAnUpcomingClassIsKeptOnTheServerAndAcrossReloads() {
        OlqbankHomeActivity_ home = liveTab();
        home.findViewById(R.id.kuaiji_bt_jinqi).performClick();
        View row = row(home, R.id.explistview, "行测数量关系精讲");
        TextView count = row.findViewById(R.id.jin_item_person);
        // The seeded class 9002 starts with 86 bookings.
        assertEquals("86人已约", count.getText().toString());

        row.findViewById(R.id.jin_item_zhuangtai).performClick();
        // Booking is confirmed on the server: class 9002's bookings must hold the request-signing
        // token.
        until(() -> server.zhibo.bookings(9002).contains(SignatureUtils.getToken()));
        row = row(home, R.id.explistview, "行测数量关系精讲");
        assertEquals(com.evdanix.zhibo.R.drawable.yiyuyue,
                shadowOf(row.findViewById(R.id.jin_item_zhuangtai).getBackground()).getCreatedFromResId());
        // The count goes from 86 to 87 and the button turns to the booked image.
        assertEquals("87人已约", ((TextView) row.findViewById(R.id.jin_item_person)).getText().toString());

        // the tab chosen again: the count and the booking as the server keeps them
        home.findViewById(R.id.rb_tiku).performClick();
        home.findViewById(R.id.rb_zhibo).performClick();
        // Finding the row by "87人已约" after the refetch shows that the count comes from the server.
        row = row(home, R.id.explistview, "87人已约");
        assertEquals(com.evdanix.zhibo.R.drawable.yiyuyue,
                shadowOf(row.findViewById(R.id.jin_item_zhuangtai).getBackground()).getCreatedFromResId());

        // Tapping a booked class cancels it; the server's bookings for 9002 empty and the button
        // returns to the unbooked image.
        row.findViewById(R.id.jin_item_zhuangtai).performClick();
        until(() -> server.zhibo.bookings(9002).isEmpty());
        row = row(home, R.id.explistview, "行测数量关系精讲");
        assertEquals(com.evdanix.zhibo.R.drawable.zhibo_list_weiyuyue,
                shadowOf(row.findViewById(R.id.jin_item_zhuangtai).getBackground()).getCreatedFromResId());
    }

    @Test
    public void todaysClassInProgressOpensTheLiveRoomAndTheEndedOneItsReplay() {
        OlqbankHomeActivity_ home = Launch.home(app);
        Intent room = enterTodaysClass(home);
        assertEquals(LivingSDKActivity.class.getName(), room.getComponent().getClassName());
        // The room Intent carries the seeded class's address "10004" and its live id 9004.
        assertEquals("10004", room.getStringExtra("URL_ADDRESS"));
        assertEquals(9004, room.getIntExtra("LIVEID", 0));

        // The same state button on the ended class opens the replay player instead of the live
        // room.
        row(home, R.id.today_lv, "申论大作文突破").findViewById(R.id.kuaiji_item_zhuangtai).performClick();
        Intent replay = shadowOf(home).getNextStartedActivity();
        assertEquals(RecordPlayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("vod-20001", replay.getStringExtra("record_vodmsg"));
        ActivityController<RecordPlayActivity> player = Robolectric.buildActivity(RecordPlayActivity.class, replay).setup();
        try {
            // the seeded recording, ten minutes long
            SeekBar position = player.get().findViewById(com.evdanix.living_sdk.R.id.seekbarpalyviedo);
            // 600000 ms is the seeded ten-minute recording, 10 × 60 × 1000.
            until(() -> position.getMax() == 600000);
        } finally {
            // left as the user leaves it: the player's tabs are one each per process
            player.pause().stop().destroy();
        }
    }

    /** Taps today's class in progress on the 直播 tab: the Intent that opens its live room. */
    private static Intent enterTodaysClass(OlqbankHomeActivity_ home) {
        home.findViewById(R.id.rb_zhibo).performClick();
        row(home, R.id.today_lv, "行测资料分析速算").findViewById(R.id.kuaiji_item_zhuangtai).performClick();
        // The tap only asks for a screen; the Intent is read back from the home's shadow without
        // opening the room.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theLiveRoomEnteredAfterALoginInTheSameRunKnowsTheUserAndAfterALogoutNoMore() {
        OlqbankHomeActivity_ home = Launch.login(app, "13800000001", "abc123");
        // The default is false, so the check passes only if the Intent says the user is logged in.
        assertTrue(enterTodaysClass(home).getBooleanExtra("islogin", false));

        // 退出登录 from the "me" tab's header, confirmed
        home.findViewById(R.id.rb_me).performClick();
        home.findViewById(R.id.rl_log).performClick();
        OlabankEditInfoActivity_ edit = Launch.open(OlabankEditInfoActivity_.class, shadowOf(home).getNextStartedActivity());
        edit.findViewById(R.id.quit_bt).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_confirm_tv).performClick();
        // Here the default is true, so a missing flag fails and only an explicit false passes.
        assertFalse(enterTodaysClass(home).getBooleanExtra("islogin", true));
    }

    @Test
    public void theLiveRoomsShareNamesTheSkuOfTheClass() {
        Intent room = enterTodaysClass(Launch.home(app));
        // a class not shared yet asks for a share before the room opens
        ActivityController<LivingSDKActivity> living = Robolectric.buildActivity(LivingSDKActivity.class, room).setup();
        try {
            // The room asks for the share screen with a result before it opens, so the share
            // Intent comes from startActivityForResult.
            Intent share = shadowOf(living.get()).getNextStartedActivityForResult().intent;
            ShareActivity screen = Launch.open(ShareActivity.class, share);
            // The share text names the class's sku (国家公务员) and the class title.
            assertEquals("我正在学习国家公务员的《行测资料分析速算》，一起来听课吧",
                    ((EditText) screen.findViewById(com.evdanix.living_sdk.R.id.living_share_text)).getText().toString());
        } finally {
            living.pause().stop().destroy();
        }
    }
}
