package com.example.duia.olqbank.practice;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.fragment.OlqbankTopicFragment;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.olqbankbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealPapersTest {

    @Test
    public void realPapersByYearAndCityStayLockedUntilShared() {
        Application app = HomeEntries.start();
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        OlqbankChapterActivity topics = HomeEntries.realPapers();
        GridView grid = topics.findViewById(R.id.olqbank_gridview_topic);
        assertEquals(List.of("2016年国家公务员考试行测真题", "2015年国家公务员考试行测真题"), names(grid));

        // locked: a tap offers the share instead of the paper
        TestEnv.until(() -> grid.getChildCount() == 2);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.olqbank_topic_lock).getVisibility());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(shadowOf(topics).getNextStartedActivity());
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());

        // the share panel closed without sharing leaves them locked
        pop.getContentView().findViewById(R.id.olqbank_tv_topic_share_happy).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(SharePreUtil.getBooleanData(app, OlqbankTopicFragment.TOPIC_LOCK_KEY + 563, true));

        // a completed share unlocks them
        pop.getContentView().findViewById(R.id.olqbank_tv_topic_share_happy).performClick();
        tap(ShadowDialog.getLatestDialog(), "Wechat");
        TestEnv.until(() -> !pop.isShowing());
        TestEnv.until(() -> grid.getChildAt(0).findViewById(R.id.olqbank_topic_lock).getVisibility() == View.GONE);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        OlqbankAnswerActivity answer = HomeEntries.next(topics, OlqbankAnswerActivity.class);
        assertEquals(502, answer.getIntent().getIntExtra("paperid", 0));
        assertEquals("topic", answer.getIntent().getStringExtra("title_type"));

        // sku 664 lists the papers of the chosen city (Beijing unless another is chosen), still locked
        Cache.getVersion().setSkuCode(664);
        Cache.getVersion().setSubjectCode(665);
        assertEquals(List.of("2016年北京市公务员考试行测真题", "2015年北京市公务员考试行测真题"), names(HomeEntries.realPapers().findViewById(R.id.olqbank_gridview_topic)));
        SharePreUtil.saveStringData(app, "olqbank_gwy_city_id", "3");
        OlqbankChapterActivity shanghai = HomeEntries.realPapers();
        GridView cityGrid = shanghai.findViewById(R.id.olqbank_gridview_topic);
        assertEquals(List.of("2016年上海市公务员考试行测真题"), names(cityGrid));
        TestEnv.until(() -> cityGrid.getChildCount() == 1);
        assertEquals(View.VISIBLE, cityGrid.getChildAt(0).findViewById(R.id.olqbank_topic_lock).getVisibility());
    }

    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Paper) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    static void tap(Dialog panel, String label) {
        List<View> found = new ArrayList<>();
        panel.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (ArrayList<?>) found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
