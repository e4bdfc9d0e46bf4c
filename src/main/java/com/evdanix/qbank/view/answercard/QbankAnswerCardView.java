/*
 * Rebuilds its whole content on every setter that changes the data, the title type or the paper
 * status: a count line, then for each section its name and a five-column grid of round numbered
 * cells. The title type chooses what is counted, while the paper status alone chooses how the
 * cells are coloured. A material question is flattened into its sub-questions both when counting
 * and when numbering. Numbers run on across sections.
 */
package com.evdanix.qbank.view.answercard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdanix.qbank.bean.answer.TitleEntity;
import com.evdanix.qbank.bean.answer.TitleTypeEntity;
import com.evdanix.qbank.ui.answer.viewmodel.AnswerViewModel2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The answer card: every question of a paper by its number, section by section (a material
 * question by its sub-questions), under a count of them. A paper being answered (title type 0)
 * shows which are answered (blue) and which not (grey); a paper handed in (status 100, title
 * type 1) which the user got right (green) and wrong (red), unanswered ones grey. A tap on a
 * number tells the listener its position and question.
 */
public class QbankAnswerCardView extends ScrollView {

    public interface CardItemClickListener {
        void onItemClick(View view, int position, TitleEntity titleEntity);
    }

    private static final int COLUMNS = 5;

    private final LinearLayout content;
    /**
     * Starts as an empty list, so render() works before any data is set; a null list passed to
     * setCardDataTitle() is replaced by an empty one.
     */
    private List<TitleTypeEntity> types = Collections.emptyList();
    private int titleType;
    /**
     * -1 until set, so the card starts out showing answered and unanswered colours.
     */
    private int paperStatus = -1;
    private CardItemClickListener listener;

    public QbankAnswerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        content.setPadding(padding, padding, padding, padding);
        addView(content);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** 0: answered and unanswered are counted; 1: right and wrong. */
    public void setAnswerCardTitleType(int titleType) {
        this.titleType = titleType;
        // Every setter except the listener setter redraws the whole card, so setting three values
        // renders three times.
        render();
    }

    public void setCardDataTitle(List<TitleTypeEntity> types) {
        this.types = types == null ? Collections.emptyList() : types;
        render();
    }

    /** A report's answer sheet, its sections as a paper's. */
    public void setCardDataReport(List<TitleTypeEntity> sheet) {
        setCardDataTitle(sheet);
    }

    public void setPaperStatus(int paperStatus) {
        this.paperStatus = paperStatus;
        render();
    }

    public void setOnItemClickListener(CardItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A material question (typeModel 4) is replaced by its childTitles, so the card numbers
     * sub-questions and never the material itself.
     */
    private static List<TitleEntity> numbered(TitleTypeEntity type) {
        List<TitleEntity> numbered = new ArrayList<>();
        for (TitleEntity title : type.titles) {
            if (title.typeModel == 4) {
                numbered.addAll(title.childTitles);
            } else {
                numbered.add(title);
            }
        }
        return numbered;
    }

    private void render() {
        content.removeAllViews();
        int first = 0;
        int second = 0;
        for (TitleTypeEntity type : types) {
            for (TitleEntity title : numbered(type)) {
                // With title type 1, status 1 counts as right; otherwise
                // AnswerViewModel2.isAnswered() decides what counts as answered.
                if (titleType == 1 ? title.status == 1 : AnswerViewModel2.isAnswered(title)) {
                    first++;
                } else if (titleType != 1 || title.status == 0) {
                    second++;
                }
            }
        }
        TextView count = new TextView(getContext());
        count.setText(titleType == 1 ? "答对 " + first + " 题，答错 " + second + " 题" : "已答 " + first + " 题，未答 " + second + " 题");
        count.setTextColor(0xFF303133);
        content.addView(count);
        // A single counter for the whole card: if the first section holds 3 questions, the second
        // section starts at number 4, position 3.
        int number = 0;
        for (TitleTypeEntity type : types) {
            TextView name = new TextView(getContext());
            name.setText(type.typeName);
            name.setTextColor(0xFF909399);
            name.setPadding(0, dp(12), 0, dp(6));
            content.addView(name);
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(COLUMNS);
            for (TitleEntity title : numbered(type)) {
                // A fresh final copy for each cell, so each click hands the listener that cell's
                // own position.
                int position = number++;
                TextView cell = new TextView(getContext());
                cell.setText(String.valueOf(position + 1));
                cell.setGravity(Gravity.CENTER);
                GradientDrawable background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                int color = color(title);
                background.setColor(color);
                cell.setBackground(background);
                // Dark text on the grey of an unanswered cell, white text on every other colour.
                cell.setTextColor(color == 0xFFE4E7ED ? 0xFF303133 : 0xFFFFFFFF);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = dp(40);
                params.height = dp(40);
                params.setMargins(dp(6), dp(6), dp(6), dp(6));
                // The listener is looked up at tap time, so setting it after rendering still
                // works.
                cell.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(v, position, title);
                    }
                });
                grid.addView(cell, params);
            }
            content.addView(grid);
        }
    }

    private int color(TitleEntity title) {
        // Only STATE_READ shows right and wrong; any other status colours cells by whether they
        // are answered, whatever the title type.
        if (paperStatus == AnswerViewModel2.STATE_READ) {
            return title.status == 1 ? 0xFF00C693 : title.status == 0 ? 0xFFF5444B : 0xFFE4E7ED;
        }
        return AnswerViewModel2.isAnswered(title) ? 0xFF2D8CF0 : 0xFFE4E7ED;
    }
}
