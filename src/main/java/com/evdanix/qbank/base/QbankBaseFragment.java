package com.evdanix.qbank.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdanix.qbank.R;
import com.evdanix.qbank.utils.AppContextHolder;

/**
 * The base of the question bank's fragments. The hooks run in this order when the view is made
 * (each is empty unless overridden, so a page overrides only the ones it uses):
 * <ol>
 * <li>initViewModel(), else createViewModel(), else createPresenter(): the page's view model, whose
 * show* calls the base follows (content, no data, network error, loading, toasts);</li>
 * <li>readArguments(getArguments()), readIntentExtras(the host's Intent extras),
 * initParams(savedInstanceState), initExtra(), initDataBeforeView(savedInstanceState),
 * initData(savedInstanceState);</li>
 * <li>the content layout (getLayoutId(), else getLayoutRes()) is inflated into the state layout
 * (getStateLayout()); getContentView() is its root;</li>
 * <li>initView(contentView), initViews(), initAdapter(), initListener(), initData(), bindData(),
 * initDataAfterView(), applyOrientation();</li>
 * <li>onVisibleLazy() once, the first time the fragment is resumed while visible to the user.</li>
 * </ol>
 * The no-data layout is the first non-zero of getEmptyLayoutId(), getNoTitleLayoutId(),
 * getNotTitleLayoutId(), getNotTitleLayoutRes() (else nqbank_fragment_not_data2); the network-error
 * layout is getNetErrorLayoutId() (else nqbank_fragment_net_error_data2). Its retry shows the
 * content again and calls reload(), which calls reloadData(), which calls loadData().
 */
public abstract class QbankBaseFragment extends Fragment {

    public Context mContext;
    public FragmentActivity mActivity;
    private BaseViewModel baseViewModel;
    private QbankStateLayout stateLayout;
    private View contentView;
    private boolean visibleLazyDone;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        AppContextHolder.init(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseViewModel = initViewModel();
        if (baseViewModel == null) {
            baseViewModel = createViewModel();
        }
        if (baseViewModel == null) {
            baseViewModel = createPresenter();
        }
        readArguments(getArguments());
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        readIntentExtras(intent == null ? null : intent.getExtras());
        initParams(savedInstanceState);
        initExtra();
        initDataBeforeView(savedInstanceState);
        initData(savedInstanceState);
        stateLayout = new QbankStateLayout(inflater.getContext(), emptyLayout(), errorLayout(), this::retry);
        contentView = inflater.inflate(getLayoutId() != 0 ? getLayoutId() : getLayoutRes(), stateLayout, false);
        stateLayout.setContentView(contentView);
        return stateLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(contentView);
        initViews();
        initAdapter();
        initListener();
        initData();
        bindData();
        initDataAfterView();
        applyOrientation();
        if (baseViewModel != null) {
            baseViewModel.getStateLiveData().observe(getViewLifecycleOwner(), this::applyState);
            baseViewModel.getToastLiveData().observe(getViewLifecycleOwner(), message -> {
                if (message != null) {
                    showToast(message);
                    baseViewModel.getToastLiveData().setValue(null);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisibleLazy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisibleLazy();
    }

    private void checkVisibleLazy() {
        if (!visibleLazyDone && getView() != null && isResumed() && getUserVisibleHint()) {
            visibleLazyDone = true;
            onVisibleLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        visibleLazyDone = false;
    }

    private void applyState(Integer state) {
        if (state == null) {
            return;
        }
        if (state == BaseViewModel.STATE_LOADING) {
            showProgressDialog(true);
            return;
        }
        hideProgress();
        if (state == BaseViewModel.STATE_EMPTY) {
            stateLayout.showEmpty();
            hideMoreButton();
        } else if (state == BaseViewModel.STATE_NET_ERROR) {
            stateLayout.showNetworkError();
        } else {
            stateLayout.showContent();
        }
    }

    private void retry() {
        stateLayout.showContent();
        reload();
    }

    private int emptyLayout() {
        for (int id : new int[]{getEmptyLayoutId(), getNoTitleLayoutId(), getNotTitleLayoutId(), getNotTitleLayoutRes()}) {
            if (id != 0) {
                return id;
            }
        }
        return R.layout.nqbank_fragment_not_data2;
    }

    private int errorLayout() {
        return getNetErrorLayoutId() != 0 ? getNetErrorLayoutId() : R.layout.nqbank_fragment_net_error_data2;
    }

    /** The root of the page's own layout (inside the state layout), once the view is made. */
    public View getContentView() {
        return contentView;
    }

    public QbankStateLayout getStateLayout() {
        return stateLayout;
    }

    public void showToast(String message) {
        Context context = mContext != null ? mContext : AppContextHolder.getContext();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /** Shows the loading view over the content (the view model's showLoading). */
    public void showProgressDialog(boolean show) {
        if (show) {
            stateLayout.showLoading();
        } else {
            dismissProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        if (stateLayout != null) {
            stateLayout.hideLoading();
        }
    }

    /** Called when the view model leaves the loading state. */
    public void hideProgress() {
        dismissProgressDialog();
    }

    // The layouts.

    public int getLayoutId() {
        return 0;
    }

    public int getLayoutRes() {
        return 0;
    }

    public int getEmptyLayoutId() {
        return 0;
    }

    public int getNoTitleLayoutId() {
        return 0;
    }

    public int getNotTitleLayoutId() {
        return 0;
    }

    public int getNotTitleLayoutRes() {
        return 0;
    }

    public int getNetErrorLayoutId() {
        return 0;
    }

    // The hooks, in the order they run.

    public BaseViewModel initViewModel() {
        return null;
    }

    public BaseViewModel createViewModel() {
        return null;
    }

    public BaseViewModel createPresenter() {
        return null;
    }

    public void readArguments(Bundle arguments) {
    }

    public void readIntentExtras(Bundle extras) {
    }

    public void initParams(Bundle savedInstanceState) {
    }

    public void initExtra() {
    }

    public void initDataBeforeView(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initView(View view) {
    }

    public void initViews() {
    }

    public void initAdapter() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public void bindData() {
    }

    public void initDataAfterView() {
    }

    public void applyOrientation() {
    }

    public void onVisibleLazy() {
    }

    /** Called when the view model shows the no-data state. */
    public void hideMoreButton() {
    }

    // The retry of the network-error layout: reload(), reloadData(), loadData().

    public void reload() {
        reloadData();
    }

    public void reloadData() {
        loadData();
    }

    public void loadData() {
    }
}
