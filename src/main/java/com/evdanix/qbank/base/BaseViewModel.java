package com.evdanix.qbank.base;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The view model every screen of the question bank hands to its base class (QbankBaseActivity,
 * QbankBaseFragment). Its show* methods set the page state that the base shows: the content, the
 * no-data layout, the network-error layout (with its retry) or the loading view; showToast asks
 * the page for a toast. They may be called from any thread.
 */
public class BaseViewModel extends ViewModel {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_NET_ERROR = 3;

    private final MutableLiveData<Integer> state = new MutableLiveData<>();
    private final MutableLiveData<String> toast = new MutableLiveData<>();
    private Integer requested;

    /** The page state, one of the STATE_ values. */
    public LiveData<Integer> getStateLiveData() {
        return state;
    }

    /** The text of the last toast asked for; the page clears it once shown. */
    public MutableLiveData<String> getToastLiveData() {
        return toast;
    }

    private synchronized void set(MutableLiveData<Integer> data, int value) {
        requested = value;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    public void showLoading() {
        set(state, STATE_LOADING);
    }

    /** Ends the loading view: the page shows its content unless another state was set since. */
    public synchronized void hideLoading() {
        Integer current = requested;
        if (current == null || current == STATE_LOADING) {
            set(state, STATE_CONTENT);
        }
    }

    public void showContent() {
        set(state, STATE_CONTENT);
    }

    public void showNoData() {
        set(state, STATE_EMPTY);
    }

    public void showEmptyState() {
        showNoData();
    }

    public void showEmpty() {
        showNoData();
    }

    public void showNetworkError() {
        set(state, STATE_NET_ERROR);
    }

    public void showError() {
        showNetworkError();
    }

    public void showOffline() {
        showNetworkError();
    }

    public void showNoNetwork() {
        showNetworkError();
    }

    public void showToast(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.setValue(message);
        } else {
            toast.postValue(message);
        }
    }
}
