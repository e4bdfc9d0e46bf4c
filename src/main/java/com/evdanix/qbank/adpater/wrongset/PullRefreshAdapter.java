/*
 * Wraps another RecyclerView adapter and adds one footer row after its rows. Counts, view types,
 * holders and binding for the wrapped rows go to the wrapped adapter. The footer is the single
 * view handed to setFooterView, shown as it is. Each change the wrapped adapter reports becomes a
 * full refresh here, so the footer's position follows the wrapped row count.
 */
package com.evdanix.qbank.adpater.wrongset;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A paged list's adapter: the rows of the adapter it wraps, then its footer (the loading row that
 * ListLoadingHelper sets) once there is one. A change of the wrapped adapter's rows shows at once.
 */
public class PullRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer row. Only the position right after the wrapped rows returns it.
     */
    private static final int FOOTER = Integer.MIN_VALUE;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    private View footer;

    public PullRefreshAdapter(RecyclerView.Adapter<?> inner) {
        this.inner = inner;
        // Inserts, removes and changes of the wrapped rows are each passed on as a full refresh
        // rather than a ranged one.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /** How many rows the wrapped adapter has. */
    public int getInnerItemCount() {
        return inner.getItemCount();
    }

    public View getFooterView() {
        return footer;
    }

    public void setFooterView(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 10 wrapped rows and a footer set, this is 11, and position 10 is the footer.
        return inner.getItemCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == inner.getItemCount() ? FOOTER : inner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            // A view can have only one parent, so a footer still attached from an earlier holder
            // is detached before a new holder wraps it.
            if (footer.getParent() != null) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer row is not bound; it shows whatever its view already holds.
        if (getItemViewType(position) != FOOTER) {
            inner.onBindViewHolder(holder, position);
        }
    }
}
