/*
 * Fetches the ad message list for the current SKU and app type through Retrofit and reduces it to
 * one Msgdesc, chosen by ZhiBoUtil.getAdIndex, which it reports through MyCallback. The call is
 * kept in loadMsg so closeAllData can cancel it, and a cancelled call produces no callback.
 */
package com.evdanix.zhibo.zhibo;

import android.content.Context;

import com.evdanix.zhibo.bean.BaseModle;
import com.evdanix.zhibo.bean.Msgdesc;
import com.evdanix.zhibo.http.ZhiboHttpUtils;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息model层
 */

public class ZhiboModel implements ZhiboContract.Model {
    /**
     * Result channel to the presenter; onFail may receive null when the response was empty rather
     * than an error.
     */
    interface MyCallback<T> {
        void onSuccess(T t);

        void onFail(Throwable t);
    }
    private Call<BaseModle<List<Msgdesc>>> loadMsg;

     @Override
    public void loadMsg(final MyCallback<Msgdesc> callback, final Context context) {
        loadMsg = ZhiboHttpUtils.getHttp(context).getMsgs(ZhiBoUtil.getSkuIdByZhiBoListMoudle(context), ZhiBoUtil.getAppTypeByZhiBoListMoudle(context),2);
        loadMsg.enqueue(new Callback<BaseModle<List<Msgdesc>>>() {
            @Override
            public void onResponse(Call<BaseModle<List<Msgdesc>>> call, Response<BaseModle<List<Msgdesc>>> response) {
                // A null body, a null context or an empty or null resInfo list all count as
                // failure, with a null Throwable.
                if (response.body() == null || context == null || response.body().getResInfo()==null||response.body().getResInfo().size()==0) {
                    callback.onFail(null);
                    return;
                }
                List<Msgdesc> adlist = response.body().getResInfo();

                // Any nonzero ad index selects the second entry; for example, index 1 with three
                // ads returns adlist.get(1), while index 1 with one ad fails.
                if (ZhiBoUtil.getAdIndex(context) != 0) {
                     if (adlist.size() >= 2) {
                         callback.onSuccess(adlist.get(1));
                         return;
                     } else {
                         callback.onFail(null);
                         return;
                     }
                } else {
                    callback.onSuccess(adlist.get(0));
                    return;
                }

            }

            @Override
            public void onFailure(Call<BaseModle<List<Msgdesc>>> call, Throwable t) {
                // A call cancelled by closeAllData arrives here with the message "Canceled" and is
                // dropped, so no callback fires after close.
                if(t!=null&&"Canceled".equals(t.getMessage())){

                }else{
                    callback.onFail(t);
                }
            }
        });

    }

    @Override
    public void closeAllData() {
        if (loadMsg != null) {
            loadMsg.cancel();
            loadMsg = null;
        }
    }
}
