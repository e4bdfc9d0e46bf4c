/*
 * Drives the answer screens under Robolectric against the stub server, opening them the way the
 * module does: AnswerSubmitBuilder builds the launch intent, Launch opens the activity with it,
 * and loaded waits until the question pager has its adapter. Tests act through tap, which finds a
 * visible view by its exact text, and then check the pager position, the view model's titles, the
 * answer card and dialogs. After each click the main looper is idled, so page moves, timers and
 * dialogs run before the asserts. Hand-in tests capture the result screen's intent from the shadow
 * application and open it in turn.
 */
package com.evdanix.qbank.ui.answer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdanix.qbank.QbankUser;
import com.evdanix.qbank.R;
import com.evdanix.qbank.api.AnswerSubmitBuilder;
import com.evdanix.qbank.api.QbankApi;
import com.evdanix.qbank.bean.answer.TitleEntity;
import com.evdanix.qbank.utils.AppContextHolder;
import com.evdanix.qbank.utils.QbankModeHelper;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The answer screens, opened as the module opens them: through AnswerSubmitBuilder, as the home's
 * fast training (QbankFastTrainActivity: paper type 12, the subject chosen) and an exam point's
 * list (paper type 21, the point, its sheet) do; the simple screen in the home's simple mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerScreenTest {

    /**
     * The same application is used to start screens and, through its shadow, to read which
     * activity intent was started last.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The stub server is started and the module's context holder is filled before any screen
        // is built, because the screens load their paper through the API as they open.
        StubServer.start();
        AppContextHolder.init(app);
        // fastTraining reads this subject id back, so each test's fast-training intent carries
        // subject 1.
        QbankApi.setSubjectId(1L);
    }

    /** The fast training's start (QbankFastTrainActivity: from its base context). */
    private Intent fastTraining() {
        // Paper type 12 with status -1 and the current subject. Starting from the application
        // context only records the intent on the shadow application, and the next line takes it
        // back so a test can open it with Launch.
        new AnswerSubmitBuilder(app, 12, -1).setSubjectId(String.valueOf(QbankApi.getSubjectId())).start();
        return shadowOf(app).getNextStartedActivity();
    }

    private static QbankAnswerActivity loaded(QbankAnswerActivity screen) {
        // The pager gets its adapter only once the paper has loaded. Before that, no question page
        // exists for tap or page to search.
        TestEnv.until(() -> ((ViewPager) screen.findViewById(R.id.qbank_answer_vp_title)).getAdapter() != null);
        return screen;
    }

    private static ViewPager pager(Activity screen) {
        return screen.findViewById(R.id.qbank_answer_vp_title);
    }

    /** Taps the view showing that text (every question's texts differ). */
    private static void tap(View root, String text) {
        // A missing text fails at once and lists every text on screen, so a layout change shows
        // what is actually displayed.
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + TestEnv.texts(root));
        }
        view.performClick();
        // Idling runs the work the click posted, such as the move to the next page or a dialog,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first match. An invisible view returns null without
     * looking at its children, so a hidden subtree never yields a match, and the text must equal
     * the whole label: "B" would not match "B. 迫不及待".
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View page(QbankAnswerActivity screen) {
        return QbankUser.shownPage(screen);
    }

    private static List<String> texts(Activity screen) {
        return TestEnv.texts(screen.getWindow().getDecorView());
    }

    /**
     * Searches the top-level questions and one level of child questions, so a material question's
     * sub-question such as 1041 is found among its parent's children. An unknown id fails the test
     * instead of returning null.
     */
    private static TitleEntity title(QbankAnswerActivity screen, long titleId) {
        for (TitleEntity title : screen.mViewModel.mTitles) {
            if (title.titleId == titleId) {
                return title;
            }
            for (TitleEntity child : title.childTitles) {
                if (child.titleId == titleId) {
                    return child;
                }
            }
        }
        throw new AssertionError("no question " + titleId);
    }

    @Test
    public void aPaperOpensAtItsFirstQuestion() {
        QbankAnswerActivity screen = loaded(Launch.open(QbankAnswerActivity.class, fastTraining()));

        assertEquals(0, pager(screen).getCurrentItem());
        List<String> shown = TestEnv.texts(page(screen));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("快速练习", "1", "5", "单选题", "下列词语中，没有错别字的一项是",
                "A. 按步就班", "B. 迫不及待", "C. 再接再励", "D. 一愁莫展")));
        // The clock shows zero as soon as the paper is loaded, before any tick.
        assertEquals("00:00", ((TextView) screen.findViewById(R.id.qbank_title_tv_time)).getText().toString());
    }

    @Test
    public void choosingAnswersMovesOnAndTheCardGoesToAQuestion() {
        QbankAnswerActivity screen = loaded(Launch.open(QbankAnswerActivity.class, fastTraining()));

        // a single choice is answered by one tap, and the next question shows
        tap(page(screen), "B. 迫不及待");
        // A single choice records its one letter and moves the pager from item 0 to item 1 on its
        // own.
        assertEquals(Arrays.asList("B"), title(screen, 101).userAnswers);
        assertEquals(1, pager(screen).getCurrentItem());
        // a multiple choice takes each option tapped, in option order, and stays
        tap(page(screen), "C. 重庆");
        tap(page(screen), "A. 天津");
        // Answers are kept in option order, not tap order: C then A gives [A, C]. A multiple
        // choice does not advance, so the pager is still at item 1.
        assertEquals(Arrays.asList("A", "C"), title(screen, 102).userAnswers);
        assertEquals(1, pager(screen).getCurrentItem());
        // moving on by hand to the material question: its sub-questions follow one another, then the next page
        pager(screen).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        tap(page(screen), "B. 60%");
        assertEquals(Arrays.asList("B"), title(screen, 1041).userAnswers);
        // Answering the first sub-question advances the material page's own inner pager, not the
        // outer one.
        assertEquals(1, ((ViewPager) page(screen).findViewById(R.id.vp_child_title)).getCurrentItem());
        tap(page(screen), "A. 4500");
        assertEquals(Arrays.asList("A"), title(screen, 1042).userAnswers);
        // Answering the last sub-question moves the outer pager on to item 4.
        assertEquals(4, pager(screen).getCurrentItem());

        // the answer card counts the answers and goes to the question tapped: the unanswered third
        View card = screen.findViewById(R.id.qbank_answer_include_tika);
        screen.findViewById(R.id.qbank_title_iv_tika).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(TestEnv.texts(card).contains("已答 4 题，未答 1 题"));
        // The card's label "3" is the question number. It maps to pager item 2 and closes the
        // card.
        tap(card, "3");
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(2, pager(screen).getCurrentItem());
        assertTrue(TestEnv.texts(page(screen)).contains("我国的最高国家权力机关是全国人民代表大会。"));
    }

    @Test
    public void theTimerCountsTheSecondsWhileTheScreenIsShown() {
        Intent intent = fastTraining();
        Launch.onTop(QbankAnswerActivity.class);
        // Built through a controller so the test can pause and resume the activity itself. setup
        // takes it through create, start and resume, so the timer is running.
        ActivityController<QbankAnswerActivity> controller = Robolectric.buildActivity(QbankAnswerActivity.class, intent).setup();
        QbankAnswerActivity screen = loaded(controller.get());
        TextView time = screen.findViewById(R.id.qbank_title_tv_time);

        // (half a second more: the ticks come a second apart from the start)
        shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
        assertEquals("00:03", time.getText().toString());
        // The paper's total and the shown question's own time both reach 3 after three ticks.
        assertEquals(3, screen.mViewModel.getPaper().useTime);
        // the page on screen counts its seconds too
        assertEquals(3, title(screen, 101).useTime);

        // While paused the clock stops: 5 further seconds leave the paper's time at 3.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(3, screen.mViewModel.getPaper().useTime);
        controller.resume();
        // After resume, 2.5 s gives two more ticks, 3 + 2 = 5, shown as 00:05.
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        assertEquals("00:05", time.getText().toString());
    }

    @Test
    public void handingInAfterTheConfirmationShowsTheResultOfTheAnswers() {
        QbankAnswerActivity screen = loaded(Launch.open(QbankAnswerActivity.class, fastTraining()));
        tap(page(screen), "B. 迫不及待");
        tap(page(screen), "A. 天津");

        // Questions 103, 1041 and 1042 are still unanswered, so the confirmation asks whether to
        // hand in anyway.
        screen.findViewById(R.id.qbank_title_tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestEnv.texts(confirm.getWindow().getDecorView()).contains("您还有试题尚未完成，是否交卷？"));
        tap(confirm.getWindow().getDecorView(), "交卷");
        // A one-element array lets the polling lambda store the intent it finds, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        TestEnv.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Handing in finishes the answering screen once the result screen's intent has been
        // started.
        assertTrue(screen.isFinishing());

        // the paper handed in is read: each answer as the server graded it, with its analysis
        assertEquals(100, next[0].getIntExtra(AnswerSubmitBuilder.EXTRA_STATUS, 0));
        QbankAnswerActivity result = loaded(Launch.open(QbankAnswerActivity.class, next[0]));
        // 1 marks right (101 answered B), 0 wrong (102 answered only A) and -1 unanswered (103).
        assertEquals(1, title(result, 101).status);
        assertEquals(0, title(result, 102).status);
        assertEquals(-1, title(result, 103).status);
        assertTrue(TestEnv.texts(page(result)).contains("正确答案：B    你的答案：B"));
        result.findViewById(R.id.qbank_title_iv_tika).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unanswered questions fall in neither count, so two answered questions give 1 right and 1
        // wrong.
        assertTrue(TestEnv.texts(result.findViewById(R.id.qbank_answer_include_tika)).contains("答对 1 题，答错 1 题"));
    }

    @Test
    public void withAllAnsweredHandingInAsksToCheckFirstAndTheCardPageHandsIn() {
        QbankAnswerActivity screen = loaded(Launch.open(QbankAnswerActivity.class, fastTraining()));
        tap(page(screen), "B. 迫不及待");
        tap(page(screen), "A. 天津");
        tap(page(screen), "C. 重庆");
        // The multiple choice does not advance, so the test moves to item 2 by hand. Each single
        // choice after it advances on its own through the true/false question and both
        // sub-questions.
        pager(screen).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        tap(page(screen), "A. 正确");
        tap(page(screen), "B. 60%");
        tap(page(screen), "A. 4500");

        // everything answered: the title bar's hand-in asks whether to check first, and checking stays
        screen.findViewById(R.id.qbank_title_tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestEnv.texts(confirm.getWindow().getDecorView()).contains("是否继续交卷？"));
        // Choosing to check keeps the screen. The extra second lets any delayed work run before
        // the test asserts that nothing finished and nothing started.
        tap(confirm.getWindow().getDecorView(), "检查");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(!screen.isFinishing() && shadowOf(app).getNextStartedActivity() == null);

        // the card page after the last question counts the answers and hands in
        assertEquals(4, pager(screen).getCurrentItem());
        assertTrue(TestEnv.texts(page(screen)).contains("已答 5 题，未答 0 题"));
        tap(page(screen), "交卷");
        confirm = ShadowDialog.getLatestDialog();
        tap(confirm.getWindow().getDecorView(), "交卷");
        Intent[] next = new Intent[1];
        TestEnv.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        QbankAnswerActivity result = loaded(Launch.open(QbankAnswerActivity.class, next[0]));
        // 1042 answered A is graded wrong, and the other four are right, which gives the result
        // card's 4 right and 1 wrong.
        assertEquals(0, title(result, 1042).status);
        result.findViewById(R.id.qbank_title_iv_tika).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestEnv.texts(result.findViewById(R.id.qbank_answer_include_tika)).contains("答对 4 题，答错 1 题"));
    }

    /** An exam point's start from its list (QbankTestingPointsFragmentNew.startTestingPaper). */
    private Intent examPoint(int status, String userPaperId) {
        // Exam-point paper type 21 for paper 2101. Status and sheet id come from the caller: the
        // first open passes -1 and "0", and a reopening passes 2 with the sheet id the first
        // screen held.
        new AnswerSubmitBuilder(app, 21, status).setPaperId("2101").setUserPaperId(userPaperId).start();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void leavingMidwayKeepsTheAnswersAndTheQuestionReached() {
        QbankAnswerActivity screen = loaded(Launch.open(QbankAnswerActivity.class, examPoint(-1, "0")));
        tap(page(screen), "A. 雷厉风行");
        tap(page(screen), "C. 他的写作水平明显改进了。");
        // Two single choices advance twice, so question 3 (item 2) is the one left at.
        assertEquals(2, pager(screen).getCurrentItem());

        // Back leaves without handing in. The screen finishes, and no result screen is started.
        screen.onBackPressed();
        TestEnv.until(screen::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());

        // opened again from its list, the sheet has the answers and offers the question left at
        String sheet = screen.mViewModel.getPaper().userPaperId;
        QbankAnswerActivity again = loaded(Launch.open(QbankAnswerActivity.class, examPoint(2, sheet)));
        assertEquals(Arrays.asList("A"), title(again, 211).userAnswers);
        assertEquals(Arrays.asList("C"), title(again, 212).userAnswers);
        Dialog resume = ShadowDialog.getLatestDialog();
        // The dialog names question 3, and confirming it moves the pager to item 2.
        assertTrue(TestEnv.texts(resume.getWindow().getDecorView()).contains("是否跳转到上次做题进度\n第3题"));
        tap(resume.getWindow().getDecorView(), "确认");
        assertEquals(2, pager(again).getCurrentItem());
    }

    @Test
    public void theSimpleScreenShowsAQuestionWithItsAnswerAndAnalysisOnceHandedIn() {
        // the home's switch set to the simple mode
        QbankModeHelper.get(app).setMode(QbankModeHelper.MODE_SIMPLE);
        QbankSimpleAnswerActivity screen = Launch.open(QbankSimpleAnswerActivity.class, fastTraining());
        // The simple screen is not waited on through a pager adapter, so the test polls until the
        // first option's text appears.
        TestEnv.until(() -> texts(screen).contains("A. 按步就班"));
        tap(screen.getWindow().getDecorView(), "B. 迫不及待");

        // Here the hand-in is a visible text button found by its label, not the title bar's view
        // id.
        tap(screen.getWindow().getDecorView(), "交卷");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestEnv.texts(confirm.getWindow().getDecorView()).contains("您还有试题尚未完成，是否交卷？"));
        tap(confirm.getWindow().getDecorView(), "交卷");
        Intent[] next = new Intent[1];
        TestEnv.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        QbankSimpleAnswerActivity result = Launch.open(QbankSimpleAnswerActivity.class, next[0]);
        // The result shows the answer line, the numbered stem and the analysis together on the
        // simple screen.
        TestEnv.until(() -> texts(result).contains("正确答案：B    你的答案：B"));
        assertTrue(texts(result).contains("1. 下列词语中，没有错别字的一项是"));
        assertTrue(texts(result).contains("解析：应为“按部就班”“再接再厉”“一筹莫展”，只有B项没有错别字。"));
    }
}
