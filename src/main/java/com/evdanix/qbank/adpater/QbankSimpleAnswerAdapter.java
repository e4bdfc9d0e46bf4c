/*
 * Takes a mixed list of section headers and questions: setNewData walks it once to give each entry
 * the number its first question shows, and onBindViewHolder rebuilds a row's views from scratch on
 * every bind. A header becomes a grey name. A material question shows its shared stem unnumbered,
 * then each sub-question numbered on from its start. Any other question shows a numbered stem and
 * its choice layout, plus the analysis view when analysisState is set.
 */
package com.evdanix.qbank.adpater;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.qbank.bean.answer.TitleEntity;
import com.evdanix.qbank.bean.answer.TitleTypeEntity;
import com.evdanix.qbank.view.QbankAnalyzeView;
import com.evdanix.qbank.view.QbankSelectLayout;
import com.evdanix.qbank.view.richtext.QbankRichTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple answer screen's list: each section's name, then its questions numbered, each with
 * its stem and its answering area (a material question with its sub-questions under it); a
 * question whose analysis is shown (a paper being read) also shows its answer and analysis.
 */
public class QbankSimpleAnswerAdapter extends RecyclerView.Adapter<QbankSimpleAnswerAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(LinearLayout view) {
            super(view);
        }
    }

    private List<Object> items = new ArrayList<>();
    /**
     * Parallel to items: numbers.get(i) is the number of the first question in row i.
     */
    private final List<Integer> numbers = new ArrayList<>();

    public void setNewData(List<Object> items) {
        this.items = items == null ? new ArrayList<>() : items;
        numbers.clear();
        int number = 0;
        for (Object item : this.items) {
            // Every entry, header included, gets number + 1 so the two lists stay aligned; a
            // header's number is never shown.
            numbers.add(number + 1);
            if (item instanceof TitleEntity) {
                TitleEntity title = (TitleEntity) item;
                // A material question uses one number per sub-question, e.g. header, single,
                // material with 3, single gives 1, 1, 2, 5.
                number += title.typeModel == 4 ? title.childTitles.size() : 1;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LinearLayout view = (LinearLayout) holder.itemView;
        // Rows are recycled, so the previous item's views are removed before new ones are added.
        view.removeAllViews();
        Object item = items.get(position);
        if (item instanceof TitleTypeEntity) {
            TextView name = new TextView(view.getContext());
            name.setText(((TitleTypeEntity) item).typeName);
            name.setTextColor(0xFF909399);
            view.addView(name);
            return;
        }
        // Anything that is not a header is taken to be a TitleEntity.
        TitleEntity title = (TitleEntity) item;
        int number = numbers.get(position);
        if (title.typeModel == 4) {
            addStem(view, title.des, null);
            for (TitleEntity child : title.childTitles) {
                // number++ hands out consecutive numbers, matching those counted in setNewData.
                addQuestion(view, child, number++);
            }
        } else {
            addQuestion(view, title, number);
        }
    }

    private static void addStem(LinearLayout view, String des, Integer number) {
        QbankRichTextView stem = new QbankRichTextView(view.getContext());
        // A null number leaves the stem unnumbered, as for a material's shared text; a null des
        // shows as empty.
        stem.showQuestion((number == null ? "" : number + ". ") + (des == null ? "" : des));
        stem.setTextColor(0xFF303133);
        view.addView(stem);
    }

    private static void addQuestion(LinearLayout view, TitleEntity title, int number) {
        Context context = view.getContext();
        addStem(view, title.des, number);
        QbankSelectLayout select = new QbankSelectLayout(context, null);
        select.bind(title, 0, title.analysisState);
        view.addView(select);
        if (title.analysisState) {
            QbankAnalyzeView analysis = new QbankAnalyzeView(context, null);
            analysis.bind(title, 100, 0, 0);
            view.addView(analysis);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
