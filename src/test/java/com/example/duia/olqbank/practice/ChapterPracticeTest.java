/*
 * Drives chapter practice end to end under Robolectric: HomeEntries opens the chapter list from
 * the home screen, openPaper expands a chapter and starts a paper, and Pages answers its
 * questions. The tests then open the answer card popup, submit and confirm. They read the graded
 * Userpaper back through Userpaper_Dao and check the report screen's score and marks. marks reads
 * every row of a card's adapter, while numbers reads only the cells laid out on screen, which is
 * why their sizes differ. The second test checks how a fill-in is graded when both blanks hold the
 * same word.
 */
package com.example.duia.olqbank.practice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.bean.ReadyPaper;
import com.example.duia.olqbank.bean.ReadyPaperMap;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.OlqbankChapterReportActivity;
import com.example.olqbankbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lazy loading defers creating SoftApplication until first access, so each test gets it through
 * Launch.app() before anything else.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChapterPracticeTest {

    @Test
    public void aChapterPaperIsAnsweredSubmittedAndReported() {
        android.app.Application app = Launch.app();
        OlqbankChapterActivity chapters = HomeEntries.chapterPractice(Launch.home(app));
        ExpandableListView list = chapters.findViewById(R.id.elv_olqbank_chapter);
        // The chapter list fills after the screen starts, so the test waits for an adapter with at
        // least one group before counting groups.
        TestEnv.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // chapter 304 has no paper; the others in their order
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // 第二章 言语理解与表达, paper 401 (10 questions, in the card's order of types)
        OlqbankAnswerActivity answer = openPaper(chapters, list, 1, 0);
        assertEquals("他做事一向______，从不拖泥带水。", text(Pages.page(answer), R.id.title_theme));
        Pages.tapOption(answer, 1);                 // single: B, right; moves on by itself
        // settle inside tapOption lets the delayed move run, so the single choice alone brings the
        // pager from 0 to 1.
        assertEquals(1, Pages.pager(answer).getCurrentItem());
        Pages.tapOption(answer, 0);                 // multiple: A, B, D, right
        Pages.tapOption(answer, 1);
        Pages.tapOption(answer, 3);
        Pages.next(answer);
        // Row 1 is the judge question's second option; by the final index, this tap also moves on
        // by itself, to the fill-in.
        Pages.tapOption(answer, 1);                 // judge: 错误, wrong
        // Field indices 0 and 1 are the first two laid-out rows of the page's option list, each
        // holding one blank.
        Pages.type(answer, 0, "刻舟求剑");           // fill-in, both blanks right
        Pages.type(answer, 1, "守株待兔");
        Pages.next(answer);                         // indefinite choice left out
        Pages.next(answer);                         // accounting entry left out
        Pages.next(answer);                         // practical (not graded)
        Pages.next(answer);
        // A negative field selects the page's free-text box instead of a blank in the option list.
        Pages.type(answer, -1, "简政放权、放管结合、优化服务");  // free text
        Pages.next(answer);
        Pages.next(answer);
        // Seven next taps plus the two self-moves (single and judge) make nine moves, from index 0
        // to the last of ten pages, 9.
        assertEquals(9, Pages.pager(answer).getCurrentItem());

        // the answer card: answered ones (and the practical) marked, the others not
        answer.findViewById(R.id.olqbank_answer_card_im).performClick();
        android.view.View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ListView card = pop.findViewById(R.id.ready_list_linear);
        // On the card, 0 marks a question counted as done and -1 one left; here the practical 4017
        // counts although nothing was entered. Map equality ignores the order the card shows them
        // in.
        assertEquals(Map.of(4012, 0, 4013, 0, 4011, 0, 4015, 0, 4014, -1, 4016, -1, 4017, 0, 4018, 0, 4019, -1, 4020, -1),
                marks(card));
        // its cells are numbered from 1, the rows on from the cells before them (those the card shows)
        assertEquals(List.of("1", "2", "3", "4", "5", "6"), numbers(card));

        // submitting with questions left asks first
        pop.findViewById(R.id.click_commit_relative).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Userpaper_Dao papers = new Userpaper_Dao(app);
        // The answer screen finishes after grading, so the paper's record is read only after that.
        TestEnv.until(() -> answer.isFinishing());
        Userpaper graded = papers.findone_nan_pId(401);
        assertEquals(3, graded.getStatus());
        // The rate is the share of right questions as a percentage: 5 right of 10 gives 50.
        assertEquals(50, graded.getScore_rate());    // 5 of 10 right
        assertEquals(5, (int) graded.getGetScore());        // 1 + 1 + 2 + 0 + 1

        // HomeEntries.next pauses and stops the finished answer screen and builds the report from
        // the intent it started.
        OlqbankChapterReportActivity report = HomeEntries.next(answer, OlqbankChapterReportActivity.class);
        TestEnv.until(() -> "50%".equals(text(report.getWindow().getDecorView(), R.id.report_score)));
        // the second page: each question right (1), wrong (0) or not done (-1); practicals right
        ((ViewPager) report.findViewById(R.id.paper_reportviewpager)).setCurrentItem(1);
        TestEnv.until(() -> true);
        ListView right = report.findViewById(R.id.report_listview);
        // Compared with the card, only the judge 4011 changes to 0, as it was answered wrong; the
        // other answered questions and the practical become 1.
        assertEquals(Map.of(4012, 1, 4013, 1, 4011, 0, 4015, 1, 4014, -1, 4016, -1, 4017, 1, 4018, 1, 4019, -1, 4020, -1),
                marks(right));
        assertEquals(List.of("1", "2", "3"), numbers(right));

        // back on the list, a graded paper opens its report straight away
        close(report);
        HomeEntries.back(chapters);
        // Group 1 is still expanded from openPaper, so the child's flat position is valid without
        // expanding again.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        close(HomeEntries.next(chapters, OlqbankChapterReportActivity.class));

        // an open paper: left after one answer, "continue last" resumes it with that answer
        HomeEntries.back(chapters);
        // Child 1 of the same chapter is paper 402, asserted further on.
        OlqbankAnswerActivity open = openPaper(chapters, list, 1, 1);
        Pages.tapOption(open, 0);
        open.findViewById(R.id.olqbank_answer_bar_back).performClick();
        TestEnv.until(open::isFinishing);
        // The back bar only marks the screen finishing; leave then destroys it, as Android would
        // on return.
        HomeEntries.leave(open);
        // Bringing the chapter list back to the front is what shows the resume button for the open
        // paper.
        OlqbankChapterActivity back = HomeEntries.back(chapters);
        TextView resume = back.findViewById(R.id.tv_right_bar);
        assertEquals(View.VISIBLE, resume.getVisibility());
        assertEquals("继续上次", resume.getText().toString());
        resume.performClick();
        OlqbankAnswerActivity resumed = HomeEntries.next(back, OlqbankAnswerActivity.class);
        TestEnv.until(() -> Pages.pager(resumed).getChildCount() > 0);
        assertEquals(402, resumed.getIntent().getIntExtra("paperid", 0));
        // Question 4021 is the first page of paper 402, and the single tap on row 0 was stored as
        // "A".
        assertEquals("A", resumed.userPaperAnswerList.get(4021).getAnswer());
    }

    @Test
    public void aFillInWithOneRightAnswerInBothBlanksIsGradedWrong() {
        android.app.Application app = Launch.app();
        OlqbankChapterActivity chapters = HomeEntries.chapterPractice(Launch.home(app));
        ExpandableListView list = chapters.findViewById(R.id.elv_olqbank_chapter);
        TestEnv.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        OlqbankAnswerActivity answer = openPaper(chapters, list, 1, 0);
        // Nothing is answered, so nothing moves on by itself; three next taps go from index 0 to
        // the fill-in at 3.
        Pages.next(answer);
        Pages.next(answer);
        Pages.next(answer);
        Pages.type(answer, 0, "守株待兔");           // fill-in: the first blank's answer in both
        Pages.type(answer, 1, "守株待兔");

        answer.findViewById(R.id.olqbank_answer_card_im).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.click_commit_relative).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.until(() -> answer.isFinishing());
        Userpaper graded = new Userpaper_Dao(app).findone_nan_pId(401);
        // One right of ten gives 10; the fill-in counts wrong because its second blank holds the
        // first blank's answer.
        assertEquals(10, graded.getScore_rate());    // only the practical, which counts as right
        assertEquals(0, (int) graded.getGetScore());
    }

    /**
     * Finishing first matters: leave destroys only activities that are finishing, which also
     * removes them from HomeEntries' tracking.
     */
    static void close(android.app.Activity activity) {
        activity.finish();
        HomeEntries.leave(activity);
    }

    /**
     * Walks every adapter item, including rows not laid out, and maps each cell's title id to its
     * ifDo value; a repeated title id would keep the last value.
     */
    static Map<Integer, Integer> marks(ListView card) {
        Map<Integer, Integer> marks = new HashMap<>();
        for (int i = 0; i < card.getAdapter().getCount(); i++) {
            for (ReadyPaperMap cell : ((ReadyPaper) card.getAdapter().getItem(i)).getArr()) {
                marks.put(cell.getTitleId(), cell.getIfDo());
            }
        }
        return marks;
    }

    /** The numbers the shown cells of a card read, row by row. */
    static List<String> numbers(ListView card) {
        TestEnv.until(() -> true);
        List<String> numbers = new ArrayList<>();
        // getChildCount counts only laid-out rows, so rows off screen are not read; that gives six
        // numbers for a ten-question card.
        for (int row = 0; row < card.getChildCount(); row++) {
            GridView cells = card.getChildAt(row).findViewById(R.id.ready_gird);
            for (int i = 0; i < cells.getChildCount(); i++) {
                numbers.add(text(cells.getChildAt(i), R.id.ready_gvtxt));
            }
        }
        return numbers;
    }

    /**
     * The group must be expanded before its child gets a place in the flat list that
     * performItemClick uses.
     */
    static OlqbankAnswerActivity openPaper(OlqbankChapterActivity chapters, ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        TestEnv.until(() -> true);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
        OlqbankAnswerActivity answer = HomeEntries.next(chapters, OlqbankAnswerActivity.class);
        // The pager's adapter and first page are created after the screen starts, and Pages.page
        // throws if no page matches the current item.
        TestEnv.until(() -> Pages.pager(answer).getAdapter() != null && Pages.pager(answer).getChildCount() > 0);
        return answer;
    }

    static String text(android.view.View root, int id) {
        // Throws a ClassCastException if the view with this id is not a TextView, and a
        // NullPointerException if it is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
