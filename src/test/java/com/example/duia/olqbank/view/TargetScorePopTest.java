/*
 * Checks that TargetScorePop saves a chosen target score under its preference key only when
 * Complete is pressed, and that closing keeps the earlier score. Rows are tapped through views
 * built straight from the adapter, so the popup's list never needs to be laid out.
 */
package com.example.duia.olqbank.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ListView;

import com.example.duia.offlineqbank.R;
import com.example.duia.olqbank.adapter.TargetScoreAdapter;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TargetScorePopTest {

    private static void tap(ListView scores, int position) {
        // Passing null as convertView makes the adapter build a fresh row; clicking its score text
        // runs the row's click handling without any layout.
        scores.getAdapter().getView(position, null, scores).findViewById(R.id.item_tv_target_score).performClick();
    }

    @Test
    public void theChosenTargetScoreIsKeptOnlyWhenCompleted() {
        Activity home = Robolectric.setupActivity(Activity.class);
        // as the home's question-bank tab opens it for the national exam's 行测
        TargetScorePop pop = new TargetScorePop(home, "国家公务员目标分数", "行测", "563行测", 60, 65, 75);
        pop.showAtLocation(home.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ListView scores = pop.getContentView().findViewById(R.id.pop_target_score_lv_score);

        tap(scores, 1);
        pop.getContentView().findViewById(R.id.pop_set_exam_date_tv_complete).performClick();
        assertEquals(65, SharePreUtil.getIntData(home, "563行测", 0));

        // Refreshing with the same arguments and showing again reads the saved 65 back as the
        // selection.
        pop.refreshData("国家公务员目标分数", "行测", "563行测", 60, 65, 75);
        pop.showAtLocation(home.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        scores = pop.getContentView().findViewById(R.id.pop_target_score_lv_score);
        assertEquals(65, ((TargetScoreAdapter) scores.getAdapter()).getSelectedScore());
        tap(scores, 2);
        pop.getContentView().findViewById(R.id.pop_set_exam_date_iv_close).performClick();
        assertEquals(65, SharePreUtil.getIntData(home, "563行测", 0));
        // After a close, both the stored score and the adapter's selection stay at 65 rather than
        // 75.
        assertEquals(65, ((TargetScoreAdapter) scores.getAdapter()).getSelectedScore());
    }
}
