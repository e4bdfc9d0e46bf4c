/*
 * Drives the chapter and exam-point practice lists from the home screen returned by
 * QbankUser.home(false), moving from screen to screen by tapping labelled views. Each step waits
 * for the next screen's texts before it acts, so a tap never lands on a list that is still being
 * bound. Those texts include each row's done/total count, such as "3/9". Both tests end on the
 * answer screen, which is checked by a fragment of its first question's text.
 */
package com.evdanix.qbank.ui.list;

import android.view.View;

import com.evdanix.qbank.QbankUser;
import com.evdanix.qbank.R;
import com.evdanix.qbank.ui.answer.QbankAnswerActivity;
import com.evdanix.qbank.ui.home.QbankHomeNActivity;
import com.evdanix.qbank.utils.ZjModeUtils;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.practice.HomeEntries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static com.evdanix.qbank.QbankUser.tap;
import static com.evdanix.qbank.QbankUser.untilAnswered;
import static com.evdanix.qbank.QbankUser.untilShowing;
import static com.evdanix.qbank.QbankUser.untilShown;
import static com.evdanix.qbank.QbankUser.withText;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PracticeListsTest {

    @Test
    public void theChaptersWithTheUsersProgressOpenASectionsPractice() {
        QbankHomeNActivity home = QbankUser.home(false);
        // the answering mode was chosen on an earlier visit
        ZjModeUtils.setSelectedMode();
        // The tap overload that takes a class returns the activity the tap started, so the chapter
        // list is a new screen on top of home.
        QbankPSCListActivity chapters = tap(home, "章节练习", QbankPSCListActivity.class);
        untilShown(chapters, "章节练习", "第一章 言语理解", "3/9", "第二章 数量关系", "1/3");
        // Called before the popup is read, so that the popup shown with the loaded chapters is the
        // latest one Robolectric has recorded.
        untilAnswered();
        // the module's description under the first chapter, until closed
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "知道了");

        // Tapping a chapter expands its sections in place on the same activity, which is why the
        // next checks still look in chapters.
        tap(chapters, "第一章 言语理解");
        untilShown(chapters, "第一节 逻辑填空", "3/5", "第二节 片段阅读", "0/4");
        // A section row starts the answer screen, which is returned typed so the question text can
        // be awaited on it.
        QbankAnswerActivity answer = tap(chapters, "第一节 逻辑填空", QbankAnswerActivity.class);
        untilShowing(answer, "这篇文章观点鲜明");
    }

    @Test
    public void theExamPointsWithTheUsersProgressOpenAPointsPractice() {
        // Each exam point shows its done/total count and the label of its practice button.
        QbankPSCListActivity points = tap(QbankUser.home(false), "考点练习", QbankPSCListActivity.class);
        untilShown(points, "考点练习", "言语理解与表达", "6/15", "重新练习", "数量关系", "1/3", "开始练习", "判断推理", "0/1");
        untilAnswered();

        ((View) withText(points.getWindow().getDecorView(), "言语理解与表达").getParent()).findViewById(R.id.qbank_list_point_arrow).performClick();
        // The arrow only expands the point on the same screen; its sub-points appear with their
        // own counts.
        untilShown(points, "逻辑填空", "4/7", "片段阅读", "0/5");
        // the expanded list binds its rows anew: the point's row is found again
        ((View) withText(points.getWindow().getDecorView(), "言语理解与表达").getParent()).findViewById(R.id.qbank_list_point_practice).performClick();
        // The practice button is clicked directly rather than through tap, so the answer screen it
        // started is fetched with HomeEntries.next.
        QbankAnswerActivity answer = HomeEntries.next(points, QbankAnswerActivity.class);
        untilShowing(answer, "他做事总是");
    }
}
