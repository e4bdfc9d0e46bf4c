/*
 * A ListView that adds a collapsible header as its first row and a tappable text footer as its
 * last. While the list is at its top, drags resize the header by the finger distance divided by
 * 1.8. On release it starts a refresh (header past 60 dp and a listener set) or collapses.
 * refreshing and loadingMore block repeat callbacks until stopRefresh or stopLoadMore is called.
 * The footer asks for more only after setPullLoadEnable(true) and with a listener set.
 */
package com.evdanix.duiba.kjb_lib.view.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;

/**
 * A list with pull-to-refresh: pulled down at its top past the header's height and let go, it
 * asks its listener to refresh; while loading more is on, its footer asks for the next page when
 * tapped. The header is row 0 and the footer the last row.
 */
public class XListView extends ListView {

    private static final float PULL_RATIO = 1.8f;
    private static final int REFRESH_HEIGHT_DP = 60;

    private IXListViewListener listener;
    private final LinearLayout header;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footer;
    private final int refreshHeight;
    /**
     * -1 means there is no previous position; it is set back on every up or cancel.
     */
    private float lastY = -1;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pullLoadEnable;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels (180 at density 3): the height the header must pass to arm a refresh,
        // and the height it holds while refreshing.
        refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText(R.string.kjb_lib_xlistview_header_hint_normal);
        headerTime = new TextView(context);
        header.addView(headerHint);
        header.addView(headerTime);
        // The header starts at height 0, so it stays hidden until pulled; its height is the whole
        // state of the pull.
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Not selectable and carrying no data, so tapping it does nothing.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // A quarter of the refresh height above and below the text, 45 px at density 3.
        footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footer.setText(R.string.kjb_lib_xlistview_footer_hint_normal);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Turns the load-more footer on or off. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Turning it off hides the footer; the text is reset either way, so a footer shown again
        // reads normal.
        footer.setVisibility(enable ? VISIBLE : GONE);
        footer.setText(R.string.kjb_lib_xlistview_footer_hint_normal);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        // Acts only during a refresh, so a stray call leaves a header that is being pulled as it
        // is.
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
            headerHint.setText(R.string.kjb_lib_xlistview_header_hint_normal);
        }
    }

    /** Ends the refresh shown for the first load, as stopRefresh. */
    public void stopStartRefresh() {
        stopRefresh();
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footer.setText(R.string.kjb_lib_xlistview_footer_hint_normal);
        }
    }

    private void startLoadMore() {
        // A second tap while loading does nothing until stopLoadMore clears the flag; with loading
        // disabled or no listener, taps are ignored.
        if (pullLoadEnable && !loadingMore && listener != null) {
            loadingMore = true;
            footer.setText(R.string.kjb_lib_xlistview_header_hint_loading);
            listener.onLoadMore();
        }
    }

    private int headerHeight() {
        return header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        // Negative heights clamp to 0, so dragging up past the top simply hides the header.
        params.height = Math.max(0, height);
        header.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a recorded down starts from its own position, which gives a delta
                // of 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Acts only at the top; once the header shows, upward moves shrink it too, and the
                // event is consumed so the list does not scroll at the same time.
                if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
                    // Finger travel is damped: 90 px of drag adds 50 px of header. The cast
                    // truncates, so a 1 px move adds nothing.
                    setHeaderHeight(headerHeight() + (int) (deltaY / PULL_RATIO));
                    headerHint.setText(headerHeight() > refreshHeight ? R.string.kjb_lib_xlistview_header_hint_ready
                            : R.string.kjb_lib_xlistview_header_hint_normal);
                    return true;
                }
                break;
            default:
                lastY = -1;
                // Reached for up, cancel and every other action, including another pointer's up,
                // because the action is not masked; any header that is showing is settled here.
                if (!refreshing && headerHeight() > 0) {
                    // Past the threshold with a listener, the header snaps to exactly the refresh
                    // height and onRefresh is called once; otherwise it collapses to 0.
                    if (headerHeight() > refreshHeight && listener != null) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        headerHint.setText(R.string.kjb_lib_xlistview_header_hint_loading);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
