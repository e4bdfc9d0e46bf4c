/*
 * Declares the contract for the live-stream screen. The View switches between a today page and a
 * recent page and shows an ad image. The Presenter turns tab clicks and refresh requests into View
 * calls. The Model fetches the ad message through a callback. The Presenter reads state back from
 * the View through getCurrentIndex and getMContext.
 */
package com.evdanix.zhibo.zhibo;

import android.content.Context;

import com.evdanix.zhibo.base.BaseModel;
import com.evdanix.zhibo.base.BasePresenter;
import com.evdanix.zhibo.base.BaseView;
import com.evdanix.zhibo.bean.Msgdesc;

public class ZhiboContract {



    interface Model extends BaseModel {
        /**
         * 获取消息内容
         *
         * @param callback
         */
        void loadMsg(ZhiboModel.MyCallback<Msgdesc> callback,Context context);
    }

     interface View extends BaseView<Presenter> {
        /***********************************UI控制****************************************/

        /**
         * 今日直播选中
         */
        void todayBtnSelected();
        /**
         * 今日直播未选中
         */
        void todayBtnUnSelected();
        /**
         * 近期直播选中
         */
        void jinqiBtnSelected();
        /**
         * 近期直播未选中
         */
        void jinqiBtnUnSelected();
        /**
         * view滑动到指定页面
         */
        void currentItem(int position);
        /**
         * 隐藏广告图
         */
        void hideNewsImg( );
        /**
         * 显示广告图
         */
        void showNewsImg( );
        /**
         * Context that the Presenter uses for its VIP check and passes to the Model for the ad
         * request.
         */
        Context getMContext();
        /**
         * 加载网络广告
         *
         * @param msg
         */
        void loadNewsImg(String msg);

        /**********************list更新*********************/
        void refreshTodayList();

        void refreshJinQiList();
        /**
         * 给广告Bean赋值
         *
         */
        void setAdBean(Msgdesc msgdesc
        );

        /**
         * Pager position that the Presenter compares against: 0 is the today page and 1 is the
         * recent page.
         */
        int getCurrentIndex();

        void refreshList();

    }

     interface Presenter extends BasePresenter {
        /***********************************UI控制****************************************/
        /**
         * 切换到今日直播
         */
        void currentToday();
        /**
         * 切换到近期直播
         */
        void currentJinQi();

        /**
         * 取消所有请求
         */
        void cancelAllCall();
        void loadMsg();

        void refreshList();
    }
}
