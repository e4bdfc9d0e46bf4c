/*
 * Answers one question of paper 402 right and one wrong, then submits. From the report it opens
 * the all-questions analysis and then the wrong-only one, checking for each question its exam
 * point, right answer, user's answer and analysis text. Last, it plays the wrong question's
 * analysis video and checks the path that the stub server's response leads to.
 */
package com.example.duia.olqbank.practice;

import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.VideoView;

import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.OlqbankChapterReportActivity;
import com.example.olqbankbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalysisTest {

    @Test
    public void allAndWrongOnlyAnalysisShowTheAnswersTheAnalysisAndItsVideo() {
        android.app.Application app = Launch.app();
        // The network is reported as wifi before any screen opens.
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        OlqbankChapterActivity chapters = HomeEntries.chapterPractice(Launch.home(app));
        ExpandableListView list = chapters.findViewById(R.id.elv_olqbank_chapter);
        TestEnv.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // paper 402: 4021 (single, A) answered right, 4022 (judge, 错误) answered wrong
        OlqbankAnswerActivity answer = ChapterPracticeTest.openPaper(chapters, list, 1, 1);
        // No page turn is made between the two taps; the expected results show that the second tap
        // answers 4022.
        Pages.tapOption(answer, 0);
        Pages.tapOption(answer, 0);
        // Commit finishes the answer screen, which starts the chapter report.
        answer.findViewById(R.id.no_kaodan_commit).performClick();
        TestEnv.until(answer::isFinishing);
        OlqbankChapterReportActivity report = HomeEntries.next(answer, OlqbankChapterReportActivity.class);
        ((ViewPager) report.findViewById(R.id.paper_reportviewpager)).setCurrentItem(1);
        TestEnv.until(() -> report.findViewById(R.id.report_jiexi_all) != null);

        report.findViewById(R.id.report_jiexi_all).performClick();
        OlqbankAnswerActivity all = HomeEntries.next(report, OlqbankAnswerActivity.class);
        TestEnv.until(() -> Pages.pager(all).getChildCount() > 0);
        assertEquals(2, all.titlesList.size());
        // each question: its exam point, the right answer, the user's answer and the analysis
        assertEquals(List.of("实词辨析", "A", "A", "迫不及待、一筹莫展、金榜题名。"), TestEnv.texts(Pages.page(all).findViewById(R.id.jiexi_layout)));
        Pages.next(all);
        assertEquals(List.of("成语辨析", "错误", "正确", "差强人意指大体上还能使人满意。"), TestEnv.texts(Pages.page(all).findViewById(R.id.jiexi_layout)));
        // The analysis screen is closed and the report brought back, so the next click's Intent is
        // read from the report.
        all.finish();
        HomeEntries.leave(all);
        HomeEntries.back(report);

        report.findViewById(R.id.report_jiexi_wrong).performClick();
        OlqbankAnswerActivity wrong = HomeEntries.next(report, OlqbankAnswerActivity.class);
        TestEnv.until(() -> Pages.pager(wrong).getChildCount() > 0);
        // Only the wrongly answered 4022 is shown.
        assertEquals(1, wrong.titlesList.size());
        assertEquals(4022, wrong.titlesList.get(0).getId());
        assertEquals(List.of("成语辨析", "错误", "正确", "差强人意指大体上还能使人满意。"), TestEnv.texts(Pages.page(wrong).findViewById(R.id.jiexi_layout)));

        // its analysis video plays from the address the LeTV cloud gives for a signed request
        Pages.page(wrong).findViewById(R.id.video_jiexi_layout).performClick();
        VideoView player = wrong.findViewById(R.id.vv_video);
        // The path is set asynchronously after the click; the wait ends once the path is
        // non-empty.
        TestEnv.until(() -> shadowOf(player).getVideoPath() != null && !shadowOf(player).getVideoPath().isEmpty());
        assertEquals("http://video.example/letv/vu-4022.mp4", shadowOf(player).getVideoPath());
    }
}
