package com.evdanix.qbank.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evdanix.qbank.R;
import com.evdanix.qbank.utils.AppContextHolder;

/**
 * The base of the question bank's Activities. onCreate runs the hooks in this order (each is empty
 * unless overridden, so a page overrides only the ones it uses):
 * <ol>
 * <li>initViewModel(), else createViewModel(), else createPresenter(): the page's view model, whose
 * show* calls the base follows (content, no data, network error, loading, toasts);</li>
 * <li>initParams(savedInstanceState), initDataBeforeView(savedInstanceState),
 * initData(savedInstanceState);</li>
 * <li>the content layout (getLayoutId(), else layoutId()) is inflated into the state layout, which
 * becomes the content view;</li>
 * <li>initStyle() (by default the status bar: getStatusBarColorRes(), isDarkStatusBarText()),
 * initView(the layout's root), initViews(), initUi(), setupViews(), setupRecyclerView(),
 * initListener(), initDataAfterView(), loadData(), onFinishInit().</li>
 * </ol>
 * The no-data layout is the first non-zero of getNoDataLayoutId(), getPlaceholderLayoutId(),
 * getNoTitleLayoutId(), getFragmentLayoutId(), getTitleLayoutId(), getContentLayoutId(),
 * stateLayoutId() (else nqbank_fragment_not_data2); the network-error layout is
 * nqbank_fragment_net_error_data2. Its retry shows the content again and calls onRetry(), which
 * calls reload(), then reloadData(), then onNetworkReady(), then loadData().
 */
public abstract class QbankBaseActivity extends FragmentActivity {

    public Context mContext;
    private BaseViewModel baseViewModel;
    private QbankStateLayout stateLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppContextHolder.init(this);
        baseViewModel = initViewModel();
        if (baseViewModel == null) {
            baseViewModel = createViewModel();
        }
        if (baseViewModel == null) {
            baseViewModel = createPresenter();
        }
        initParams(savedInstanceState);
        initDataBeforeView(savedInstanceState);
        initData(savedInstanceState);
        stateLayout = new QbankStateLayout(this, emptyLayout(), R.layout.nqbank_fragment_net_error_data2, this::retry);
        View content = getLayoutInflater().inflate(getLayoutId() != 0 ? getLayoutId() : layoutId(), stateLayout, false);
        stateLayout.setContentView(content);
        setContentView(stateLayout);
        initStyle();
        initView(content);
        initViews();
        initUi();
        setupViews();
        setupRecyclerView();
        initListener();
        initDataAfterView();
        loadData();
        if (baseViewModel != null) {
            baseViewModel.getStateLiveData().observe(this, this::applyState);
            baseViewModel.getToastLiveData().observe(this, message -> {
                if (message != null) {
                    showToast(message);
                    baseViewModel.getToastLiveData().setValue(null);
                }
            });
        }
        onFinishInit();
    }

    private void applyState(Integer state) {
        if (state == null) {
            return;
        }
        if (state == BaseViewModel.STATE_LOADING) {
            stateLayout.showLoading();
            return;
        }
        hideProgress();
        if (state == BaseViewModel.STATE_EMPTY) {
            stateLayout.showEmpty();
            hideMoreButton();
            dimCloseIcon();
        } else if (state == BaseViewModel.STATE_NET_ERROR) {
            stateLayout.showNetworkError();
        } else {
            stateLayout.showContent();
        }
    }

    private void retry() {
        stateLayout.showContent();
        onRetry();
    }

    private int emptyLayout() {
        for (int id : new int[]{getNoDataLayoutId(), getPlaceholderLayoutId(), getNoTitleLayoutId(), getFragmentLayoutId(),
                getTitleLayoutId(), getContentLayoutId(), stateLayoutId()}) {
            if (id != 0) {
                return id;
            }
        }
        return R.layout.nqbank_fragment_not_data2;
    }

    public QbankStateLayout getStateLayout() {
        return stateLayout;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Called when the view model leaves the loading state. */
    public void hideProgress() {
        stateLayout.hideLoading();
    }

    // The layouts.

    public int getLayoutId() {
        return 0;
    }

    public int layoutId() {
        return 0;
    }

    public int getNoDataLayoutId() {
        return 0;
    }

    public int getPlaceholderLayoutId() {
        return 0;
    }

    public int getNoTitleLayoutId() {
        return 0;
    }

    public int getFragmentLayoutId() {
        return 0;
    }

    public int getTitleLayoutId() {
        return 0;
    }

    public int getContentLayoutId() {
        return 0;
    }

    public int stateLayoutId() {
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

    public void initParams(Bundle savedInstanceState) {
    }

    public void initDataBeforeView(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    /** By default the status bar takes getStatusBarColorRes() and, if isDarkStatusBarText(), dark icons. */
    public void initStyle() {
        if (getStatusBarColorRes() != 0) {
            getWindow().setStatusBarColor(getResources().getColor(getStatusBarColorRes()));
        }
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(isDarkStatusBarText() ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public boolean isDarkStatusBarText() {
        return false;
    }

    public int getStatusBarColorRes() {
        return 0;
    }

    public void initView(View view) {
    }

    public void initViews() {
    }

    public void initUi() {
    }

    public void setupViews() {
    }

    public void setupRecyclerView() {
    }

    public void initListener() {
    }

    public void initDataAfterView() {
    }

    public void loadData() {
    }

    public void onFinishInit() {
    }

    /** Called when the view model shows the no-data state. */
    public void hideMoreButton() {
    }

    /** Called when the view model shows the no-data state. */
    public void dimCloseIcon() {
    }

    // The retry of the network-error layout: onRetry(), reload(), reloadData(), onNetworkReady(), loadData().

    public void onRetry() {
        reload();
    }

    public void reload() {
        reloadData();
    }

    public void reloadData() {
        onNetworkReady();
    }

    public void onNetworkReady() {
        loadData();
    }
}
