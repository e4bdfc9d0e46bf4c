/*
 * Holds the choices, the user's answers and the right answers as three lists, with a null replaced
 * by an empty list, and rebinds every row when any of them or the mode changes. Each row is a
 * plain centred TextView built in code. onBindViewHolder colours it by whether its text is in the
 * user's list or the right list. Its click passes the text to the callback only outside analysis
 * mode.
 */
package com.evdanix.qbank.adpater;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The choices of a paragraph-matching sub-question, in a grid: a tap chooses one (the callback
 * hears it). The user's choice is marked; in analysis mode the right one is green and a wrong
 * choice red, and nothing can be chosen.
 */
public class QbankDlppAdapter extends RecyclerView.Adapter<QbankDlppAdapter.Holder> {

    public interface AnswerCallback {
        void onAnswer(String answer);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private List<String> items = new ArrayList<>();
    /**
     * Empty by default so contains works before setAnswerData is called.
     */
    private List<String> userAnswers = Collections.emptyList();
    private List<String> answers = Collections.emptyList();
    private boolean analysisMode;
    private AnswerCallback callback;

    public void setAnalysisMode(boolean analysisMode) {
        this.analysisMode = analysisMode;
        notifyDataSetChanged();
    }

    public void setNewData(List<String> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setAnswerData(List<String> userAnswers, List<String> answers) {
        this.userAnswers = userAnswers == null ? Collections.emptyList() : userAnswers;
        this.answers = answers == null ? Collections.emptyList() : answers;
        notifyDataSetChanged();
    }

    public void setAnswerCallback(AnswerCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // 10dp turned into pixels, e.g. 30 px at density 3.
        int padding = (int) (10 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        String item = items.get(position);
        // Matching is by text, so two choices with equal text are marked together.
        boolean chosen = userAnswers.contains(item);
        boolean right = answers.contains(item);
        view.setText(item);
        // In analysis a right choice takes the right colour whether or not it was chosen, a chosen
        // wrong one the wrong colour, and the rest the plain colour; outside analysis only the
        // chosen colour or the plain one is used.
        view.setTextColor(analysisMode ? (right ? 0xFF00C693 : chosen ? 0xFFF5444B : 0xFF303133) : chosen ? 0xFF2D8CF0 : 0xFF303133);
        view.setSelected(chosen);
        view.setOnClickListener(v -> {
            // The mode is checked at tap time rather than bind time, so a later change to analysis
            // mode also blocks rows already bound.
            if (!analysisMode && callback != null) {
                callback.onAnswer(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
