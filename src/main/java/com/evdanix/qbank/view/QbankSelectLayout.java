/*
 * bind() chooses between the option list and the text box by question type, redraws the options
 * and writes the user's choices back into the shared TitleEntity. choose() changes that entity's
 * userAnswers and status and then calls bind() again. The text watcher updates the entity as the
 * user types. showAnswer and editable, both set in bind(), block every change.
 */
package com.evdanix.qbank.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanix.qbank.bean.answer.TitleEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A question's answering area. A choice question (single 1, multiple 2, true-or-false 3 ...) lists
 * its options lettered A, B, C ...: a tap chooses one (single and true-or-false: the question is
 * answered, status 5, and the answer listener is told) or adds and drops one (multiple: the
 * choices kept in letter order). A written answer (types 6 and 10) is typed into the box et, or
 * dictated into it (editState false). With the answer shown the right options are green and the
 * user's wrong ones red, and nothing can be changed.
 */
public class QbankSelectLayout extends LinearLayout {

    public interface OnAnswerClickListener {
        void onAnswerClick();
    }

    private static final int NORMAL = 0xFF303133;
    private static final int CHOSEN = 0xFF2D8CF0;
    private static final int RIGHT = 0xFF00C693;
    private static final int WRONG = 0xFFF5444B;

    /**
     * Public so that callers can reach the text box directly, for example to insert dictated text.
     */
    public final EditText et;
    private final LinearLayout options;
    private OnAnswerClickListener listener;
    private TitleEntity title;
    private boolean showAnswer;
    private boolean editable;
    /**
     * Kept across bind() calls, unlike editable, which bind() resets each time.
     */
    private boolean editState = true;

    public QbankSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        options = new LinearLayout(context);
        options.setOrientation(VERTICAL);
        addView(options);
        et = new EditText(context);
        et.setHint("请输入答案");
        et.setGravity(Gravity.TOP);
        et.setMinLines(4);
        addView(et);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes only for written questions and not while the answer is shown, so a call
                // to setText with showAnswer true leaves the entity unchanged.
                if (title != null && written(title) && !showAnswer) {
                    // Clearing the box stores null rather than an empty list; any text is stored
                    // as a one-element list.
                    title.userAnswers = s.length() == 0 ? null : new ArrayList<>(Collections.singletonList(s.toString()));
                }
            }
        });
    }

    private static boolean written(TitleEntity title) {
        return title.typeModel == 6 || title.typeModel == 10;
    }

    public void setOnAnswerClickLis(OnAnswerClickListener listener) {
        this.listener = listener;
    }

    public void bind(TitleEntity title, int paperType, boolean showAnswer) {
        bind(title, paperType, showAnswer, true);
    }

    /** Shows the question's answering area; editable false keeps its answer as it is. */
    public void bind(TitleEntity title, int paperType, boolean showAnswer, boolean editable) {
        this.title = title;
        this.showAnswer = showAnswer;
        // Showing the answer always makes the question read-only, whatever the caller passes.
        this.editable = editable && !showAnswer;
        boolean written = written(title);
        et.setVisibility(written ? VISIBLE : GONE);
        options.setVisibility(written ? GONE : VISIBLE);
        if (written) {
            String answer = title.userAnswers == null || title.userAnswers.isEmpty() ? "" : title.userAnswers.get(0);
            // The text is set only when it differs, so a rebind with the same answer keeps the
            // cursor and does not fire the watcher again.
            if (!answer.contentEquals(et.getText())) {
                et.setText(answer);
            }
            et.setEnabled(this.editable);
            // Dictation mode (editState false) keeps the box enabled but stops a touch from
            // focusing it.
            et.setFocusableInTouchMode(this.editable && editState);
            return;
        }
        options.removeAllViews();
        List<String> texts = title.options == null ? Collections.emptyList() : title.options;
        for (int i = 0; i < texts.size(); i++) {
            // Letters follow the option index: the third option is "C".
            String letter = String.valueOf((char) ('A' + i));
            TextView option = new TextView(getContext());
            option.setText(letter + ". " + texts.get(i));
            option.setTextSize(16);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            option.setPadding(padding, padding, padding, padding);
            boolean chosen = title.userAnswers != null && title.userAnswers.contains(letter);
            boolean right = title.answers != null && title.answers.contains(letter);
            // With the answer shown, a right option is green even if not chosen, and a chosen
            // option that is not right is red; otherwise a chosen option is blue.
            option.setTextColor(showAnswer ? (right ? RIGHT : chosen ? WRONG : NORMAL) : chosen ? CHOSEN : NORMAL);
            option.setSelected(chosen);
            option.setOnClickListener(v -> choose(letter));
            options.addView(option);
        }
    }

    private void choose(String letter) {
        if (!editable) {
            return;
        }
        // Works on a copy of userAnswers, so the entity's list changes only through the assignment
        // below.
        List<String> answers = title.userAnswers == null ? new ArrayList<>() : new ArrayList<>(title.userAnswers);
        if (title.typeModel == 2) {
            // For a multiple-choice question, tapping a chosen letter removes it and tapping any
            // other letter adds it. For example, [A, C] with C tapped becomes [A], and [A] with B
            // tapped becomes [A, B].
            if (!answers.remove(letter)) {
                answers.add(letter);
            }
            Collections.sort(answers);
        } else {
            answers.clear();
            answers.add(letter);
        }
        title.userAnswers = answers.isEmpty() ? null : answers;
        // Removing the last choice marks the question unanswered (-1); any choice marks it 5.
        title.status = answers.isEmpty() ? -1 : 5;
        // Redraws the options in editable, answer-hidden mode so the new choice shows at once.
        bind(title, 0, false, true);
        // A multiple-choice question does not tell the listener, since the user may still add
        // choices; every other choice type does.
        if (title.typeModel != 2 && listener != null) {
            listener.onAnswerClick();
        }
    }

    /** Whether the answer is typed (true) or dictated. */
    public boolean getEditState() {
        return editState;
    }

    public void setEditState(boolean editState) {
        this.editState = editState;
        // Dictation only takes effect while the question is editable.
        et.setFocusableInTouchMode(editable && editState);
    }

    public boolean getEtFocus() {
        return et.hasFocus();
    }

    public void setEtFocus(boolean focus) {
        if (focus) {
            // Requesting focus makes the box focusable in touch mode even in dictation mode.
            et.setFocusableInTouchMode(true);
            et.requestFocus();
        } else {
            et.clearFocus();
        }
    }
}
