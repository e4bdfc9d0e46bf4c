/*
 * Hosts the video answer fragment in a bare FragmentActivity against the stub server and answers
 * its three questions one page at a time. Along the way the test plays and pauses the analysis
 * audio, hands the paper in and reads the report's counts. Because the player and the pager run on
 * the main looper's clock, each check waits through waitFor, which moves that clock on 50 ms at a
 * time. The tap helper idles the looper after each click, so the click's effects are visible
 * before the next step runs.
 */
package com.evdanix.qbank.videoanswer;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evdanix.qbank.R;
import com.evdanix.qbank.utils.VideoPlayerManager;
import com.example.duia.offlineqbank.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video answers, hosted as no screen of the app hosts them, in a plain Activity: a video's
 * questions answered page by page, the analysis' audio played and paused, the paper handed in and
 * its report counted from the answers by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class QbankVideoAnswerTest {

    /**
     * Set at the start of the test; page() and text() read their views from this activity.
     */
    private FragmentActivity host;

    @Test
    public void answersPlaysTheAnalysisAndReports() {
        StubServer.start();
        // setup() takes the activity through create, start and resume, so the fragment can be
        // added and shown at once.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<String> points = new ArrayList<>(Arrays.asList("v101", "v102"));
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QbankVideoAnswerFragment.Factory.newInstance("v101", -1, points, true)).commitNow();
        // page() is null until the pager and its current fragment's view exist, so the null check
        // comes first.
        waitFor(() -> page() != null && texts(page()).contains("单选题"));
        // The counter shows the first of the paper's three questions.
        assertEquals("1/3", text(R.id.qbank_vanswer_tv_paper_title_num));

        // a wrong answer stays on its question with the analysis and its audio
        tap(option(page(), "B."));
        // A wrong answer keeps the page on the same question and shows the correct answer next to
        // the user's.
        waitFor(() -> texts(page()).contains("正确答案：A"));
        assertTrue(texts(page()).contains("你的答案：B"));
        TextView play = page().findViewById(R.id.qbank_vanalyze_tv_play);
        assertEquals("播放", play.getText().toString());
        tap(play);
        // The label changes to "暂停" once playback starts; waiting on it lets the player start on
        // the advancing clock.
        waitFor(() -> "暂停".contentEquals(play.getText()));
        assertTrue(VideoPlayerManager.getInstance().isPlaying());
        SeekBar progress = page().findViewById(R.id.qbank_vanalyze_sb_progress);
        // The seek bar only moves while the clock advances, which shows that playback really
        // progresses.
        waitFor(() -> progress.getProgress() > 0);
        tap(play);
        // Pausing changes the label back at once, without a wait.
        assertEquals("播放", play.getText().toString());
        assertFalse(VideoPlayerManager.getInstance().isPlaying());

        // the next question: a multiple choice, answered right, moves on
        tap(host.findViewById(R.id.qbank_vanswer_iv_next));
        waitFor(() -> "2/3".equals(text(R.id.qbank_vanswer_tv_paper_title_num)) && texts(page()).contains("多选题"));
        // The three options are only selected by these taps; the multiple-choice answer is sent by
        // "确认答案".
        for (String letter : new String[]{"A.", "B.", "D."}) {
            tap(option(page(), letter));
        }
        tap(option(page(), "确认答案"));
        // A right answer moves the pager to the next question by itself, which here is the last
        // one.
        waitFor(() -> "3/3".equals(text(R.id.qbank_vanswer_tv_paper_title_num)) && texts(page()).contains("判断题"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.qbank_vanswer_tv_next).getVisibility());

        // the last, answered wrong, then handed in
        tap(option(page(), "A."));
        waitFor(() -> texts(page()).contains("你的答案：A"));
        tap(host.findViewById(R.id.qbank_vanswer_submit_btn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否继续交卷？"));
        // The dialog's right button confirms the hand-in.
        tap(confirm.findViewById(R.id.qbank_dialog_right));

        // The report view is first null, then present but not yet visible, so both cases are
        // checked.
        waitFor(() -> host.findViewById(R.id.qbank_vreport_cl_content) != null
                && host.findViewById(R.id.qbank_vreport_cl_content).getVisibility() == View.VISIBLE);
        assertEquals("行政职业能力测验：言语理解", text(R.id.qbank_vreport_tv_name));
        assertEquals("3", text(R.id.qbank_vreport_tv_title_count));
        assertEquals("3", text(R.id.qbank_vreport_tv_title_finish_count));
        assertEquals("1", text(R.id.qbank_vreport_tv_title_right_count));
        // One right answer out of three gives 1 / 3 = 33.3% with one decimal place.
        assertEquals("33.3%", text(R.id.qbank_vreport_paper_accuracy));
        assertEquals("下个考点练习", text(R.id.qbank_vreport_tv_paper_next));
    }

    /** The question page on screen. */
    private View page() {
        ViewPager pager = host.findViewById(R.id.qbank_vanswer_vp_title);
        // Returns null while the pager is not yet inflated or has no adapter, which waitFor
        // conditions treat as not ready.
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        // The adapter keeps track of the fragment on screen, and that fragment's view is the page.
        QbankVideoTitleFragment current = ((QbankVideoAnswerFragment.TitlePagerAdapter) pager.getAdapter()).getCurrentFragment();
        return current == null ? null : current.getView();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View root) {
        return TestEnv.texts(root);
    }

    /** The view under root whose text starts so. */
    private static View option(View root, String start) {
        // Depth-first search in child order that returns the first view whose text starts with the
        // prefix, so "A." matches an option row rather than any later text.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(start)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = option(((ViewGroup) root).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches; passing that to tap would then fail with a
        // NullPointerException.
        return null;
    }

    private static void tap(View view) {
        view.performClick();
        // Idling runs the work the click posted to the main looper before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run (its players and pagers) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // TestEnv.until repeats this supplier, which advances the paused clock by 50 ms before
        // each check, so timed work such as playback progress can run.
        TestEnv.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }
}
