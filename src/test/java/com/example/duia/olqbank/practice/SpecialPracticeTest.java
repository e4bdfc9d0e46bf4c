/*
 * Drives one ordered practice path through the real screens: the specials list, the second-level
 * special pager, then the answer screen. It checks the counts each screen shows before and after a
 * full practice. Each screen is reached from the one before through HomeEntries.next and returned
 * to with HomeEntries.leave and back. TestEnv.until waits for lists and pages to fill before they
 * are read. The figures checked at the end follow from the five right and two wrong answers given
 * in the middle, so the steps cannot be reordered.
 */
package com.example.duia.olqbank.practice;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.OlqbankSecondSpecialActivity;
import com.example.olqbankbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SpecialPracticeTest {

    @Test
    public void aSecondLevelSpecialIsPractisedAndCountsTowardItsSpecial() {
        OlqbankChapterActivity specials = HomeEntries.specials(Launch.home(Launch.app()));
        ListView list = specials.findViewById(R.id.lv_olqbank_special);
        // The list fills after the screen opens; read any earlier and getChildAt returns null,
        // which makes text() throw.
        TestEnv.until(() -> list.getChildCount() == 2);
        assertEquals("言语理解", text(list.getChildAt(0), R.id.olqbank_special1_tv_name));
        assertEquals("10", text(list.getChildAt(0), R.id.olqbank_special1_tv_title_num));

        list.performItemClick(list.getChildAt(0), 0, 0);
        OlqbankSecondSpecialActivity second = HomeEntries.next(specials, OlqbankSecondSpecialActivity.class);
        // Before any practice, neither of the special's two second-level specials is complete,
        // hence 0/2.
        assertEquals("学习进度  0/2", text(second.getWindow().getDecorView(), R.id.olqbank_tv_progress));
        ViewPager pages = second.findViewById(R.id.olqbank_vp_secondspecial);
        // Pager pages carry their position as a view tag, and page 0 can be found that way only
        // once the pager has laid it out.
        TestEnv.until(() -> pages.findViewWithTag(0) != null);
        View page = pages.findViewWithTag(0);
        assertEquals("逻辑填空专项", text(page, R.id.olqbank_tv_secondspecial_name));
        assertEquals("完成情况:  0/7", text(page, R.id.olqbank_tv_completeness));
        page.findViewById(R.id.olqbank_tv_start_exercise).performClick();

        // its seven questions, each graded on answering: five right, two wrong
        OlqbankAnswerActivity answer = HomeEntries.next(second, OlqbankAnswerActivity.class);
        TestEnv.until(() -> Pages.pager(answer).getChildCount() > 0);
        assertEquals(7, answer.titlesList.size());
        // Indexes 0 to 4 are answered right and 5 and 6 wrong; each answer is followed by
        // Pages.next so the next question is current.
        for (int i = 0; i < 7; i++) {
            if (i < 5) {
                Pages.answerRight(answer);
            } else {
                Pages.answerWrong(answer);
            }
            Pages.next(answer);
        }
        answer.findViewById(R.id.olqbank_answer_bar_back).performClick();
        TestEnv.until(answer::isFinishing);
        HomeEntries.leave(answer);

        HomeEntries.back(second);
        // The pager found before the practice is reused, because back resumes the same
        // second-level activity and its page 0 now shows the updated counts.
        View done = pages.findViewWithTag(0);
        assertEquals("完成情况:  7/7", text(done, R.id.olqbank_tv_completeness));
        assertEquals("重新练习", text(done, R.id.olqbank_tv_start_exercise));
        // One of the two second-level specials is now fully answered, so progress moves from 0/2
        // to 1/2.
        assertEquals("学习进度  1/2", text(second.getWindow().getDecorView(), R.id.olqbank_tv_progress));

        // the first-level special: 7 of its 10 questions done, 5 of the 7 right
        second.finish();
        HomeEntries.leave(second);
        HomeEntries.back(specials);
        TestEnv.until(() -> list.getChildCount() == 2);
        // Finish ring: 7 answered of the special's 10 questions, 7 * 100 / 10 = 70.
        assertEquals(70, ((CircleProgressBar) list.getChildAt(0).findViewById(R.id.olqbank_special1_cpb_finish)).getProgress());
        // Correct ring: 5 right of the 7 answered is 71.4 percent, shown as 71.
        assertEquals(71, ((CircleProgressBar) list.getChildAt(0).findViewById(R.id.olqbank_special1_cpb_correct)).getProgress());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if root
     * holds no view with that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
