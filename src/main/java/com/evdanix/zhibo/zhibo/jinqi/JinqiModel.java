/*
 * Fetches the Jinqi list asynchronously over Retrofit and reports it through a MyCallback.
 * getJinqiList builds a getLiveListJin call from the module's sku id and app type, keeps it in a
 * field and enqueues it; closeAllData cancels the held call.
 */
package com.evdanix.zhibo.zhibo.jinqi;

import android.content.Context;
import android.util.Log;

import com.evdanix.zhibo.bean.BaseModle;
import com.evdanix.zhibo.bean.JinToday;
import com.evdanix.zhibo.http.ZhiboHttpUtils;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JinqiModel implements JinqiContract.Model{
    /**
     * Holds the last enqueued call so that closeAllData can cancel it; each getJinqiList replaces
     * it.
     */
    private Call<BaseModle<List<JinToday>>> getJinQiList;
    @Override
    public void getJinqiList(final MyCallback<JinToday> myCallback,final Context context) {
        getJinQiList = ZhiboHttpUtils.getHttp(context).getLiveListJin(ZhiBoUtil.getSkuIdByZhiBoListMoudle(context),0,ZhiBoUtil.getAppTypeByZhiBoListMoudle(context),7);
        getJinQiList.enqueue(new Callback<BaseModle<List<JinToday>>>() {
            @Override
            public void onResponse(Call<BaseModle<List<JinToday>>> call, Response<BaseModle<List<JinToday>>> response) {
                // A response with no body counts as a failure carrying a message exception;
                // otherwise the body's resInfo list is passed on.
                if (response.body()!=null){
                    myCallback.onSuccess(response.body().getResInfo());
                }else{
                    myCallback.onFail(new Exception("没有请求到数据"));
                }
            }

            @Override
            public void onFailure(Call<BaseModle<List<JinToday>>> call, Throwable t) {
                // a cancelled call is not reported as a failure
                if (t != null && "Canceled".equals(t.getMessage())){
                    return;
                }
                myCallback.onFail(t);
                Log.e("JINQI", "onFailure:"+t.getMessage());
            }
        });

    }

    @Override
    public void closeAllData() {
        if (getJinQiList != null) {
            getJinQiList.cancel();
            getJinQiList = null;
        }
    }

    /**
     * Delivers either the fetched list or the error; JinqiPresenter supplies the implementation
     * and runs on the model's callback.
     */
    interface MyCallback<T> {
        void onSuccess(List<T> datas);

        void onFail(Throwable t);
    }
}
