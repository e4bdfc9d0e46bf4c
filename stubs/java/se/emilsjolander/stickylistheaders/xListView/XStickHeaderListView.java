/*
 * Stand-in for the pull-to-refresh list of the maker's fork of StickyListHeaders, which no
 * registry serves: the served StickyListHeadersListView with a refresh header as its first row.
 * Pulling the top of the list down past the header's height and letting go calls the listener's
 * onRefresh; stopRefresh folds the header away again.
 */
package se.emilsjolander.stickylistheaders.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class XStickHeaderListView extends StickyListHeadersListView {

    public interface IStickHeaderXListViewListener {
        void onRefresh();
    }

    private final TextView header;
    private final int refreshHeight;
    private IStickHeaderXListViewListener listener;
    private boolean pullRefreshEnable;
    private boolean refreshing;
    private float downY = -1;

    public XStickHeaderListView(Context context) {
        this(context, null);
    }

    public XStickHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header);
    }

    public void setXListViewListener(IStickHeaderXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullRefreshEnable && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY >= 0 && getWrappedList().getFirstVisiblePosition() == 0 && ev.getY() > downY) {
                        int height = (int) ((ev.getY() - downY) / 2);
                        setHeaderHeight(height);
                        header.setText(height >= refreshHeight ? R.string.xlistview_header_hint_ready
                                : R.string.xlistview_header_hint_normal);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (header.getHeight() >= refreshHeight && listener != null) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        header.setText(R.string.xlistview_header_hint_loading);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }
}
