package com.evdanix.qbank.ui.wrongset.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The last row of a paged list (PullRefreshAdapter's footer, set through ListLoadingHelper): hidden
 * while the list is normal, else saying that the next page loads, that there is no more, or that
 * the network failed (a tap on it then retries).
 */
public class QbankWrongLoadingFooter extends TextView {

    public enum FooterState {
        Normal, Loading, TheEnd, NetWorkError
    }

    private FooterState state = FooterState.Normal;

    public QbankWrongLoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF909399);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(FooterState.Normal);
    }

    public FooterState getState() {
        return state;
    }

    public void setState(FooterState state) {
        this.state = state;
        setVisibility(state == FooterState.Normal ? View.GONE : View.VISIBLE);
        switch (state) {
            case Loading:
                setText("正在加载…");
                break;
            case TheEnd:
                setText("没有更多了");
                break;
            case NetWorkError:
                setText("网络不给力，点击重试");
                break;
            default:
                setText("");
        }
    }
}
