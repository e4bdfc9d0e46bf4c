/*
 * Fetches today's list asynchronously over Retrofit and reports it through a MyCallback.
 * getTodayList cancels any held call, builds a getLiveListToday call from the module's sku id and
 * app type, stores it and enqueues it. closeAllData cancels and drops the held call, so a later
 * fetch starts with nothing to cancel.
 */
package com.evdanix.zhibo.zhibo.today;

import android.content.Context;
import android.util.Log;

import com.evdanix.zhibo.bean.BaseModle;
import com.evdanix.zhibo.bean.JinToday;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.http.ZhiboHttpUtils;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TodayModel implements TodayContract.Model{
    /**
     * Only the latest call is held. A new fetch cancels the previous call before replacing the
     * reference.
     */
    private Call<BaseModle<List<JinToday>>> getTodayList;
    @Override
    public void getTodayList(final MyCallback<JinToday> myCallback, final Context context) {
        // The older call's onFailure then arrives with the cancel message and is dropped below, so
        // only the newest request reports back.
        if (getTodayList != null) {
            getTodayList.cancel();
        }
        getTodayList = ZhiboHttpUtils.getHttp(context).getLiveListToday(ZhiBoUtil.getSkuIdByZhiBoListMoudle(context),1,ZhiBoUtil.getAppTypeByZhiBoListMoudle(context));
        getTodayList.enqueue(new Callback<BaseModle<List<JinToday>>>() {
            @Override
            public void onResponse(Call<BaseModle<List<JinToday>>> call, Response<BaseModle<List<JinToday>>> response) {
                // A response without a body reaches onFail with a null Throwable, so
                // implementations of onFail must accept null.
                if(response.body() != null) {
                    myCallback.onSuccess(response.body().getResInfo());
                }else{
                    myCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<BaseModle<List<JinToday>>> call, Throwable t) {
                // a cancelled call is not reported as a failure
                if (t != null && "Canceled".equals(t.getMessage())){
                    return;
                }
                myCallback.onFail(t);
                Log.e("Today","onFailure:"+t.getMessage());
            }
        });
    }

    @Override
    public void addTodayListToDb(List<VedioList> todayList) {
    }

    @Override
    public void closeAllData() {
        if (getTodayList != null) {
            getTodayList.cancel();
            getTodayList = null;
        }
    }

    /**
     * Receives either the body's resInfo list or the error, and the error may be null.
     */
    interface MyCallback<T> {
        void onSuccess(List<T> datas);

        void onFail(Throwable t);
    }
}
