package com.evdanix.zhibo;

import android.app.Application;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanix.signature.SignatureUtils;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.zhibo.ZhiboFragment;
import com.evdanix.zhibo.zhibo.ZhiboFragment_;
import com.evdanix.zhibo.zhibo_util.ZhiBoListConfigChange;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import com.example.duia.offlineqbank.TestEnv;

import static com.example.duia.offlineqbank.TestEnv.network;
import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhiboFragmentTest {

    /** Hosts the schedule as the home screen does, and keeps the class it is asked to open. */
    public static class Host extends FragmentActivity implements ZhiboFragment.JumpLiving {
        VedioList living;

        @Override
        public void jumpLiving(VedioList vedioList) {
            living = vedioList;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ActivityController<Host> controller;

    @Before
    public void setUp() {
        server = StubServer.start();
        network(ConnectivityManager.TYPE_WIFI);
        // The host app initialises Fresco, request signing and the list module at start.
        Fresco.initialize(app);
        SignatureUtils.init(app, 26);
        ZhiBoUtil.initZhiBoListMoudle(app, 1, 26, 1024, false, "release");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private Host open() {
        controller = Robolectric.buildActivity(Host.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ZhiboFragment_.newInstance()).commitNow();
        return controller.get();
    }

    /** Waits until the list shows a row with that text, and answers the row. */
    private static View row(Host host, int listId, String text) {
        View[] found = new View[1];
        until(() -> {
            ViewGroup list = host.findViewById(listId);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            ViewGroup rows = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) list).getWrappedList();
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (TestEnv.texts(rows.getChildAt(i)).contains(text)) {
                    found[0] = rows.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static Map<String, Object> lesson(int id, String title, int day, String start, String end) {
        Map<String, Object> lesson = new HashMap<>();
        lesson.put("id", id);
        lesson.put("liveId", "L" + id);
        lesson.put("courseId", id);
        lesson.put("title", title);
        lesson.put("teacherId", 1);
        lesson.put("teacherName", "王老师");
        lesson.put("picTeacher", "zhibo/teacher.png");
        lesson.put("recordRoomId", "");
        lesson.put("peopleNum", 10);
        lesson.put("day", day);
        lesson.put("startTime", start);
        lesson.put("endTime", end);
        return lesson;
    }

    @Test
    public void initSetsTheSkuUserAndEnvironmentOfTheLists() {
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
        ZhiBoUtil.registerZhiBoManager(observer);
        try {
            ZhiBoUtil.initZhiBoListMoudle(app, 3, 26, 77, true, "test");
            ZhiBoUtil.initZhiBoListMoudle(app, 3, 26, 77, true, "test");
        } finally {
            ZhiBoUtil.unregisterZhiBoManager(observer);
        }
        assertEquals(3, ZhiBoUtil.getSkuIdByZhiBoListMoudle(app));
        assertEquals(77, ZhiBoUtil.getUserIdByZhiBoListMoudle(app));
        assertTrue(ZhiBoUtil.getIsSkuVipByZhiBoListMoudle(app));
        assertEquals("test", ZhiBoUtil.getApiEnvByZhiBoListMoudle(app));
        assertEquals(app.getPackageName() + ".living.receiver", ZhiBoUtil.getlivingSdkLiKaiActionByZhiBoListMoudle(app));
        assertEquals(1, skuChanges.size());
    }

    @Test
    public void todayAndUpcomingListTheServersClassesAndAnEmptyOrFailedListSaysSo() {
        Host host = open();
        row(host, R.id.today_lv, "申论大作文突破");

        host.findViewById(R.id.kuaiji_bt_jinqi).performClick();
        View upcoming = row(host, R.id.explistview, "行测数量关系精讲");
        assertTrue(upcoming != null);
        row(host, R.id.explistview, "常识判断高频考点");
        assertEquals(View.GONE, host.findViewById(R.id.jin_frg_tu).getVisibility());

        List<Map<String, Object>> none = new ArrayList<>();
        none.add(lesson(7001, "下周的课", 5, "19:00", "20:00"));
        server.zhibo.setClasses(2, none);
        ZhiBoUtil.setSkuIdToZhiBoListMoudle(app, 2);
        // A fresh screen, so that no answer still on its way for sku 1 can overwrite sku 2's.
        controller.destroy();
        Host second = open();
        until(() -> second.findViewById(R.id.today_noclas).getVisibility() == View.VISIBLE);

        server.setOffline(true);
        controller.destroy();
        Host offline = open();
        until(() -> offline.findViewById(R.id.no_net_tu).getVisibility() == View.VISIBLE);
        until(() -> offline.findViewById(R.id.jin_frg_tu_net).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bookingAnUpcomingClassIsKeptOnTheServerAndAcrossReloads() {
        Host host = open();
        host.findViewById(R.id.kuaiji_bt_jinqi).performClick();
        View row = row(host, R.id.explistview, "行测数量关系精讲");
        TextView count = row.findViewById(R.id.jin_item_person);
        assertEquals("86人已约", count.getText().toString());

        row.findViewById(R.id.jin_item_zhuangtai).performClick();
        until(() -> server.zhibo.bookings(9002).contains(SignatureUtils.getToken()));
        row = row(host, R.id.explistview, "行测数量关系精讲");
        assertEquals(com.evdanix.zhibo.R.drawable.yiyuyue,
                shadowOf(row.findViewById(R.id.jin_item_zhuangtai).getBackground()).getCreatedFromResId());
        assertEquals("93人已约", ((TextView) row.findViewById(R.id.jin_item_person)).getText().toString());

        controller.destroy();
        host = open();
        host.findViewById(R.id.kuaiji_bt_jinqi).performClick();
        row = row(host, R.id.explistview, "87人已约");
        assertEquals(com.evdanix.zhibo.R.drawable.yiyuyue,
                shadowOf(row.findViewById(R.id.jin_item_zhuangtai).getBackground()).getCreatedFromResId());

        row.findViewById(R.id.jin_item_zhuangtai).performClick();
        until(() -> server.zhibo.bookings(9002).isEmpty());
        row = row(host, R.id.explistview, "行测数量关系精讲");
        assertEquals(com.evdanix.zhibo.R.drawable.zhibo_list_weiyuyue,
                shadowOf(row.findViewById(R.id.jin_item_zhuangtai).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aClassInProgressOpensTheLiveRoom() {
        Host host = open();
        View row = row(host, R.id.today_lv, "申论大作文突破");

        row.findViewById(R.id.kuaiji_item_zhuangtai).performClick();

        assertEquals(9001, host.living.getId());
        assertEquals("10001", host.living.getLiveId());
        assertFalse(host.living.Getisyuyue());
    }
}
