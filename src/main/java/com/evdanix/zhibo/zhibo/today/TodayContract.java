/*
 * Groups the interfaces for the today list screen. The view shows rows, empty and no-network
 * states and a loading dialog, and opens live or recorded rooms. The presenter refreshes. The
 * model fetches JinToday data through a TodayModel.MyCallback and takes a list to store.
 */
package com.evdanix.zhibo.zhibo.today;

import android.content.Context;

import com.evdanix.zhibo.base.BaseModel;
import com.evdanix.zhibo.base.BasePresenter;
import com.evdanix.zhibo.base.BaseView;
import com.evdanix.zhibo.bean.JinToday;
import com.evdanix.zhibo.bean.VedioList;

import java.util.List;

public class TodayContract {
    public interface View extends BaseView<Presenter> {
        void refreshToday(List<VedioList> data);
        void showNoData();
        void hideNoData();
        void showBadInternet();
        void hideBadInternet();
        void stopRefresh();
        boolean checkNetWork();
        Context getMContext();
        void removeAll();
        void gotoRecord(VedioList vedioList);
        void gotoLiving(Context context,VedioList vedioList);
        void showProgressDialog_SSX(String msg);
        void dismissProgressDialog_SSX();
    }
    interface Presenter extends BasePresenter {
        void refreshToday();
        void hideNoDataAndBadInternet();
    }
    interface Model extends BaseModel {
        void getTodayList(TodayModel.MyCallback<JinToday> myCallback, Context context);
        void addTodayListToDb(List<VedioList> todayList);
    }
}
