/*
 * Exercises the question-bank home screens under Robolectric, with the app's SoftApplication
 * loaded lazily, a logged-in user and the stub server. Screens are started by class name, and home
 * first stores a subject id and name in QbankApi, so the home opens on that subject. Tests change
 * the user's figures on the server through server.qbank.home.answered and then check the home's
 * counters. The figures are shown after a pull-to-refresh, after a network retry, or after a paper
 * is handed in, and untilShown waits until the given texts appear.
 */
package com.evdanix.qbank.ui.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdanix.qbank.QbankUser;
import com.evdanix.qbank.R;
import com.evdanix.qbank.api.QbankApi;
import com.evdanix.qbank.ui.answer.QbankAnswerActivity;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.practice.HomeEntries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.evdanix.qbank.QbankUser.untilShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other version's question-bank home, each screen started by name (README's -Dactivity=), for
 * the user 小周 (501) of the server's accounts, logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QbankHomeTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        // The application returned by the login is the one used to build intents and read started
        // activities.
        app = QbankUser.login(false);
        // The server is kept so tests can change its data while a screen is open.
        server = StubServer.start();
    }

    private <T extends Activity> T start(Class<T> type) {
        // The intent names the class explicitly, the way a start by name would.
        return Launch.open(type, new Intent().setClassName(app, type.getName()));
    }

    /** The home of the subject chosen on an earlier visit, started by name. */
    private QbankHomeNActivity home(long subjectId, String name) {
        // The subject is stored before the home starts, so the home reads it when it is created.
        QbankApi.setSubjectId(subjectId);
        QbankApi.setSubjectName(name);
        return start(QbankHomeNActivity.class);
    }

    private static String figure(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingASubjectOpensItsHomeWithTheUsersFiguresFromTheServer() {
        QBankHomeSelectSubjectActivity select = start(QBankHomeSelectSubjectActivity.class);
        untilShown(select, "行政职业能力测验", "申论", "公共基础知识");
        ViewGroup rows = select.findViewById(R.id.qbank_home_select_subject_rv);
        // Each row is a CheckBox. Clicking the matching one picks subject 2 and finishes the
        // chooser, which the next two asserts check.
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox row = (CheckBox) rows.getChildAt(i);
            if (row.getText().toString().equals("申论")) {
                row.performClick();
            }
        }
        assertTrue(select.isFinishing());
        assertEquals(2, QbankApi.getSubjectId());

        QbankHomeNActivity home = Launch.open(QbankHomeNActivity.class, shadowOf(select).getNextStartedActivity());
        // the subject's modules: chapters as the big entrance with the user's progress, the rest in the grid
        untilShown(home, "申论", "章节练习", "已做 30/300 题", "历年真题", "快速练习", "错题本");
        assertEquals("30", figure(home, R.id.qbank_home_topic_quantity_tv));
        assertEquals("66.7%", figure(home, R.id.qbank_home_accuracy_tv));
        // This subject has no exam-point module, unlike subject 1, where that module appears.
        assertFalse(TestEnv.texts(home.getWindow().getDecorView()).contains("考点练习"));
    }

    @Test
    public void pullingTheHomeDownShowsTheFiguresTheServerHasNow() {
        QbankHomeNActivity home = home(1, "行政职业能力测验");
        untilShown(home, "章节练习", "考点练习");
        assertEquals("200", figure(home, R.id.qbank_home_topic_quantity_tv));
        assertEquals("70%", figure(home, R.id.qbank_home_accuracy_tv));

        // the user answers 50 more questions, all right, elsewhere
        server.qbank.home.answered(501, 1, 2, 50, 50);
        View refresh = home.findViewById(R.id.qbank_home_srl);
        // A drag from y 10 down to y 400 at x 100 is sent as down, two moves and up, all sharing
        // one down time, so the swipe-refresh view takes it as a pull and reloads.
        long down = SystemClock.uptimeMillis();
        for (float[] move : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), (int) move[0], 100, move[1], 0));
        }
        untilShown(home, "250", "76%", "已做 170/1200 题");
    }

    @Test
    public void withoutNetworkTheHomeShowsTheLastFiguresAndItsRetryLoadsTheServers() {
        QbankHomeNActivity online = home(1, "行政职业能力测验");
        untilShown(online, "200", "70%");
        online.finish();

        // Offline, the reopened home still shows the last loaded figures, 200 and 70%, together
        // with the network error. Meanwhile the server gains 20 answers with none right.
        TestEnv.network(-1);
        server.qbank.home.answered(501, 1, 21, 20, 0);
        QbankHomeNActivity home = start(QbankHomeNActivity.class);
        untilShown(home, "200", "70%", "网络不给力，请检查网络后重试");

        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        home.findViewById(R.id.qbank_status_retry).performClick();
        // Retrying with Wi-Fi back loads the server's figures: 220 answered with 140 right is
        // 63.6%, and the module list is shown again.
        untilShown(home, "220", "63.6%", "考点练习");
        assertFalse(TestEnv.texts(home.getWindow().getDecorView()).contains("网络不给力，请检查网络后重试"));
    }

    @Test
    public void fastTrainingOpensTheSubjectsFastTrainingPaperAndLaterVisitsGoStraightThere() {
        QbankApi.setSubjectId(1);
        QbankFastTrainActivity train = start(QbankFastTrainActivity.class);
        // The start button finishes the fast-training screen and starts the answer screen.
        train.findViewById(R.id.qbank_tv_fast_start).performClick();
        assertTrue(train.isFinishing());
        QbankAnswerActivity answer = Launch.open(QbankAnswerActivity.class, shadowOf(app).getNextStartedActivity());
        // Polls in 100 ms steps until some text contains the stem, since the paper loads
        // asynchronously.
        TestEnv.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return TestEnv.texts(answer.getWindow().getDecorView()).stream().anyMatch(text -> text.contains("下列词语中，没有错别字的一项是"));
        });

        // A second visit finishes at once and starts the answer screen directly.
        QbankFastTrainActivity again = start(QbankFastTrainActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(QbankAnswerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // its answers, handed in, count in the subject's figures on the home: one more question, right
        QbankUser.tap(answer, "B. 迫不及待");
        answer.findViewById(R.id.qbank_title_tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QbankUser.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "交卷");
        TestEnv.until(answer::isFinishing);
        // One more question answered right: 201 answered with 141 right is 70.1%.
        untilShown(home(1, "行政职业能力测验"), "201", "70.1%");
    }

    @Test
    public void aWrittenAnswerTypedAndRatedCountsInTheReport() {
        QbankHomeNActivity home = home(2, "申论");
        QbankFastTrainActivity train = QbankUser.tap(home, "快速练习", QbankFastTrainActivity.class);
        train.findViewById(R.id.qbank_tv_fast_start).performClick();
        QbankAnswerActivity answer = HomeEntries.next(train, QbankAnswerActivity.class);
        QbankUser.untilShowing(answer, "概括当前基层治理中存在的主要问题");

        // typed on the keyboard, then rated by the user against the reference answer
        QbankUser.input(answer.findViewById(R.id.select_layout)).setText("基层负担重；服务意识不强；群众参与不足。");
        QbankUser.tap(answer, "掌握");
        answer.findViewById(R.id.qbank_title_tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QbankUser.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "交卷");
        TestEnv.until(answer::isFinishing);
        QbankAnswerActivity report = HomeEntries.next(answer, QbankAnswerActivity.class);
        QbankUser.untilShowing(report, "概括当前基层治理中存在的主要问题");
        report.findViewById(R.id.qbank_title_iv_tika).performClick();
        untilShown(report.findViewById(R.id.qbank_answer_include_tika), "答对 1 题，答错 0 题");
    }
}
