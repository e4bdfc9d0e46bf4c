/*
 * Opens the ability test from home and answers every question right by reading the Title each page
 * was given. It then opens the evaluation report and checks it against that run: the right and
 * asked counts per special, the verdict text for the rate, the saved counters for sku 563 and the
 * number of star rows.
 */
package com.example.duia.olqbank.practice;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.ui.ability_test.OlqbankAbilityTestActivity_;
import com.example.duia.olqbank.ui.ability_test.OlqbankEvaluationReportActivity;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.olqbankbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AbilityTestTest {

    /**
     * Indexed by the answer letter minus 'A', so the letters A to D map to positions 0 to 3.
     */
    private static final int[] OPTIONS = {R.id.olqbank_ability_test_tv_a, R.id.olqbank_ability_test_tv_b,
            R.id.olqbank_ability_test_tv_c, R.id.olqbank_ability_test_tv_d};

    @Test
    @SuppressWarnings("unchecked")
    public void theAbilityTestIsAnsweredAndEvaluated() {
        Application app = Launch.app();
        OlqbankAbilityTestActivity_ test = HomeEntries.abilityTest(Launch.home(app));
        ViewPager pager = test.findViewById(R.id.olqbank_ability_test_vp_titles);
        TestEnv.until(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        int count = pager.getAdapter().getCount();
        // every question answered right, moving on where the test does not by itself
        for (int i = 0; i < count; i++) {
            // The test may turn the page by itself after an answer, so next is clicked only when
            // the pager is not yet on question i.
            if (pager.getCurrentItem() != i) {
                test.findViewById(R.id.olqbank_ability_test_iv_title_next).performClick();
                Pages.settle();
            }
            // The page fragment is the one whose currentItem argument equals the pager's position;
            // get() throws if no such fragment is attached.
            Fragment page = test.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getArguments() != null && f.getArguments().getInt("currentItem") == pager.getCurrentItem())
                    .findFirst().get();
            Title title = (Title) page.getArguments().getSerializable("title");
            // Type 3 stores its answer as text: when it equals the fixed text, option A is tapped,
            // otherwise B. Other types store letters, and a multi-letter answer taps each option
            // in turn.
            String answer = title.getType_code() == 3 ? ("正确".equals(title.getAnswer()) ? "A" : "B") : title.getAnswer();
            for (char c : answer.toCharArray()) {
                page.getView().findViewById(OPTIONS[c - 'A']).performClick();
            }
            Pages.settle();
        }
        test.findViewById(R.id.olqbank_ability_test_iv_show_report).performClick();
        OlqbankEvaluationReportActivity report = HomeEntries.next(test, OlqbankEvaluationReportActivity.class);

        // each special: all it asked right; the verdict from the right ones of three per special
        HashMap<Integer, Integer> right = (HashMap<Integer, Integer>) report.getIntent().getSerializableExtra("result");
        HashMap<Integer, Integer> asked = (HashMap<Integer, Integer>) report.getIntent().getSerializableExtra("title_sum");
        assertEquals(asked, right);
        int total = asked.values().stream().mapToInt(Integer::intValue).sum();
        assertEquals(count, total);
        // Three questions per special are the maximum. With 2 specials and 5 right, 500 / 6 gives
        // about 83.3, which falls in the middle verdict (at least 60, under 90).
        float rate = total * 100f / (asked.size() * 3);
        String verdict = rate < 60 ? "表现一般哦~" : rate < 90 ? "厉害了我的哥" : "五杀超神！";
        assertEquals(verdict, ((TextView) report.findViewById(R.id.olqbank_report_tv_zongjie)).getText().toString());
        // Both counters are keyed by sku 563 and must equal the question count, since every answer
        // was right.
        assertEquals(count, PrefUtils.getInt(app, "to_do_title_num563", 0));
        assertEquals(count, PrefUtils.getInt(app, "do_right_title_num563", 0));

        // one star row per special asked
        RecyclerView ratings = report.findViewById(R.id.olqbank_report_rating_rv);
        assertEquals(asked.size(), ratings.getAdapter().getItemCount());
    }
}
