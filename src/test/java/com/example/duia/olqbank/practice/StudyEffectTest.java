/*
 * Practises both second-level specials of the first special, ten questions in all with one
 * answered wrong. It then opens the study-effect atlas and checks what it derives from those
 * recorded answers: the strongest and weakest names, the two radar data sets and the values kept
 * in SharePreUtil. practise is the shared routine: it starts one pager page, answers every
 * question and returns to the second-level screen. Each call must end before the next page is
 * selected, because the next call waits for its page by tag. values turns a radar data set into
 * its Y values so whole sets can be compared as lists.
 */
package com.example.duia.olqbank.practice;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.OlqbankSecondSpecialActivity;
import com.example.duia.olqbank.ui.StudyEffectAtlasActivity;
import com.example.duia.olqbank.ui.StudyEffectAtlasActivity_;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.olqbankbase.R;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StudyEffectTest {

    @Test
    public void theAtlasChartsTheRecordedSpecialAnswers() {
        Application app = Launch.app();
        // The home is kept because the atlas is opened from it after the specials screens close.
        OlqbankHomeActivity_ home = Launch.home(app);
        // 言语理解's two specials practised: its ten questions, one of them wrong
        OlqbankChapterActivity specials = HomeEntries.specials(home);
        ListView list = specials.findViewById(R.id.lv_olqbank_special);
        TestEnv.until(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        OlqbankSecondSpecialActivity second = HomeEntries.next(specials, OlqbankSecondSpecialActivity.class);
        // Page 0 is answered all right and page 1 with one wrong, so 9 of the special's 10 answers
        // are right: the 90 checked below.
        practise(second, 0, 0);
        ViewPager pages = second.findViewById(R.id.olqbank_vp_secondspecial);
        // Selecting page 1 makes the pager lay it out, so practise can find it by its tag.
        pages.setCurrentItem(1);
        practise(second, 1, 1);

        // Both specials screens are closed so the home is on top again before the atlas is opened
        // from it.
        ChapterPracticeTest.close(second);
        ChapterPracticeTest.close(HomeEntries.back(specials));

        StudyEffectAtlasActivity_ atlas = HomeEntries.studyEffect(home);
        assertEquals("言语理解", text(atlas, R.id.olqbank_tv_effect_atlas_strengths_name));
        assertEquals("暂无数据", text(atlas, R.id.olqbank_tv_effect_atlas_weak_name));   // the only one with enough answers
        // the radar: the specials' target scores, and the user's 90% (数量关系 too few answers: 0)
        RadarData radar = ((RadarChart) atlas.findViewById(R.id.olqbank_rc_effect_atlas_radarchart)).getData();
        // Data set 0 holds the per-special targets in axis order. Set 1 holds the user's scores:
        // 90 from 9 right of 10, and 0 for the special with too few answers.
        assertEquals(List.of(80f, 60f), values(radar.getDataSetByIndex(0)));
        assertEquals(List.of(90f, 0f), values(radar.getDataSetByIndex(1)));
        // kept for the home's figures
        assertEquals(90, SharePreUtil.getIntData(app, "563_701" + StudyEffectAtlasActivity.EFFECT_ABILITY, 0));
        // The keys join a prefix, a special id and EFFECT_ABILITY. The second special stores -1,
        // which differs from the default 0, so a value was written rather than missing.
        assertEquals(-1, SharePreUtil.getIntData(app, "563_704" + StudyEffectAtlasActivity.EFFECT_ABILITY, 0));
        // The strengths key holds the id of the strongest special, 701, the one whose name the
        // atlas shows as its strength.
        assertEquals(701, SharePreUtil.getIntData(app, "563" + StudyEffectAtlasActivity.EFFECT_STRENGTHS, 0));
    }

    /** Starts the page's special and answers its questions, the given number of them wrong. */
    private static void practise(OlqbankSecondSpecialActivity second, int page, int wrong) {
        // Precondition: second is the resumed screen. The page index is also the page view's tag.
        // Wrong answers come last: with count 3 and wrong 1, indexes 0 and 1 are right and 2 is
        // wrong.
        ViewPager pages = second.findViewById(R.id.olqbank_vp_secondspecial);
        TestEnv.until(() -> pages.findViewWithTag(page) != null);
        pages.findViewWithTag(page).findViewById(R.id.olqbank_tv_start_exercise).performClick();
        OlqbankAnswerActivity answer = HomeEntries.next(second, OlqbankAnswerActivity.class);
        TestEnv.until(() -> Pages.pager(answer).getChildCount() > 0);
        // The count comes from the answer screen rather than a constant, because the two pages
        // hold different numbers of questions: 7 on page 0 in the first practice test, so 3 on
        // page 1 of the 10.
        int count = answer.titlesList.size();
        for (int i = 0; i < count; i++) {
            if (i < count - wrong) {
                Pages.answerRight(answer);
            } else {
                Pages.answerWrong(answer);
            }
            Pages.next(answer);
        }
        answer.findViewById(R.id.olqbank_answer_bar_back).performClick();
        TestEnv.until(answer::isFinishing);
        HomeEntries.leave(answer);
        // Returning to the second-level screen lets the next call select another page.
        HomeEntries.back(second);
    }

    /**
     * Entries are collected in index order; a set with no entries gives an empty list.
     */
    private static List<Float> values(IRadarDataSet set) {
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(set.getEntryForIndex(i).getY());
        }
        return values;
    }

    /**
     * Same reading as in the other tests, but from an activity's own views; a missing id throws
     * NullPointerException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
