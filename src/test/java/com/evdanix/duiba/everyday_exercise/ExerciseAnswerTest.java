/*
 * Robolectric tests of answering a daily exercise paper against the stub server, with the host
 * started embedded before each test. A paper is opened from the exercise home and answered on the
 * pager. The answer card then shows what is done and submits after a confirm dialog. The checks
 * cover what each step leaves behind: the score the server records, the toast, the screen after
 * submitting and today's row in the local calendar database. Other tests cover the questions the
 * home stores, a submit made while offline, and a card for a paper with no stored questions.
 */
package com.evdanix.duiba.everyday_exercise;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.activity.AnswerActivity;
import com.evdanix.duiba.everyday_exercise.activity.AnswerCardActivity;
import com.evdanix.duiba.everyday_exercise.activity.CallWarFirstActivity;
import com.evdanix.duiba.everyday_exercise.activity.SubmitAfterActivity;
import com.evdanix.duiba.everyday_exercise.db.HositoryDB;
import com.evdanix.duiba.everyday_exercise.entity.Question;
import com.evdanix.duiba.everyday_exercise.utils.IntentUtil;
import com.evdanix.duiba.kjb_lib.db.DB;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseAnswerTest {

    /**
     * Kept so the tests can read the scores the server recorded and can take it offline.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Exercise.start(true);
    }

    /** The options of the question the pager shows at that position. */
    private static ListView options(AnswerActivity answer, int position) {
        // The pager's pages are fragments tagged "android:switcher:<pager id>:<position>" and are
        // made lazily, so this waits until that page exists and has its view.
        until(() -> {
            Fragment page = answer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.answer_vp + ":" + position);
            return page != null && page.getView() != null;
        });
        Fragment page = answer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.answer_vp + ":" + position);
        return page.getView().findViewById(R.id.answer_fg_options_lv);
    }

    private static void choose(ListView options, int option) {
        // A fresh row view stands in for the tapped one, and the position also serves as the row
        // id.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
    }

    /** Today's paper, opened from the exercise home, once its pager has the questions. */
    private static AnswerActivity openToday() {
        CallWarFirstActivity home = Exercise.home();
        Exercise.click(Exercise.row(home, Exercise.TODAY), home.getString(R.string.kjb_exe_answer));
        AnswerActivity answer = Exercise.next(AnswerActivity.class);
        // The pager gets its adapter only once the paper's questions are in.
        until(() -> ((android.support.v4.view.ViewPager) answer.findViewById(R.id.answer_vp)).getAdapter() != null);
        return answer;
    }

    /** Submits on the answer card and confirms in its dialog. */
    private static void submit(AnswerCardActivity card) {
        card.findViewById(R.id.answer_card_submit_tv).performClick();
        // The dialog the submit click opened is the latest one, and it is the confirm dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        until(confirm::isShowing);
        confirm.findViewById(R.id.pop_confirm_tv).performClick();
        // Waiting until the dialog closes lets the submit finish before the test checks its
        // result.
        until(() -> !confirm.isShowing());
    }

    @Test
    public void answeringEachQuestionThenSubmittingOnTheCardScoresThePaperAndMarksTheDayDone() {
        CallWarFirstActivity home = Exercise.home();
        Exercise.click(Exercise.row(home, Exercise.TODAY), home.getString(R.string.kjb_exe_answer));
        ActivityController<AnswerActivity> answering = Exercise.nextController(AnswerActivity.class);
        AnswerActivity answer = answering.get();
        android.support.v4.view.ViewPager pager = answer.findViewById(R.id.answer_vp);
        until(() -> pager.getAdapter() != null);
        // Today's seeded paper has three questions.
        assertEquals(3, pager.getAdapter().getCount());
        TextView title = options(answer, 0).getRootView().findViewById(R.id.answer_fg_title_tv);
        assertEquals("1/3(单选题) 第三期：资产负债表反映企业的哪一类信息？", title.getText().toString());

        // A single choice moves on to the next question; a multiple choice stays for more.
        choose(options(answer, 0), 0);
        // The single choice moves the pager on by itself.
        until(() -> pager.getCurrentItem() == 1);
        choose(options(answer, 1), 0);
        choose(options(answer, 1), 2);
        // After two choices, the multiple-choice question is still shown.
        assertEquals(1, pager.getCurrentItem());

        // The bar's right button opens the answer card for a result.
        answer.findViewById(R.id.bar_right).performClick();
        ShadowActivity.IntentForResult cardIntent = shadowOf(answer).getNextStartedActivityForResult();
        AnswerCardActivity card = org.robolectric.Robolectric.buildActivity(AnswerCardActivity.class, cardIntent.intent).setup().get();
        GridView grid = card.findViewById(R.id.answer_card_list_gv);
        assertEquals(3, grid.getAdapter().getCount());
        // Answered numbers are drawn in white and the unanswered third is not, as checked through
        // the next two lines.
        assertEquals(Color.WHITE, ((TextView) grid.getAdapter().getView(0, null, grid)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) grid.getAdapter().getView(1, null, grid)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) grid.getAdapter().getView(2, null, grid)).getCurrentTextColor());

        // With a question unanswered, submitting asks first and then refuses.
        submit(card);
        assertEquals(card.getString(R.string.kjb_exe_text_exe_please_write_after_submit), ShadowToast.getTextOfLatestToast());
        // The refused submit reached the server with nothing, so no score is recorded.
        assertNull(server.exercise.right(Exercise.USER, Exercise.TODAY));

        // The card's third number goes back to that question.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // Tapping a number finishes the card and starts the answer screen again, so newIntent
        // hands that intent to the same answering screen.
        assertTrue(card.isFinishing());
        answering.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        until(() -> pager.getCurrentItem() == 2);
        choose(options(answer, 2), 0);

        answer.findViewById(R.id.bar_right).performClick();
        cardIntent = shadowOf(answer).getNextStartedActivityForResult();
        card = org.robolectric.Robolectric.buildActivity(AnswerCardActivity.class, cardIntent.intent).setup().get();
        submit(card);
        AnswerCardActivity submitted = card;
        until(submitted::isFinishing);
        // All three answers are right, and the card returns ResultCode to the answer screen.
        assertEquals(Integer.valueOf(3), server.exercise.right(Exercise.USER, Exercise.TODAY));
        assertEquals(AnswerActivity.ResultCode, shadowOf(card).getResultCode());
        Exercise.next(SubmitAfterActivity.class);

        // Back on the answer screen the card's result closes it for the exercise home.
        shadowOf(answer).receiveResult(cardIntent.intent, AnswerActivity.ResultCode, null);
        assertTrue(answer.isFinishing());
        assertEquals(CallWarFirstActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Submitting also marks today as done for group 12 in the local calendar database.
        SQLiteDatabase calendar = new HositoryDB(RuntimeEnvironment.getApplication(), "Calendar.db").getReadableDatabase();
        Cursor day = calendar.rawQuery("select ifDoit from Calendar where time=? and groupId=?", new String[]{Exercise.day(0, "yyyyMMdd"), "12"});
        assertTrue(day.moveToFirst());
        assertEquals(1, day.getInt(0));
        day.close();
    }

    @Test
    public void theHomeStoresTheFirstPapersQuestionsUnderTheGroup() {
        Exercise.home();
        // The questions are stored asynchronously, so the test waits for them to appear.
        until(() -> !groupQuestions().isEmpty());
        // The count matches today's three-question paper.
        assertEquals(3, groupQuestions().size());
    }

    private static java.util.List<Question> groupQuestions() {
        try {
            // A null from findAll counts as no questions.
            java.util.List<Question> questions = DB.getDB(RuntimeEnvironment.getApplication()).findAll(Selector.from(Question.class).where("groupId", "=", 12));
            return questions == null ? java.util.Collections.<Question>emptyList() : questions;
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aSubmitTheServerDoesNotGetLeavesThePaperOpenToSubmitAgain() {
        AnswerActivity answer = openToday();
        android.support.v4.view.ViewPager pager = answer.findViewById(R.id.answer_vp);
        choose(options(answer, 0), 1);
        until(() -> pager.getCurrentItem() == 1);
        choose(options(answer, 1), 2);
        choose(options(answer, 1), 0);
        pager.setCurrentItem(2);
        choose(options(answer, 2), 1);

        // Taken offline, the submit fails: the card still finishes, an error toast shows, and the
        // result screen shows its no-network image in place of the score.
        server.setOffline(true);
        answer.findViewById(R.id.bar_right).performClick();
        AnswerCardActivity card = org.robolectric.Robolectric.buildActivity(AnswerCardActivity.class,
                shadowOf(answer).getNextStartedActivityForResult().intent).setup().get();
        submit(card);
        until(card::isFinishing);
        assertEquals(card.getString(R.string.kjb_exe_text_submit_erres), ShadowToast.getTextOfLatestToast());
        SubmitAfterActivity after = Exercise.next(SubmitAfterActivity.class);
        assertEquals(android.view.View.VISIBLE, after.findViewById(R.id.submit_after_not_net_iv).getVisibility());
        assertEquals(android.view.View.GONE, after.findViewById(R.id.submit_after_secceed_lyout).getVisibility());

        // Back online, the answers are still there, so a new card can submit them again.
        server.setOffline(false);
        answer.findViewById(R.id.bar_right).performClick();
        AnswerCardActivity again = org.robolectric.Robolectric.buildActivity(AnswerCardActivity.class,
                shadowOf(answer).getNextStartedActivityForResult().intent).setup().get();
        submit(again);
        until(again::isFinishing);
        // B, the choices C then A, and false: only the multiple choice is right.
        assertEquals(Integer.valueOf(1), server.exercise.right(Exercise.USER, Exercise.TODAY));
    }

    @Test
    public void submittingTheCardOfAPaperWithNoStoredQuestionsAsksForTheAnswersFirst() {
        // Opening today's paper stores its questions; yesterday's paper has none stored.
        AnswerActivity answer = openToday();

        // This opens a card for yesterday's paper, whose questions were never stored.
        IntentUtil.jumpAnswerCardActivity(answer, 0, 0, Exercise.YESTERDAY, null);
        AnswerCardActivity card = org.robolectric.Robolectric.buildActivity(AnswerCardActivity.class,
                shadowOf(answer).getNextStartedActivityForResult().intent).setup().get();
        submit(card);
        assertEquals(card.getString(R.string.kjb_exe_text_exe_please_write_after_submit), ShadowToast.getTextOfLatestToast());
        // Because of the refusal, the card stays open.
        assertFalse(card.isFinishing());
    }
}
