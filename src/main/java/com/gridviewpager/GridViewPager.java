/*
 * setData copies the modules and installs a new Pages adapter. ViewPager then asks the adapter for
 * pages as it needs them. page() builds each one as a vertical stack of rows, and cell() inflates
 * every module's view, hands its icon to the loader and wires its click. pageSize and the image
 * loader are read when pages are built, so they belong before setData. The listener is read at
 * click time. onMeasure gives a wrap_content pager the height of its tallest held page.
 */
package com.gridviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdanix.qbank.R;
import com.evdanix.qbank.bean.home.HomeModelInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's grid of modules: pages of pageSize modules, COLUMNS a row, each its icon over its
 * name; swiped page by page; a tap tells the listener the page, the module's place on it and the
 * module. The pager is as high as its highest page. The icons show a placeholder until the image
 * loader (given the icon's view and address) fills them.
 */
public class GridViewPager extends ViewPager {

    public static final int COLUMNS = 4;

    public interface OnItemClickListener {
        void onItemClick(int page, int position, HomeModelInfoEntity modelInfo);
    }

    public interface ImageLoader {
        void load(ImageView imageView, String url);
    }

    /**
     * The default 8 fills two rows of COLUMNS 4.
     */
    private int pageSize = 8;
    private OnItemClickListener listener;
    private ImageLoader imageLoader;
    private final List<HomeModelInfoEntity> items = new ArrayList<>();

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewPager setPageSize(int pageSize) {
        // Clamped to at least 1 because getCount divides by it.
        this.pageSize = Math.max(1, pageSize);
        return this;
    }

    public GridViewPager setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public GridViewPager setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Shows these modules, from the first page. */
    public void setData(List<HomeModelInfoEntity> data) {
        items.clear();
        // Copies into the pager's own list, so later changes to the caller's list are not shown;
        // null data throws from addAll.
        items.addAll(data);
        // A fresh adapter makes the pager rebuild its pages and start again from page 0.
        setAdapter(new Pages());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a non-exact height, such as wrap_content, is replaced. Each child page the pager
        // currently holds is measured with unspecified height, and the tallest one becomes the
        // exact height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View page(ViewGroup container, int page) {
        LinearLayout rows = new LinearLayout(container.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        int first = page * pageSize;
        // The sum is done in long before taking the smaller value. Example: 10 items, pageSize 8,
        // page 1 gives first 8 and end 10.
        int end = (int) Math.min(items.size(), (long) first + pageSize);
        LinearLayout row = null;
        for (int i = first; i < end; i++) {
            // A new row opens at every COLUMNS-th cell of the page, at page positions 0, 4 and so
            // on.
            if ((i - first) % COLUMNS == 0) {
                row = new LinearLayout(container.getContext());
                rows.addView(row);
            }
            row.addView(cell(row, page, i - first, items.get(i)), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Pads the last row with empty weight-1 views so a partial row keeps full-row cell widths.
        // Two modules plus two spacers each take a quarter.
        while (row != null && row.getChildCount() < COLUMNS) {
            row.addView(new View(container.getContext()), new LinearLayout.LayoutParams(0, 0, 1));
        }
        return rows;
    }

    private View cell(ViewGroup row, int page, int position, HomeModelInfoEntity item) {
        View cell = LayoutInflater.from(row.getContext()).inflate(R.layout.nqbank_item_home_grid, row, false);
        ((TextView) cell.findViewById(R.id.qbank_home_grid_name)).setText(item.modelName);
        if (imageLoader != null && item.modelIcon != null && !item.modelIcon.isEmpty()) {
            // Skipped when there is no loader or the icon address is null or empty; the layout's
            // placeholder then stays.
            imageLoader.load(cell.findViewById(R.id.qbank_home_grid_icon), item.modelIcon);
        }
        cell.setOnClickListener(v -> {
            if (listener != null) {
                // position is the module's place on its page, so its index in the full list is
                // page * pageSize + position.
                listener.onItemClick(page, position, item);
            }
        });
        return cell;
    }

    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            // Ceiling division: 10 items with pageSize 8 give 2 pages, 8 items give 1, and none
            // give 0.
            return items.isEmpty() ? 0 : (items.size() - 1) / pageSize + 1;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = page(container, position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page view is itself the key object returned by instantiateItem.
            return view == object;
        }
    }
}
