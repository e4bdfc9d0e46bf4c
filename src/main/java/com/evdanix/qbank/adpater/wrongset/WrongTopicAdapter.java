/*
 * Shows one level of a tree of exam points. Each row can nest a RecyclerView holding the next
 * level, built by subAdapter. Subclasses change only the level number, which listener callbacks a
 * tap reaches, and which adapter the nested list gets. The point list's children, the mode and
 * both listeners pass down unchanged. Whether a row is open is read from the point's expanded flag
 * at bind time. Click callbacks get the position together with the point list and this adapter.
 */
package com.evdanix.qbank.adpater.wrongset;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.qbank.R;
import com.evdanix.qbank.bean.points.TestingPointsEntity;

import java.util.ArrayList;

import listener.WrongTopicListener;

/**
 * A question set's exam points, first level (WrongTopicPointAdapter and WrongTopicItemAdapter
 * show the second and third): each point with how many of the set's questions it holds. A tap on
 * a point with sub-points tells the listener (which opens or closes it: an open point shows its
 * sub-points under it), a tap on "做题" answers its questions. In mode 2 (an export) the first
 * level's points can be chosen; the selection listener hears each change.
 */
public class WrongTopicAdapter extends RecyclerView.Adapter<WrongTopicAdapter.Holder> {

    public interface SelectionListener {
        void onSelectionChanged(int position, boolean selected);
    }

    /**
     * Shared with the caller, not copied. The checkbox writes the selected flag back into these
     * objects.
     */
    protected final ArrayList<TestingPointsEntity> points;
    protected final WrongTopicListener listener;
    protected final int mode;
    protected final SelectionListener selectionListener;

    public WrongTopicAdapter(ArrayList<TestingPointsEntity> points, WrongTopicListener listener, int mode,
                             SelectionListener selectionListener) {
        this.points = points;
        this.listener = listener;
        this.mode = mode;
        this.selectionListener = selectionListener;
    }

    public ArrayList<TestingPointsEntity> getPointList() {
        return points;
    }

    /**
     * Level 1 here; the subclasses return 2 or 3. Only level 1 shows the checkbox, and only in
     * mode 2.
     */
    protected int level() {
        return 1;
    }

    protected void onPointClick(int position) {
        listener.onFirstLevelClick(position, points, this);
    }

    protected void onQuestionClick(long pointId) {
        listener.onTopicQuestionClick(pointId);
    }

    /**
     * A first-level point's children get the second-level adapter. The second and third levels
     * both give their children to the third-level adapter.
     */
    protected WrongTopicAdapter subAdapter(ArrayList<TestingPointsEntity> children) {
        return new WrongTopicPointAdapter(children, listener, mode, selectionListener);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox choice;
        final TextView name;
        final TextView count;
        final TextView redo;
        final RecyclerView children;

        Holder(View view) {
            super(view);
            choice = view.findViewById(R.id.qbank_list_point_cb);
            name = view.findViewById(R.id.qbank_list_point_name);
            count = view.findViewById(R.id.qbank_list_point_count);
            redo = view.findViewById(R.id.qbank_list_point_redo);
            children = view.findViewById(R.id.qbank_list_point_children);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.qbank_list_item_set_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TestingPointsEntity point = points.get(position);
        holder.name.setText(point.hasChildren ? (point.expanded ? "▾ " : "▸ ") + point.name : point.name);
        holder.count.setText(point.count + "题");
        // The listener is cleared before setChecked. Otherwise, restoring a recycled row's state
        // would fire the previous point's listener and report a change the user never made.
        holder.choice.setOnCheckedChangeListener(null);
        holder.choice.setVisibility(mode == 2 && level() == 1 ? View.VISIBLE : View.GONE);
        // The checked state comes from the point, not the view, so a recycled checkbox does not
        // keep another row's choice.
        holder.choice.setChecked(point.selected);
        holder.choice.setOnCheckedChangeListener((button, checked) -> {
            // The choice is written into the point first, so it survives rebinding, and only then
            // reported with the row's current position.
            point.selected = checked;
            selectionListener.onSelectionChanged(holder.getAdapterPosition(), checked);
        });
        // Only points with sub-points react to a tap on the name. The null listener clears one
        // left by a recycled row.
        holder.name.setOnClickListener(point.hasChildren ? v -> onPointClick(holder.getAdapterPosition()) : null);
        holder.redo.setOnClickListener(v -> onQuestionClick(point.id));
        // Each bind of an open row makes a new layout manager and a new sub-adapter, then hands
        // the nested list to the listener under the point's id. A closed row, or one whose child
        // list is null, hides the nested list.
        if (point.expanded && point.children != null) {
            holder.children.setVisibility(View.VISIBLE);
            holder.children.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
            holder.children.setAdapter(subAdapter(point.children));
            listener.onChildRecyclerViewReady(point.id, holder.children);
        } else {
            holder.children.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return points.size();
    }
}
