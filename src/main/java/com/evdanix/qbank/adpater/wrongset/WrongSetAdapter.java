/*
 * Shows a list of questions as numbered rows, one per TitleEntity in the given list. A tap reports
 * the row's current position to the item click listener.
 */
package com.evdanix.qbank.adpater.wrongset;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.qbank.R;
import com.evdanix.qbank.bean.answer.TitleEntity;

import java.util.ArrayList;

import listener.ItemClickListener;

/**
 * A question set's questions (the wrong set, paperType -447, or the collection, -445): each its
 * number, kind and stem; a tap tells the listener its position.
 */
public class WrongSetAdapter extends RecyclerView.Adapter<WrongSetAdapter.Holder> {

    /**
     * Kept as given, not copied, so the caller's later edits show once this adapter is notified.
     */
    private final ArrayList<TitleEntity> titles;
    private final ItemClickListener listener;

    public WrongSetAdapter(ArrayList<TitleEntity> titles, int paperType, ItemClickListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView stem;

        Holder(View view) {
            super(view);
            type = view.findViewById(R.id.qbank_list_title_type);
            stem = view.findViewById(R.id.qbank_list_title_stem);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.qbank_list_item_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TitleEntity title = titles.get(position);
        // The number comes from the position plus one. The row at position 0 reads "1. " and then
        // the type name, or nothing after it when the type name is null.
        holder.type.setText((position + 1) + ". " + (title.typeName == null ? "" : title.typeName));
        // The stem is HTML: it is parsed, turned back into plain text and trimmed, so tags and
        // leading or trailing whitespace do not show.
        holder.stem.setText(Html.fromHtml(title.des == null ? "" : title.des).toString().trim());
        // The position is read at tap time, not captured at bind time, so a row that has moved
        // since binding reports where it is now.
        holder.itemView.setOnClickListener(v -> listener.onClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
