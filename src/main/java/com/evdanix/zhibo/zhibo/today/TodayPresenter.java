/*
 * Drives the today list screen: start() loads data through TodayModel, and the callback turns the
 * result into view updates. Success with a non-empty first day list hides the no-data and offline
 * states and hands the list to the view. An empty result clears the view and shows the no-data
 * state, and a failure clears it and shows the offline state. close() lets the model release its
 * pending work.
 */
package com.evdanix.zhibo.zhibo.today;

import com.evdanix.zhibo.bean.JinToday;
import com.evdanix.zhibo.bean.VedioList;

import java.util.List;

public class TodayPresenter implements TodayContract.Presenter {
    private TodayContract.View mTodayView;
    private TodayModel mTodayModel;

    public TodayPresenter(TodayContract.View view) {
        mTodayView = view;
        mTodayModel = new TodayModel();
    }

    @Override
    public void start() {
        refreshToday();
    }

    @Override
    public void close() {
        mTodayModel.closeAllData();
    }

    @Override
    public void refreshToday() {
        mTodayModel.getTodayList(new TodayModel.MyCallback<JinToday>() {
            @Override
            public void onSuccess(List<JinToday> datas) {
                // The progress dialog and the pull-to-refresh indicator are stopped on every
                // success path, before the data checks.
                mTodayView.dismissProgressDialog_SSX();
                mTodayView.stopRefresh();

                // Only the first day group is used; any later groups in datas are ignored.
                if (datas != null && datas.size() > 0) {
                    List<VedioList> list = datas.get(0).getList();
                    if (list != null && list.size() > 0) {
                        //显示刷新列表
                        hideNoDataAndBadInternet();
                        mTodayView.refreshToday(list);
                    } else {
                        mTodayView.removeAll();
                        mTodayView.showNoData();
                    }
                } else {
                    mTodayView.removeAll();
                    mTodayView.showNoData();
                }
            }

            @Override
            public void onFail(Throwable t) {
                mTodayView.removeAll();
                mTodayView.dismissProgressDialog_SSX();
                mTodayView.stopRefresh();
                mTodayView.showBadInternet();
            }
        }, mTodayView.getMContext());
    }


    @Override
    public void hideNoDataAndBadInternet() {
        mTodayView.hideBadInternet();
        mTodayView.hideNoData();
    }
}
