/*
 * Groups the three interfaces that the Jinqi list screen's view, presenter and model implement, so
 * each side depends only on the other's contract. The view exposes display and dialog hooks, the
 * presenter exposes refreshing, and the model fetches JinToday data through a
 * JinqiModel.MyCallback.
 */
package com.evdanix.zhibo.zhibo.jinqi;

import android.content.Context;

import com.evdanix.zhibo.base.BaseModel;
import com.evdanix.zhibo.base.BasePresenter;
import com.evdanix.zhibo.base.BaseView;
import com.evdanix.zhibo.bean.JinToday;
import com.evdanix.zhibo.bean.VedioList;

import java.util.List;

public class JinqiContract {
    interface View extends BaseView<Presenter> {
        void loadData(List<VedioList> vedios);
        void fail(Throwable t);
        void showNoData();
        void hideNoData();
        void showBadInternet();
        void hideBadInternet();
        void stopRefresh();
        boolean checkNetWork();
        Context getMContext();
        void removeAll();
        void showProgressDialog_SSX(String msg);
        void dismissProgressDialog_SSX();
    }
    interface Presenter extends BasePresenter {
        void refreshJinqi();
        void hideNoDataAndBadInternet();
    }
    interface Model extends BaseModel{
        void getJinqiList(JinqiModel.MyCallback<JinToday> myCallback, Context context);
    }
}
