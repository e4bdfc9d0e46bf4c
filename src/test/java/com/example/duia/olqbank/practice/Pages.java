/*
 * Acts on the answer screen's current page. pager and page locate the ViewPager and the view of
 * the fragment showing its current item. tapOption and type enter answers in the page's option
 * list or free-text box. settle runs the screen's delayed work by advancing the main looper.
 * answerRight and answerWrong read the current Title to choose taps or text, then press the page's
 * commit button when it is shown. Callers must first wait until the pager has pages, or page
 * throws.
 */
package com.example.duia.olqbank.practice;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.olqbankbase.R;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the user does on the answer screen's current page. */
final class Pages {

    private Pages() {
    }

    static ViewPager pager(OlqbankAnswerActivity answer) {
        return answer.findViewById(R.id.olqbank_answer_vp);
    }

    /** The current question's page. */
    static View page(OlqbankAnswerActivity answer) {
        // Neighbouring pages are kept alive too, so the fragment is chosen by its "index" argument
        // matching the current item, not by being first.
        int current = pager(answer).getCurrentItem();
        for (Fragment f : answer.getSupportFragmentManager().getFragments()) {
            // The default -1 never equals a pager position, so fragments without an index are
            // skipped.
            if (f.getArguments() != null && f.getArguments().getInt("index", -1) == current && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + current);
    }

    /** Taps the option in the given row (0 is A). */
    static void tapOption(OlqbankAnswerActivity answer, int row) {
        AdapterView<?> options = page(answer).findViewById(R.id.fenlu_listivew);
        // The row number serves as the clicked view's position and id, and settle then runs any
        // move that the tap queues.
        options.performItemClick(options.getChildAt(row), row, row);
        settle();
    }

    static void type(OlqbankAnswerActivity answer, int field, String text) {
        // getChildAt counts laid-out rows only, so a blank beyond the visible rows yields null and
        // a NullPointerException.
        EditText edit = field < 0 ? page(answer).findViewById(R.id.jianda_text)
                : (EditText) ((AdapterView<?>) page(answer).findViewById(R.id.fenlu_listivew)).getChildAt(field).findViewById(R.id.tiank_text);
        edit.setText(text);
    }

    /** Lets the screen's short delays (the move to the next question) pass. */
    static void settle() {
        // Advances simulated time by 500 ms, running every main-looper task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void next(OlqbankAnswerActivity answer) {
        answer.findViewById(R.id.olqbank_answer_next_layout).performClick();
        settle();
    }

    /** Answers the current question right, as the user would: options, blanks, then commit where there is one. */
    static void answerRight(OlqbankAnswerActivity answer) {
        Title title = answer.titlesList.get(pager(answer).getCurrentItem());
        // Type codes 1, 2 and 7 tap each answer letter's row ("ABD" taps 0, 1, 3); 3 taps row 0
        // for 正确, else row 1; 6 splits on the full-width semicolon, one blank per part; anything
        // else fails.
        switch (title.getType_code()) {
            case 3:
                tapOption(answer, "正确".equals(title.getAnswer()) ? 0 : 1);
                break;
            case 1:
            case 2:
            case 7:
                for (char c : title.getAnswer().toCharArray()) {
                    tapOption(answer, c - 'A');
                }
                break;
            case 6:
                String[] blanks = title.getAnswer().split("；");
                for (int i = 0; i < blanks.length; i++) {
                    type(answer, i, blanks[i]);
                }
                break;
            default:
                throw new AssertionError("type " + title.getType_code());
        }
        // Questions whose page shows a commit button are graded only when it is pressed; the rest
        // stop after the taps.
        View commit = page(answer).findViewById(R.id.olqbank_commit_layout);
        if (commit.getVisibility() == View.VISIBLE) {
            page(answer).findViewById(R.id.commit_button).performClick();
            settle();
        }
    }

    /** Answers the current single, multiple or judge question wrong: the first option that is not its answer alone. */
    static void answerWrong(OlqbankAnswerActivity answer) {
        Title title = answer.titlesList.get(pager(answer).getCurrentItem());
        // For "AB", firstIsRight is false and row 0 alone is tapped, still wrong because it is not
        // the whole answer.
        boolean firstIsRight = title.getType_code() == 3 ? "正确".equals(title.getAnswer()) : "A".equals(title.getAnswer());
        tapOption(answer, firstIsRight ? 1 : 0);
        View commit = page(answer).findViewById(R.id.olqbank_commit_layout);
        if (commit.getVisibility() == View.VISIBLE) {
            page(answer).findViewById(R.id.commit_button).performClick();
            settle();
        }
    }
}
