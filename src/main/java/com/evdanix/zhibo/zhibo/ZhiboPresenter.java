/*
 * Connects the live-stream View with ZhiboModel. Tab switches move the pager and swap button
 * styles only when the page actually changes. loadMsg shows the ad for non-VIP users and hides it
 * otherwise. The constructor registers the presenter on the View, and close cancels the model's
 * request.
 */
package com.evdanix.zhibo.zhibo;

import com.evdanix.zhibo.bean.Msgdesc;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;

public class ZhiboPresenter implements ZhiboContract.Presenter {

    private ZhiboContract.View mZhiBoView;
    private ZhiboModel mZhiBoModel;

    public ZhiboPresenter(ZhiboContract.View view) {
        mZhiBoView = view;
        mZhiBoView.setPresenter(this);
        mZhiBoModel = new ZhiboModel();
    }

    @Override
    public void start() {
        loadMsg();
    }

    @Override
    public void close() {
        mZhiBoModel.closeAllData();
    }

    @Override
    public void cancelAllCall() {

    }

    /**
     * 显示近期直播
     */
    @Override
    public void currentJinQi() {
        // The guard skips re-selecting the page already shown; index 1 is the recent page and
        // index 0 the today page.
        if(mZhiBoView.getCurrentIndex()!=1){
            mZhiBoView.currentItem(1);
            mZhiBoView.jinqiBtnSelected();
            mZhiBoView.todayBtnUnSelected();
        }
    }
    /**
     * 显示今日直播
     */
    @Override
    public void currentToday() {
        if(mZhiBoView.getCurrentIndex()!=0){
            mZhiBoView.currentItem(0);
            mZhiBoView.todayBtnSelected();
            mZhiBoView.jinqiBtnUnSelected();
        }
    }

    @Override
    public void loadMsg() {
        // Hides the previous ad first, so it does not stay visible while a new one loads or when
        // the user is a VIP.
        mZhiBoView.hideNewsImg();
        boolean isvip = ZhiBoUtil.getIsSkuVipByZhiBoListMoudle(mZhiBoView.getMContext());
        if (isvip) {
            mZhiBoView.hideNewsImg();
            return;
        }
        mZhiBoModel.loadMsg(new ZhiboModel.MyCallback<Msgdesc>() {
            @Override
            public void onSuccess(Msgdesc msg) {
                if (msg == null) {
                    mZhiBoView.hideNewsImg();
                } else {
                    // Shows the slot, stores the ad for clicks, then starts the image download.
                    mZhiBoView.showNewsImg();
                    mZhiBoView.setAdBean(msg);
                    mZhiBoView.loadNewsImg(msg.getImage());
                }
            }

            @Override
            public void onFail(Throwable t) {
                mZhiBoView.hideNewsImg();
            }
        },mZhiBoView.getMContext());

    }

    @Override
    public void refreshList() {
        mZhiBoView.refreshJinQiList();
        mZhiBoView.refreshTodayList();
    }




}
