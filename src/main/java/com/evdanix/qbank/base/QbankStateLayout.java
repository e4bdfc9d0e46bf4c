package com.evdanix.qbank.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evdanix.qbank.R;

/**
 * The frame a question-bank page lives in (QbankBaseActivity, QbankBaseFragment): its content, and
 * over it the state the page's view model asks for. The no-data and network-error layouts are
 * inflated the first time they are shown and take the content's place; the loading view spins
 * over the content. A view with the id qbank_status_retry in the error layout (else the whole
 * layout) retries.
 */
@SuppressLint("ViewConstructor")
public class QbankStateLayout extends FrameLayout {

    private final int emptyLayoutId;
    private final int errorLayoutId;
    private final Runnable retry;
    private View contentView;
    private View emptyView;
    private View errorView;
    private ProgressBar loadingView;
    private int topMargin;
    private int state = BaseViewModel.STATE_CONTENT;

    QbankStateLayout(Context context, int emptyLayoutId, int errorLayoutId, Runnable retry) {
        super(context);
        this.emptyLayoutId = emptyLayoutId;
        this.errorLayoutId = errorLayoutId;
        this.retry = retry;
    }

    void setContentView(View contentView) {
        this.contentView = contentView;
        addView(contentView, 0);
    }

    /** Places the no-data, error and loading views that many dp below the page's top. */
    public void setTopMargin(float dp) {
        topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
        for (View view : new View[]{emptyView, errorView, loadingView}) {
            if (view != null) {
                ((LayoutParams) view.getLayoutParams()).topMargin = topMargin;
                view.requestLayout();
            }
        }
    }

    /** One of BaseViewModel's STATE_ values. */
    public int getState() {
        return state;
    }

    public void showContent() {
        show(BaseViewModel.STATE_CONTENT);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = inflate(emptyLayoutId);
        }
        show(BaseViewModel.STATE_EMPTY);
    }

    public void showNetworkError() {
        if (errorView == null) {
            errorView = inflate(errorLayoutId);
            View retryView = errorView.findViewById(R.id.qbank_status_retry);
            (retryView != null ? retryView : errorView).setOnClickListener(v -> retry.run());
        }
        show(BaseViewModel.STATE_NET_ERROR);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            params.topMargin = topMargin;
            addView(loadingView, params);
        }
        loadingView.setVisibility(VISIBLE);
        loadingView.bringToFront();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    private View inflate(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = topMargin;
        view.setClickable(true);
        addView(view, params);
        return view;
    }

    private void show(int newState) {
        state = newState;
        if (contentView != null) {
            contentView.setVisibility(newState == BaseViewModel.STATE_CONTENT ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(newState == BaseViewModel.STATE_EMPTY ? VISIBLE : GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(newState == BaseViewModel.STATE_NET_ERROR ? VISIBLE : GONE);
        }
    }
}
