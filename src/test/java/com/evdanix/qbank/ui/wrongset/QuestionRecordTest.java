/*
 * Opens the practice record from home and checks its rows in order, newest first, each with its
 * paper name, hand-in state, time and done count. A handed-in paper is then reopened on the answer
 * screen to see the user's answers and the card's tally.
 */
package com.evdanix.qbank.ui.wrongset;

import com.evdanix.qbank.QbankUser;
import com.evdanix.qbank.R;
import com.evdanix.qbank.ui.answer.QbankAnswerActivity;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.SoftApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static com.evdanix.qbank.QbankUser.tap;
import static com.evdanix.qbank.QbankUser.untilShowing;
import static com.evdanix.qbank.QbankUser.untilShown;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuestionRecordTest {

    @Test
    public void theRecordListsTheDonePapersNewestFirstAndReopensOne() {
        QbankQuestionRecordActivity record = tap(QbankUser.home(false), "做题记录", QbankQuestionRecordActivity.class);
        untilShown(record, "2025年国考行测押题卷（一）");
        // subList(1, 18) skips the first text on screen and takes 17: the title plus four rows of
        // four texts each (1 + 4 × 4 = 17).
        assertEquals(List.of("做题记录",
                "2025年国考行测押题卷（一）", "未完成", "2026-12-13 08:30", "已做 1/2",
                "2024年国考行测真题（副省级）", "已交卷", "2026-12-12 20:00", "已做 3/3",
                "言语理解与表达", "已交卷", "2026-12-11 10:00", "已做 3/15",
                "第一节 逻辑填空", "未完成", "2026-12-10 09:00", "已做 3/5"), TestEnv.texts(record.findViewById(R.id.qbank_srl_record).getRootView()).subList(1, 18));

        // a handed-in exam point's paper opens on the answer screen with the user's answers as graded
        QbankAnswerActivity answer = tap(record, "言语理解与表达", QbankAnswerActivity.class);
        untilShowing(answer, "他做事总是");
        // The answer shown for the first question is the user's saved one, placed next to the
        // correct one.
        untilShown(answer, "正确答案：A    你的答案：A");
        // The card button opens the answer card, whose tally of 2 right and 1 wrong covers the
        // paper's three answered questions.
        answer.findViewById(R.id.qbank_title_iv_tika).performClick();
        untilShown(answer.findViewById(R.id.qbank_answer_include_tika), "答对 2 题，答错 1 题");
    }
}
