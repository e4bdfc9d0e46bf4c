package listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells a list page that the user scrolled its list down to the last row: onScrolledToEnd,
 * onLoadNextPage and onLoadMore (a page overrides the one it uses) with the list.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (dy > 0 && manager instanceof LinearLayoutManager && manager.getItemCount() > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            onScrolledToEnd(recyclerView);
            onLoadNextPage(recyclerView);
            onLoadMore(recyclerView);
        }
    }

    public void onScrolledToEnd(View view) {
    }

    public void onLoadNextPage(View view) {
    }

    public void onLoadMore(View view) {
    }
}
