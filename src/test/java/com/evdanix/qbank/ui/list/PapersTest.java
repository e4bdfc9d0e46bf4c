/*
 * Covers the lists of past real papers and bet papers, and the answer screen's special question
 * types. Lists are reached from the home through QbankUser, papers are opened from them and left
 * with HomeEntries, and regions are switched through the popup region list. Fill-in and
 * word-choice questions are answered by invoking each stem's ClickableSpans in text order and
 * handling the dialog each one opens. Paragraph matching clicks a paragraph row for each heading
 * inside nested fragments, and one test uses native graphics to tap a blank by its real position
 * at a line's end.
 */
package com.evdanix.qbank.ui.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdanix.qbank.QbankUser;
import com.evdanix.qbank.R;
import com.evdanix.qbank.ui.answer.QbankAnswerActivity;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.practice.HomeEntries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Consumer;

import static com.evdanix.qbank.QbankUser.input;
import static com.evdanix.qbank.QbankUser.shownFragment;
import static com.evdanix.qbank.QbankUser.shownPage;
import static com.evdanix.qbank.QbankUser.tap;
import static com.evdanix.qbank.QbankUser.untilShowing;
import static com.evdanix.qbank.QbankUser.untilShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PapersTest {

    /** Opens the region list and taps that region. */
    private static void region(Activity papers, String name) {
        // Clicking the region field shows a PopupWindow. The shadow application keeps the latest
        // one, whose content view holds the region names.
        papers.findViewById(R.id.qbank_fl_history_terrain).performClick();
        PopupWindow regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(regions.getContentView(), name);
    }

    @Test
    public void realPapersListTheNationalOnesOpenOneAndChangeRegion() {
        QbankHistoryActivity history = tap(QbankUser.home(false), "历年真题", QbankHistoryActivity.class);
        untilShown(history, "历年真题", "全国", "2024年国考行测真题（副省级）", "共3题", "查看解析",
                "2023年国考行测真题（地市级）", "共4题", "开始做题", "按地区选择历年真题，限时作答更接近考场。");

        QbankAnswerActivity answer = tap(history, "2024年国考行测真题（副省级）", QbankAnswerActivity.class);
        untilShowing(answer, "我国的根本政治制度是");
        // Each paper is finished and left, and the list brought back, before the next tap, so the
        // next title is looked for on the list and not on the answer screen.
        answer.finish();
        HomeEntries.leave(answer);
        HomeEntries.back(history);
        answer = tap(history, "2023年国考行测真题（地市级）", QbankAnswerActivity.class);
        untilShowing(answer, "我国古代的四大发明是造纸术");
        answer.finish();
        HomeEntries.leave(answer);
        HomeEntries.back(history);

        // Picking a region reloads the list with that region's papers.
        region(history, "北京");
        untilShown(history, "北京", "2024年北京市考行测真题", "共2题");
    }

    @Test
    public void theBetsListTheNationalOnesOpenOneAndChangeRegion() {
        QbankBetActivity bets = tap(QbankUser.home(true), "内部押题", QbankBetActivity.class);
        untilShown(bets, "内部押题", "全国", "2025年国考行测押题卷（一）", "继续做题", "2025年国考行测押题卷（二）", "开始做题");

        QbankAnswerActivity answer = tap(bets, "2025年国考行测押题卷（一）", QbankAnswerActivity.class);
        untilShowing(answer, "一件商品先涨价20%");
        answer.finish();
        HomeEntries.leave(answer);
        HomeEntries.back(bets);

        region(bets, "上海");
        untilShown(bets, "上海", "2025年上海市考行测押题卷");
    }

    /** The blanks of a stem, in its order. */
    private static ClickableSpan[] blanks(Spanned text) {
        // getSpans is not relied on for order, so the blanks are sorted by where each starts. The
        // first blank in the text is then element 0.
        ClickableSpan[] blanks = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(blanks, Comparator.comparingInt(text::getSpanStart));
        return blanks;
    }

    /** Taps each blank of the page's stem in turn; fill answers the dialog each opens. */
    private static void fillBlanks(View page, Consumer<AlertDialog> fill) {
        TextView stem = page.findViewById(R.id.tv_questions_stems);
        Spanned text = (Spanned) stem.getText();
        ClickableSpan[] blanks = blanks(text);
        // Each blank's click opens an AlertDialog, which is handed to fill. Idling afterwards lets
        // the dialog close and the stem update before the next blank is clicked.
        for (ClickableSpan blank : blanks) {
            blank.onClick(stem);
            fill.accept((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Real paper 3002 (全国), opened from the home on the answer screen. */
    private static QbankAnswerActivity realPaper3002() {
        QbankHistoryActivity history = tap(QbankUser.home(false), "历年真题", QbankHistoryActivity.class);
        untilShown(history, "2023年国考行测真题（地市级）");
        QbankAnswerActivity answer = tap(history, "2023年国考行测真题（地市级）", QbankAnswerActivity.class);
        // Waits for the section heading shown on the paper's first page.
        untilShowing(answer, "本部分共2题，每题2分");
        return answer;
    }

    @Test
    public void aRealPapersFillInsAndParagraphMatchingAreGradedAsAnswered() {
        QbankAnswerActivity answer = realPaper3002();
        ViewPager pager = answer.findViewById(R.id.qbank_answer_vp_title);

        // a fill-in typed blank by blank, right, and scored by the user at half marks
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        String[] fills = {"指南针", "印刷术"};
        int[] blank = {0};
        fillBlanks(shownPage(answer), dialog -> {
            input(dialog.getWindow().getDecorView()).setText(fills[blank[0]++]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        // The user scores the fill-in through the grade dialog fragment, found by its tag, by
        // entering 1 mark.
        tap(shownPage(answer), "评分");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment grade = (DialogFragment) answer.getSupportFragmentManager().findFragmentByTag("data_grade_dialog");
        input(grade.getView()).setText("1");
        tap(grade.getView(), "确定");
        shadowOf(Looper.getMainLooper()).idle();

        // words picked for the blanks, right
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        int[] word = {0};
        // Blank n picks item n of its word list, so the words go in list order.
        fillBlanks(shownPage(answer), dialog -> shadowOf(dialog).clickOnItem(word[0]++));

        // each heading matched to its paragraph, right
        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment matching = shownFragment(answer.getSupportFragmentManager());
        ViewPager headings = matching.getView().findViewById(R.id.vp_child_title);
        // Three headings, with heading i matched to paragraph row i, each inside the fragment
        // currently shown by the inner pager.
        for (int i = 0; i < 3; i++) {
            headings.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView paragraphs = shownFragment(matching.getChildFragmentManager()).getView().findViewById(R.id.rcv_dlpp);
            paragraphs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        answer.findViewById(R.id.qbank_title_tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "交卷");
        TestEnv.until(answer::isFinishing);
        QbankAnswerActivity report = HomeEntries.next(answer, QbankAnswerActivity.class);
        untilShowing(report, "本部分共2题，每题2分");
        report.findViewById(R.id.qbank_title_iv_tika).performClick();
        untilShown(report.findViewById(R.id.qbank_answer_include_tika), "答对 2 题，答错 1 题");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBlankAtALinesEndTakesATap() {
        QbankAnswerActivity answer = realPaper3002();
        ViewPager pager = answer.findViewById(R.id.qbank_answer_vp_title);
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();

        // 801's second blank, which falls at the end of the stem's first line here: a finger on its first character
        TextView stem = shownPage(answer).findViewById(R.id.tv_questions_stems);
        Spanned text = (Spanned) stem.getText();
        ClickableSpan[] blanks = blanks(text);
        int start = text.getSpanStart(blanks[1]);
        Layout layout = stem.getLayout();
        int line = layout.getLineForOffset(start);
        // Layout coordinates are relative to the text, so the view's padding is added. x is
        // halfway across the blank's first character and y is the middle of its line.
        float x = (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(start + 1)) / 2 + stem.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + stem.getTotalPaddingTop();
        // Down and up 10 ms apart at the same point form a tap rather than a long press.
        stem.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        stem.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(input != null && input.isShowing());
        // The dialog's title names the second blank, which shows the touch reached that blank and
        // not the text next to it.
        assertEquals("第2空", shadowOf(input).getTitle().toString());
    }
}
