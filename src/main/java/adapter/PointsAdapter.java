package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.qbank.R;
import com.evdanix.qbank.bean.points.TestingPointsEntity;

import java.util.ArrayList;
import java.util.List;

import callback.PointsCallback;

/**
 * Exam-point practice's points with the user's progress: a tap on a point's name or practice
 * button tells the callback; a point with sub-points has an arrow that opens it (the callback
 * loads them, and updateData shows them under it) or closes it.
 */
public class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.ViewHolder> {

    private final ArrayList<TestingPointsEntity> points;
    private PointsCallback callback;

    public PointsAdapter(ArrayList<TestingPointsEntity> points, PointsCallback callback) {
        this.points = points;
        this.callback = callback;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView progress;
        final TextView practice;
        final ImageView arrow;
        final RecyclerView children;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.qbank_list_point_name);
            progress = view.findViewById(R.id.qbank_list_point_progress);
            practice = view.findViewById(R.id.qbank_list_point_practice);
            arrow = view.findViewById(R.id.qbank_list_point_arrow);
            children = view.findViewById(R.id.qbank_list_point_children);
        }

        /** Where a description of the module points (the point's name). */
        public View anchorView() {
            return name;
        }
    }

    /** The points instead of those shown. */
    public void setData(List<TestingPointsEntity> points) {
        this.points.clear();
        this.points.addAll(points);
    }

    /** More points after those shown. */
    public void addData(List<TestingPointsEntity> points) {
        this.points.addAll(points);
        notifyDataSetChanged();
    }

    /** Sub-points: shown under their point (their parentId). */
    public void updateData(List<TestingPointsEntity> children, PointsCallback callback) {
        this.callback = callback;
        if (!children.isEmpty()) {
            TestingPointsEntity parent = find(points, children.get(0).parentId);
            if (parent != null) {
                parent.children = new ArrayList<>(children);
            }
        }
    }

    private static TestingPointsEntity find(List<TestingPointsEntity> points, long id) {
        for (TestingPointsEntity point : points) {
            TestingPointsEntity found = point.id == id ? point : point.children == null ? null : find(point.children, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.qbank_list_item_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TestingPointsEntity point = points.get(position);
        holder.name.setText(point.name);
        holder.progress.setText(point.doneCount + "/" + point.titleCount);
        holder.practice.setText(point.lastDoStatus == 100 ? "重新练习" : point.lastDoUserPaperId != null ? "继续练习" : "开始练习");
        holder.name.setOnClickListener(v -> callback.onNameClick(point));
        holder.practice.setOnClickListener(v -> callback.onContinueClick(point));
        holder.arrow.setVisibility(point.hasChildren ? View.VISIBLE : View.INVISIBLE);
        holder.arrow.setRotation(point.expanded ? 180 : 0);
        holder.arrow.setOnClickListener(v -> {
            point.expanded = !point.expanded;
            notifyItemChanged(holder.getAdapterPosition());
            callback.onExpand(point.id, holder.children, point.expanded);
        });
        boolean open = point.expanded && point.children != null;
        holder.children.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            holder.children.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
            holder.children.setAdapter(new PointsAdapter(point.children, callback));
        }
    }

    @Override
    public int getItemCount() {
        return points.size();
    }
}
