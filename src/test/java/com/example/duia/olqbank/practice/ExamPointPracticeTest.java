/*
 * Follows an exam-point practice from the home screen. The side menu picks the second subject of
 * the first group, and the exam-points entry opens a first-level list headed by an ad. Tapping its
 * one level opens the second-level pager, whose first page starts the exercise. The three graded
 * questions are answered right one by one, each showing its analysis at once. Then the result
 * popup's dial is read, and the screens are left to check that the point's diamond count and the
 * shown progress were updated.
 */
package com.example.duia.olqbank.practice;

import android.app.Application;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.offlineqbank.TestEnv;
import com.facebook.drawee.view.SimpleDraweeView;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.db.SecondExampointDao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.OlqbankSecondTestingActivity;
import com.example.duia.olqbank.view.DialProgress;
import com.example.olqbankbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExamPointPracticeTest {

    @Test
    public void theHomesEntryOfShenlunDrawsItsPointsQuestionsAndAllRightEarnsThreeDiamonds() {
        Application app = Launch.app();
        OlqbankHomeActivity_ home = Launch.home(app);
        HomeEntries.subject(home, 0, 1);            // 国家公务员 ▸ 申论
        OlqbankChapterActivity points = HomeEntries.examPoints(home);
        ListView list = points.findViewById(R.id.lv_olqbank_testing);
        // the server's ad for the sku heads the list: its picture is asked for (which Robolectric's
        // BitmapFactory, reusing no bitmap, can't decode for Fresco: the header is hidden again then)
        SimpleDraweeView ad = list.findViewById(R.id.olqbank_testing_header);
        // The ad view gets a controller once its picture is asked for, which is what the test
        // waits on.
        TestEnv.until(ad::hasController);
        // the first level with questions at the chosen difficulty, with their count, under the ad header
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
        // Position 1 is the first item after the single header row, the same position the click
        // below uses.
        assertEquals("归纳概括", ((Exampoint) list.getAdapter().getItem(1)).getName());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.olqbank_first_testing_item_tv_testing_num)).getText().toString());

        list.performItemClick(row, 1, 1);
        OlqbankSecondTestingActivity second = HomeEntries.next(points, OlqbankSecondTestingActivity.class);
        // The progress text reads done over total for the level's points: none of its one point
        // done yet.
        assertEquals("学习进度  0/1", text(second, R.id.olqbank_tv_progress));
        ViewPager pages = second.findViewById(R.id.olqbank_vp_secondtesting);
        // Pages are found by position tag, so the wait is for page 0 to be attached to the pager.
        TestEnv.until(() -> pages.findViewWithTag(0) != null);
        pages.findViewWithTag(0).findViewById(R.id.olqbank_tv_start_exercise).performClick();

        // 概括问题: its three questions that are graded (its free text is not asked), each graded on answering
        OlqbankAnswerActivity answer = HomeEntries.next(second, OlqbankAnswerActivity.class);
        TestEnv.until(() -> Pages.pager(answer).getChildCount() > 0);
        // Three titles, not four: the point's free-text question is not put into the exercise.
        assertEquals(3, answer.titlesList.size());
        for (int i = 0; i < 3; i++) {
            Pages.answerRight(answer);
            // The analysis is shown right after each answer, before moving on, because this
            // practice grades each question at once.
            assertEquals(View.VISIBLE, Pages.page(answer).findViewById(R.id.jiexi_layout).getVisibility());
            Pages.next(answer);
        }
        // Here the card layout opens a result popup holding a DialProgress instead of the card
        // list.
        answer.findViewById(R.id.olqbank_answer_card_layout).performClick();
        DialProgress rate = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rotateImg);
        // 100 means all three answers were graded right.
        TestEnv.until(() -> rate.getValue() == 100);
        answer.findViewById(R.id.olqbank_answer_bar_back).performClick();   // closes the report
        answer.findViewById(R.id.olqbank_answer_bar_back).performClick();   // leaves the practice
        TestEnv.until(answer::isFinishing);
        // leave pauses, stops and destroys the finishing screen, so its results are saved before
        // the diamond count is read.
        HomeEntries.leave(answer);
        // Three right gives 3 diamonds to second-level point 2011.
        assertEquals(3, new SecondExampointDao(app).getSecondExampointDiamondNumById(2011));
        HomeEntries.back(second);
        // Resuming the second-level screen refreshes its progress to one done of one.
        assertEquals("学习进度  1/1", text(second, R.id.olqbank_tv_progress));
    }

    static String text(android.app.Activity activity, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
