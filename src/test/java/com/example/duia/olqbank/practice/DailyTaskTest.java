/*
 * Tests the day's task: HomeEntries.dailyTask stores a task key and starts the answer screen from
 * the home's task button. The test answers the task's three questions, two right and one wrong,
 * and submits from the answer card. It checks the task report's dial, level and star texts. The
 * test registers itself on the default EventBus to record the String events posted meanwhile, so
 * it can check which completion event reached the home.
 */
package com.example.duia.olqbank.practice;

import android.widget.TextView;

import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankTaskReport;
import com.example.duia.olqbank.view.DialProgress;
import com.example.olqbankbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DailyTaskTest {

    /**
     * Filled by onEvent, the method greenrobot EventBus 2 calls for each posted String while this
     * instance is registered.
     */
    private final List<String> posted = new ArrayList<>();

    public void onEvent(String event) {
        posted.add(event);
    }

    @Test
    public void theDaysTaskIsAnsweredAndReported() {
        android.app.Application app = Launch.app();
        // The default bus outlives the test, so unregistering in finally keeps this instance from
        // receiving events after a failure.
        EventBus.getDefault().register(this);
        try {
            // three chapter questions not answered before: 4011 (judge), 4012 (single), 4013 (multiple)
            OlqbankAnswerActivity task = HomeEntries.dailyTask("task_chapter_3");
            TestEnv.until(() -> Pages.pager(task).getChildCount() > 0);
            // titlesList order is page order, single, multiple, then judge, not the order of the
            // ids.
            assertEquals(List.of(4012, 4013, 4011), ids(task));   // in the card's order of types
            Pages.answerRight(task);                // single: moves on by itself
            Pages.answerRight(task);                // multiple
            Pages.next(task);
            Pages.answerWrong(task);                // judge

            task.findViewById(R.id.olqbank_answer_card_im).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.click_commit_relative).performClick();
            // With every question answered, the screen finishes on commit with no confirmation
            // dialog tapped.
            TestEnv.until(task::isFinishing);

            OlqbankTaskReport report = HomeEntries.next(task, OlqbankTaskReport.class);
            // Two of three right; 66 matches 200 divided by 3 with the fraction dropped.
            assertEquals(66, ((DialProgress) report.findViewById(R.id.olqbank_task_report_dv_score)).getValue());
            assertEquals("LV  +  1", text(report, R.id.olqbank_task_report_tv_lv));
            assertEquals("+  2", text(report, R.id.olqbank_task_report_tv_star_num));
            // the home hears the task done with 60% or more
            assertTrue(posted.contains(Constants.TASK_COMPLETE + "60"));
            assertFalse(posted.contains(Constants.TASK_COMPLETE));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    static List<Integer> ids(OlqbankAnswerActivity answer) {
        List<Integer> ids = new ArrayList<>();
        // Collects ids in list order, so the assertion also checks the page order.
        answer.titlesList.forEach(t -> ids.add(t.getId()));
        return ids;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
