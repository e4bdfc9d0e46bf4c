/*
 * Connects the Jinqi view to a JinqiModel that it creates itself. start shows the loading dialog
 * and then refreshes. refreshJinqi asks the model for the list. On either outcome it dismisses the
 * dialog and ends the pull-to-refresh, then shows the data, the no-data image or the bad-network
 * image.
 */
package com.evdanix.zhibo.zhibo.jinqi;

import com.evdanix.zhibo.bean.JinToday;
import com.evdanix.zhibo.bean.VedioList;

import java.util.List;

public class JinqiPresenter implements JinqiContract.Presenter{
    private JinqiContract.Model mJinqiModel;
    private JinqiContract.View mJinqiView;
    public JinqiPresenter(JinqiContract.View mJinqiView){
        this.mJinqiView = mJinqiView;
        mJinqiModel = new JinqiModel();
    }
    @Override
    public void start() {
        mJinqiView.showProgressDialog_SSX(null);
        refreshJinqi();
    }

    @Override
    public void close() {
        mJinqiModel.closeAllData();
    }

    @Override
    public void refreshJinqi() {
        mJinqiModel.getJinqiList(new JinqiModel.MyCallback<JinToday>() {
            @Override
            public void onSuccess(List<JinToday> datas) {
                mJinqiView.dismissProgressDialog_SSX();
                mJinqiView.stopRefresh();
                // Only the first JinToday's list is shown. For example, datas [a, b] with a
                // holding 3 videos loads those 3 and ignores b; an empty datas, or an a with an
                // empty list, clears the adapter and shows no data.
                if(datas != null && datas.size() > 0) {
                    List<VedioList> videos = datas.get(0).getList();
                    if(videos != null && videos.size() > 0) {
                        hideNoDataAndBadInternet();
                        mJinqiView.loadData(videos);
                    }else{
                        mJinqiView.removeAll();
                        mJinqiView.showNoData();
                    }
                }else {
                    mJinqiView.removeAll();
                    mJinqiView.showNoData();
                }

            }

            @Override
            public void onFail(Throwable t) {
                mJinqiView.dismissProgressDialog_SSX();
                mJinqiView.removeAll();
                mJinqiView.stopRefresh();
                mJinqiView.showBadInternet();
                mJinqiView.fail(t);
            }
        }, mJinqiView.getMContext());
    }

    @Override
    public void hideNoDataAndBadInternet() {
        mJinqiView.hideBadInternet();
        mJinqiView.hideNoData();
    }
}
