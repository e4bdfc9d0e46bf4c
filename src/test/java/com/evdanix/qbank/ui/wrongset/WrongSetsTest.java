/*
 * Exercises the wrong-question set and the collection, and how answering or handing in a paper
 * changes what they, the record and the exam points' progress show. Every test starts from home
 * and opens screens by tapping their labels. Each screen it leaves is closed with finish()
 * followed by HomeEntries.leave, and when a list is shown again HomeEntries.back resumes it. After
 * that, waits on texts such as "8题" show that the list was reloaded. The fastTraining helper opens
 * the same first question for the two tests that begin a new paper.
 */
package com.evdanix.qbank.ui.wrongset;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.qbank.QbankUser;
import com.evdanix.qbank.R;
import com.evdanix.qbank.bean.answer.TitleEntity;
import com.evdanix.qbank.ui.answer.QbankAnswerActivity;
import com.evdanix.qbank.ui.home.QbankFastTrainActivity;
import com.evdanix.qbank.ui.home.QbankHomeNActivity;
import com.evdanix.qbank.ui.list.QbankPSCListActivity;
import com.evdanix.qbank.ui.wrongset.fragment.QbankNewsetWrongListFragment;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.practice.HomeEntries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.evdanix.qbank.QbankUser.page;
import static com.evdanix.qbank.QbankUser.tap;
import static com.evdanix.qbank.QbankUser.untilAnswered;
import static com.evdanix.qbank.QbankUser.untilShowing;
import static com.evdanix.qbank.QbankUser.untilShown;
import static com.evdanix.qbank.QbankUser.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WrongSetsTest {

    @Test
    public void theWrongSetListsThePagesAndPointsAndRedoesAQuestion() {
        QbankHomeNActivity home = QbankUser.home(false);
        // The wrong set opens on the per-point view, with the points collapsed behind "▸".
        QbankWrongTopicSetActivity wrong = tap(home, "错题本", QbankWrongTopicSetActivity.class);
        // it opens on the user's wrong questions by exam point; a point opens to its sub-points
        untilShown(wrong, "▸ 言语理解与表达", "9题", "▸ 数量关系", "3题");
        // the screen asks for the points more than once as it opens, and each answer rebuilds the list
        // closed: the user taps once they are all in
        untilAnswered();
        // Tapping a collapsed point flips its marker to "▾" and lists its sub-points with their
        // own counts under it.
        tap(wrong, "▸ 言语理解与表达");
        untilShown(wrong, "▾ 言语理解与表达", "逻辑填空", "5题", "片段阅读", "4题");

        // a sub-point's questions are answered again on the answer screen, one taken out of the set there
        ((View) withText(wrong.getWindow().getDecorView(), "逻辑填空").getParent()).findViewById(R.id.qbank_list_point_redo).performClick();
        // The redo button starts the answer screen without going through tap, so the started
        // activity is fetched by class with HomeEntries.next.
        QbankAnswerActivity answer = HomeEntries.next(wrong, QbankAnswerActivity.class);
        untilShowing(answer, "科学研究需要");
        answer.findViewById(R.id.qbank_title_iv_remove).performClick();
        // Removing a question asks for confirmation first, so the test reads the dialog that this
        // click just showed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.getWindow().getDecorView(), "确认");
        TestEnv.until(() -> "已移出错题集".equals(ShadowToast.getTextOfLatestToast()));
        // The answer screen is finished and left before the set is resumed, so that the set is on
        // top again when its counts are checked.
        answer.finish();
        HomeEntries.leave(answer);
        HomeEntries.back(wrong);
        // With one question taken out, the point's count drops from 9 to 8.
        untilShown(wrong, "▸ 言语理解与表达", "8题");

        // the newest first, ten a page: the list's end loads the next page
        tap(wrong, "最新");
        // page() finds the "最新" tab's fragment on the set screen, and its RecyclerView holds the
        // newest-first list.
        RecyclerView newest = page(wrong, QbankNewsetWrongListFragment.class).getNewsetRv();
        untilShown(newest, "1. 单选题", "一件商品先涨价20%，再降价20%，现价是原价的百分之几？");
        // Before any scrolling, only the first page of ten is in the list's data.
        assertEquals(10, page(wrong, QbankNewsetWrongListFragment.class).getData().size());
        // A scroll far past the end reaches the list's last row, which is what loads the next
        // page.
        newest.scrollBy(0, 100000);
        // Row 11 is the first row of the second page.
        untilShown(newest, "11. 单选题", "他做事一向______，从不拖泥带水。");
        newest.scrollBy(0, 100000);
        // A second scroll past the end shows the footer saying there is nothing more to load.
        untilShown(newest, "没有更多了");

        // a question of the list opens the answer screen there, with the questions the list holds
        newest.scrollToPosition(0);
        // The test waits for the first row to be bound again after scrolling back, because rows
        // scrolled away were recycled.
        untilShown(newest, "1. 单选题");
        tap(newest, "1. 单选题");
        QbankAnswerActivity again = HomeEntries.next(wrong, QbankAnswerActivity.class);
        untilShowing(again, "一件商品先涨价20%");
        // "1 / 11" shows that the answer screen opened on the tapped question and got all eleven
        // questions the list held.
        untilShown(again, "1", "/", "11");
    }

    @Test
    public void theNewestListsEndReachedOfflineRetriesItsNextPageOnceBackOnline() {
        QbankHomeNActivity home = QbankUser.home(false);
        QbankWrongTopicSetActivity wrong = tap(home, "错题本", QbankWrongTopicSetActivity.class);
        untilShown(wrong, "▸ 言语理解与表达");
        untilAnswered();
        tap(wrong, "最新");
        QbankNewsetWrongListFragment page = page(wrong, QbankNewsetWrongListFragment.class);
        RecyclerView newest = page.getNewsetRv();
        untilShown(newest, "1. 单选题");

        // the list's end reached offline: the footer's retry, back online, brings the second page
        TestEnv.network(-1);
        newest.scrollBy(0, 100000);
        untilShown(newest, "网络不给力，点击重试");
        // The network is restored before tapping the footer, so the retry can load the page.
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        tap(newest, "网络不给力，点击重试");
        untilShown(newest, "11. 单选题", "这篇文章观点鲜明，论证______。");
        untilAnswered();
        // After the retried page, the data holds twelve entries, more than the first page's ten.
        assertEquals(12, page.getData().size());
    }

    @Test
    public void theCollectionListsItsQuestionsAndPointsAndLetsOneGoOnTheAnswerScreen() {
        QbankHomeNActivity home = QbankUser.home(false);
        // The collection lists its questions in numbered rows and, below them, its questions
        // counted by point.
        QbankCollectSetActivity collection = tap(home, "我的收藏", QbankCollectSetActivity.class);
        untilShown(collection, "我的收藏", "1. 判断题", "所有的鸟都会飞，企鹅是鸟，所以企鹅会飞。这个推理有效。", "2. 单选题", "科学研究需要______的态度。",
                "3. 单选题", "面对困难，我们要______，迎难而上。");
        untilShown(collection, "▸ 言语理解与表达", "2题", "判断推理", "1题");

        // a point's collected questions on the answer screen; a tap on the star lets the question go
        ((View) withText(collection.getWindow().getDecorView(), "判断推理").getParent()).findViewById(R.id.qbank_list_point_redo).performClick();
        QbankAnswerActivity answer = HomeEntries.next(collection, QbankAnswerActivity.class);
        untilShowing(answer, "所有的鸟都会飞");
        // On a collected question, the star un-collects it, as the toast confirms.
        answer.findViewById(R.id.qbank_title_iv_collect).performClick();
        TestEnv.until(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        answer.finish();
        HomeEntries.leave(answer);
        // The collection is finished as well, so the tap from home below builds a new collection
        // screen that reads the current set.
        collection.finish();
        HomeEntries.leave(collection);

        QbankCollectSetActivity again = tap(home, "我的收藏", QbankCollectSetActivity.class);
        untilShown(again, "1. 单选题", "科学研究需要______的态度。", "2. 单选题", "面对困难，我们要______，迎难而上。", "▸ 言语理解与表达", "2题");
        // The point whose only question was let go no longer appears at all, not even with a count
        // of zero.
        assertFalse(TestEnv.texts(again.getWindow().getDecorView()).contains("判断推理"));
    }

    /** The home's fast training, opened on the answer screen at its first question. */
    private static QbankAnswerActivity fastTraining(QbankHomeNActivity home) {
        // The fast-training screen needs its start button clicked before any answer screen opens.
        QbankFastTrainActivity train = tap(home, "快速练习", QbankFastTrainActivity.class);
        train.findViewById(R.id.qbank_tv_fast_start).performClick();
        QbankAnswerActivity answer = HomeEntries.next(train, QbankAnswerActivity.class);
        untilShowing(answer, "下列词语中，没有错别字的一项是");
        return answer;
    }

    @Test
    public void aHandInPutsItsWrongAnswerInTheWrongSetAndThePaperInTheRecordAndMovesThePointsProgress() {
        QbankHomeNActivity home = QbankUser.home(false);
        QbankAnswerActivity answer = fastTraining(home);
        // This choice is the wrong answer, so handing in puts the question in the wrong set.
        tap(answer, "A. 按步就班");
        answer.findViewById(R.id.qbank_title_tv_submit).performClick();
        // Idling the main looper lets the submit click show its confirmation dialog before that
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "交卷");
        // After the hand-in is confirmed the answer screen finishes, and the test waits for that
        // before leaving it.
        TestEnv.until(answer::isFinishing);
        HomeEntries.leave(answer);

        // the wrong question under its exam point: 言语理解与表达 > 语言运用
        QbankWrongTopicSetActivity wrong = tap(home, "错题本", QbankWrongTopicSetActivity.class);
        // The point's count rises from 9 to 10 with the newly wrong question.
        untilShown(wrong, "▸ 言语理解与表达", "10题");
        untilAnswered();
        tap(wrong, "▸ 言语理解与表达");
        untilShown(wrong, "语言运用", "1题");
        wrong.finish();
        HomeEntries.leave(wrong);

        // the paper first in the record, and the exam points' progress moved by its answer
        QbankQuestionRecordActivity record = tap(home, "做题记录", QbankQuestionRecordActivity.class);
        untilShown(record, "快速练习");
        // The rows' texts are read from the record list alone, so the first row starts at index 0.
        List<String> rows = TestEnv.texts(record.findViewById(R.id.qbank_srl_record));
        assertEquals(List.of("快速练习", "已交卷"), rows.subList(0, 2));
        // Index 3 is the first row's done count: one question answered out of the paper's five.
        assertEquals("已做 1/5", rows.get(3));
        record.finish();
        HomeEntries.leave(record);
        // The point's progress rises from 6/15 to 7/15 with the one answered question.
        untilShown(tap(home, "考点练习", QbankPSCListActivity.class), "言语理解与表达", "7/15");
    }

    @Test
    public void aQuestionCollectedOnAPaperIsListedInTheCollectionAndOpens() {
        QbankHomeNActivity home = QbankUser.home(false);
        QbankAnswerActivity answer = fastTraining(home);
        answer.findViewById(R.id.qbank_title_iv_collect).performClick();
        TestEnv.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // back closes the answering guide of a first visit, then the screen
        answer.onBackPressed();
        answer.onBackPressed();
        TestEnv.until(answer::isFinishing);
        HomeEntries.leave(answer);

        QbankCollectSetActivity collection = tap(home, "我的收藏", QbankCollectSetActivity.class);
        // The collected question is listed first, and its point's count rises from 2 to 3.
        untilShown(collection, "1. 单选题", "下列词语中，没有错别字的一项是", "▸ 言语理解与表达", "3题");
        tap(collection, "下列词语中，没有错别字的一项是");
        // Tapping a collection row opens the answer screen on that question, whose options include
        // the wrong spelling.
        untilShowing(HomeEntries.next(collection, QbankAnswerActivity.class), "按步就班");
    }

    @Test
    public void aSetsAnswerScreenIsLeftWithBackAndKeepsTheAnswer() {
        QbankHomeNActivity home = QbankUser.home(false);
        QbankCollectSetActivity collection = tap(home, "我的收藏", QbankCollectSetActivity.class);
        untilShown(collection, "判断推理", "1题");
        ((View) withText(collection.getWindow().getDecorView(), "判断推理").getParent()).findViewById(R.id.qbank_list_point_redo).performClick();
        QbankAnswerActivity answer = HomeEntries.next(collection, QbankAnswerActivity.class);
        untilShowing(answer, "所有的鸟都会飞");
        // Only an answer is chosen; the screen is left without handing in.
        tap(answer, "B. 错");
        answer.onBackPressed();
        answer.onBackPressed();
        TestEnv.until(answer::isFinishing);
        HomeEntries.leave(answer);

        // the set's sheet kept the answer
        HomeEntries.back(collection);
        // The test waits for the resumed collection to show the point again before clicking its
        // redo button.
        untilShown(collection, "判断推理");
        ((View) withText(collection.getWindow().getDecorView(), "判断推理").getParent()).findViewById(R.id.qbank_list_point_redo).performClick();
        QbankAnswerActivity again = HomeEntries.next(collection, QbankAnswerActivity.class);
        untilShowing(again, "所有的鸟都会飞");
        // The first title of the reopened screen still carries the answer given before, B,
        // although nothing was handed in.
        assertEquals(List.of("B"), again.mViewModel.mTitles.get(0).userAnswers);
    }

    @Test
    public void aSetHandedInFromItsCardIsGraded() {
        QbankHomeNActivity home = QbankUser.home(false);
        QbankWrongTopicSetActivity wrong = tap(home, "错题本", QbankWrongTopicSetActivity.class);
        untilShown(wrong, "▸ 言语理解与表达");
        untilAnswered();
        tap(wrong, "▸ 言语理解与表达");
        untilShown(wrong, "逻辑填空");
        ((View) withText(wrong.getWindow().getDecorView(), "逻辑填空").getParent()).findViewById(R.id.qbank_list_point_redo).performClick();
        QbankAnswerActivity answer = HomeEntries.next(wrong, QbankAnswerActivity.class);
        untilShowing(answer, "科学研究需要");
        // Only one of the sub-point's questions is answered before handing in.
        tap(answer, "A. 一丝不苟");

        // the card's hand-in, confirmed with questions left
        answer.findViewById(R.id.qbank_title_iv_tika).performClick();
        // The hand-in here is the card's own submit button, reached by opening the card first.
        answer.findViewById(R.id.qbank_tika_tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's "交卷" confirms handing in although questions are left unanswered.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "交卷");
        TestEnv.until(answer::isFinishing);
        // The report is a new answer activity started by the finishing one, so it is fetched from
        // answer rather than from wrong.
        QbankAnswerActivity report = HomeEntries.next(answer, QbankAnswerActivity.class);
        // the set's questions to read, the one answered graded right
        untilShown(report, "答案解析", "我的错题");
        Dialog last = ShadowDialog.getLatestDialog();
        // The report must not be covered by a visible dialog showing the server-busy message.
        assertFalse(last != null && last.isShowing() && TestEnv.texts(last.getWindow().getDecorView()).contains("服务器繁忙，请稍后重试"));
        // The answered question is found by its id rather than by position; get() fails the test
        // if the report lacks it.
        TitleEntity answered = report.mViewModel.mTitles.stream().filter(title -> title.titleId == 1005).findFirst().get();
        assertEquals(List.of("A"), answered.userAnswers);
        assertEquals(1, answered.status);
    }
}
