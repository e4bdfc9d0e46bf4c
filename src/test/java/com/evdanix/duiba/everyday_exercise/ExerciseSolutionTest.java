/*
 * Walks from yesterday's result screen into the solutions pager. It checks the page count and the
 * overall accuracy. For the first two questions it checks the user's answer against the right one,
 * with its colour. It also checks that the discuss button starts the forum topic screen with the
 * paper's topic and question extras. Pages are fetched by the fragment tag that the pager's
 * adapter gives each position, waiting until that page's view exists.
 */
package com.evdanix.duiba.everyday_exercise;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.activity.CallWarFirstActivity;
import com.evdanix.duiba.everyday_exercise.activity.ResultPublishActivity;
import com.evdanix.duiba.everyday_exercise.activity.SeeSolutionActivity;
import com.evdanix.duiba.kjb_lib.activity.NewsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseSolutionTest {

    @Before
    public void setUp() {
        // The returned server is not needed here, since no test in this class changes it
        // afterwards.
        Exercise.start(true);
    }

    /** The solution page the pager shows at that position. */
    private static View page(SeeSolutionActivity solution, int position) {
        // The pager creates page fragments lazily, so this waits until both the fragment tagged
        // "android:switcher:<pager id>:<position>" and its view exist. It then looks the fragment
        // up again, because the lambda cannot hand it out.
        until(() -> {
            Fragment page = solution.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.see_solution_vp + ":" + position);
            return page != null && page.getView() != null;
        });
        return solution.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.see_solution_vp + ":" + position).getView();
    }

    /**
     * The return type is inferred from the generic findViewById, so a view that is not a TextView
     * fails with ClassCastException here.
     */
    private static TextView text(View page, int id) {
        return page.findViewById(id);
    }

    @Test
    public void solutionsMarkTheUsersAnswersAgainstTheRightOnesAndDiscussOpensThePapersTopic() {
        CallWarFirstActivity home = Exercise.home();
        Exercise.click(Exercise.row(home, Exercise.YESTERDAY), home.getString(R.string.kjb_exe_item_see_result));
        ResultPublishActivity result = Exercise.next(ResultPublishActivity.class);
        result.findViewById(R.id.result_publish_see_topic_yv).performClick();
        SeeSolutionActivity solution = Exercise.next(SeeSolutionActivity.class);
        ViewPager pager = solution.findViewById(R.id.see_solution_vp);
        // The adapter is set only after the solutions load, so getCount is read after this wait.
        until(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Accuracy is filled in after the page's data arrives; 66% matches two of three right.
        until(() -> "66%".equals(((TextView) solution.findViewById(R.id.see_solution_accuracy_tv)).getText().toString()));

        // The expected colours are read from the same resources the pages use, so the comparisons
        // do not depend on hard-coded colour values.
        int green = solution.getResources().getColor(R.color.kjb_exe_green_l);
        int red = solution.getResources().getColor(R.color.kjb_lib_red_l);
        View first = page(solution, 0);
        assertEquals("A", text(first, R.id.see_solution_my_result_tv).getText().toString());
        assertEquals("A", text(first, R.id.see_solution_confirm_result_tv).getText().toString());
        assertEquals(green, text(first, R.id.see_solution_my_result_tv).getCurrentTextColor());
        assertEquals("资产负债表是时点报表。\n反映某一日期的财务状况。", text(first, R.id.see_solution_text_explan_tv).getText().toString());

        // The next button moves the pager to position 1; page() then waits until that page has
        // been created.
        solution.findViewById(R.id.see_solution_next_tv).performClick();
        View second = page(solution, 1);
        assertEquals("AB", text(second, R.id.see_solution_my_result_tv).getText().toString());
        assertEquals("A C", text(second, R.id.see_solution_confirm_result_tv).getText().toString());
        // "AB" differs from the right answer "A C", so the user's answer is drawn in the red
        // colour, while the first page's matching "A" is drawn in green.
        assertEquals(red, text(second, R.id.see_solution_my_result_tv).getCurrentTextColor());

        solution.findViewById(R.id.see_solutionr_liao_tv).performClick();
        // The discuss screen may start only after a request completes, so the test waits for any
        // started activity before reading it.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent discuss = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), discuss.getComponent().getClassName());
        // The topic id and the paper id are passed as extras named "topicId" and "paperIdLiao"; 0
        // is only the fallback these reads use when an extra is absent.
        assertEquals(1005, discuss.getIntExtra("topicId", 0));
        assertEquals(Exercise.YESTERDAY, discuss.getIntExtra("paperIdLiao", 0));
        assertEquals(2, discuss.getIntExtra("HowManyQuestions", 0));
    }
}
