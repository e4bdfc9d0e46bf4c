package com.example.duia.olqbank.practice;

import android.app.Application;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.db.SecondExampointDao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.OlqbankSecondTestingActivity;
import com.example.duia.olqbank.view.DialProgress;
import com.example.olqbankbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamPointPracticeTest {

    @Test
    public void aSecondLevelPointDrawsQuestionsAndAllRightEarnsThreeDiamonds() {
        Application app = HomeEntries.start();
        StubServer.start();
        OlqbankChapterActivity points = HomeEntries.examPoints();
        ListView list = points.findViewById(R.id.lv_olqbank_testing);
        // the server's ad for the sku heads the list
        View ad = list.findViewById(R.id.olqbank_testing_header);
        TestEnv.until(() -> ad.getVisibility() == View.VISIBLE);
        // the first level with questions at the chosen difficulty, with their counts, under the ad header
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((Exampoint) list.getAdapter().getItem(i)).getName());
        }
        assertEquals(List.of("言语理解与表达", "数量关系"), names);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("6", ((TextView) row.findViewById(R.id.olqbank_first_testing_item_tv_testing_num)).getText().toString());

        list.performItemClick(row, 1, 1);
        OlqbankSecondTestingActivity second = HomeEntries.next(points, OlqbankSecondTestingActivity.class);
        assertEquals("学习进度  0/2", text(second, R.id.olqbank_tv_progress));
        ViewPager pages = second.findViewById(R.id.olqbank_vp_secondtesting);
        TestEnv.until(() -> pages.findViewWithTag(0) != null);
        pages.findViewWithTag(0).findViewById(R.id.olqbank_tv_start_exercise).performClick();

        // 逻辑填空: six questions of its points (实词辨析, 成语辨析), each graded on answering
        OlqbankAnswerActivity answer = HomeEntries.next(second, OlqbankAnswerActivity.class);
        TestEnv.until(() -> Pages.pager(answer).getChildCount() > 0);
        assertEquals(6, answer.titlesList.size());
        for (int i = 0; i < 6; i++) {
            Pages.answerRight(answer);
            assertEquals(View.VISIBLE, Pages.page(answer).findViewById(R.id.jiexi_layout).getVisibility());
            Pages.next(answer);
        }
        answer.findViewById(R.id.olqbank_answer_card_layout).performClick();
        DialProgress rate = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rotateImg);
        TestEnv.until(() -> rate.getValue() == 100);
        answer.findViewById(R.id.olqbank_answer_bar_back).performClick();   // closes the report
        answer.findViewById(R.id.olqbank_answer_bar_back).performClick();   // leaves the practice
        TestEnv.until(answer::isFinishing);
        HomeEntries.leave(answer);
        assertEquals(3, new SecondExampointDao(app).getSecondExampointDiamondNumById(1011));
        HomeEntries.back(second);
        assertEquals("学习进度  1/2", text(second, R.id.olqbank_tv_progress));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
