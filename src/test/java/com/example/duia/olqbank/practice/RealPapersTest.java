/*
 * Tests the real-paper grid. With Wi-Fi set, the default subject lists two papers, locked until a
 * share completes. A tap on a locked paper opens the share popup instead of a paper. Closing the
 * share dialog without sharing keeps the stored lock flag. Tapping the Wechat entry unlocks the
 * grid, after which a paper opens with its id and title type. The test then switches subject in
 * the side menu, checks the default city's papers, picks another region through the group's popup
 * and checks that its paper is locked.
 */
package com.example.duia.olqbank.practice;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.fragment.OlqbankTopicFragment;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.olqbankbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RealPapersTest {

    @Test
    public void realPapersByYearAndCityStayLockedUntilShared() {
        Application app = Launch.app();
        // The connection type is set before the home screen opens, so the screens that follow see
        // Wi-Fi.
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        OlqbankHomeActivity_ home = Launch.home(app);
        OlqbankChapterActivity topics = HomeEntries.realPapers(home);
        GridView grid = topics.findViewById(R.id.olqbank_gridview_topic);
        // names reads the adapter, which lists papers before any cell is laid out.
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
        // The flag defaults to true, so it reads locked whether it was left unset or stored as
        // locked.
        assertTrue(SharePreUtil.getBooleanData(app, OlqbankTopicFragment.TOPIC_LOCK_KEY + 563, true));

        // a completed share unlocks them
        pop.getContentView().findViewById(R.id.olqbank_tv_topic_share_happy).performClick();
        // tap clicks the first view whose text contains the label; the waits that follow show the
        // share completing.
        tap(ShadowDialog.getLatestDialog(), "Wechat");
        TestEnv.until(() -> !pop.isShowing());
        TestEnv.until(() -> grid.getChildAt(0).findViewById(R.id.olqbank_topic_lock).getVisibility() == View.GONE);
        // Cell 1 is the second listed paper, the 2015 one, which opens paper 502.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        OlqbankAnswerActivity answer = HomeEntries.next(topics, OlqbankAnswerActivity.class);
        assertEquals(502, answer.getIntent().getIntExtra("paperid", 0));
        assertEquals("topic", answer.getIntent().getStringExtra("title_type"));

        // back home, the side menu's 地方公务员 ▸ 行政能力测试 (sku 664) lists the papers of the chosen
        // city (Beijing unless another is chosen), still locked
        ChapterPracticeTest.close(answer);
        // The answer screen closes first; the topics screen is then brought back to the front and
        // closed too.
        ChapterPracticeTest.close(HomeEntries.back(topics));
        HomeEntries.subject(home, 1, 0);
        assertEquals(665, Cache.getVersion().getSubjectCode());
        OlqbankChapterActivity beijing = HomeEntries.realPapers(home);
        assertEquals(List.of("2016年北京市公务员考试行测真题", "2015年北京市公务员考试行测真题"), names(beijing.findViewById(R.id.olqbank_gridview_topic)));
        // the region chosen on a tap on the sku's group: 上海市
        ChapterPracticeTest.close(beijing);
        home.findViewById(R.id.iv_menu).performClick();
        ExpandableListView subjects = home.findViewById(R.id.lv_olqbank_subject);
        // A click on the group row itself, not a child, opens the region popup.
        subjects.performItemClick(subjects.getExpandableListAdapter().getGroupView(1, true, null, subjects),
                subjects.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        ListView regions = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_selectsite);
        // Row 1 of the region list picks the second region; the grid that follows shows its single
        // paper.
        regions.performItemClick(regions.getAdapter().getView(1, null, regions), 1, 1);
        OlqbankChapterActivity shanghai = HomeEntries.realPapers(home);
        GridView cityGrid = shanghai.findViewById(R.id.olqbank_gridview_topic);
        assertEquals(List.of("2016年上海市公务员考试行测真题"), names(cityGrid));
        TestEnv.until(() -> cityGrid.getChildCount() == 1);
        // The other city's paper stays locked even after the share above.
        assertEquals(View.VISIBLE, cityGrid.getChildAt(0).findViewById(R.id.olqbank_topic_lock).getVisibility());
    }

    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // Reads every adapter item as a Paper, so a non-Paper item would throw ClassCastException.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Paper) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    static void tap(Dialog panel, String label) {
        List<View> found = new ArrayList<>();
        // The cast through ArrayList<?> only satisfies the parameter type; found is an ArrayList,
        // so it runs without error.
        panel.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (ArrayList<?>) found, label, View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws IndexOutOfBoundsException when no view in the dialog shows the label.
        found.get(0).performClick();
    }
}
