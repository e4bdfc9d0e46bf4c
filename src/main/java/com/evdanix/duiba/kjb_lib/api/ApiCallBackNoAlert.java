/*
 * A Retrofit callback base class that routes each response to onSuccess or onFailure by the state
 * in the BaseModle body, and reports transport errors to Umeng analytics. Subclasses implement
 * onSuccess and the no-arg onFailure, and may override onFailure(T) to read the body of a failed
 * request.
 */
package com.evdanix.duiba.kjb_lib.api;

import android.content.Context;
import android.text.TextUtils;

import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallBackNoAlert<T> implements Callback<T> {
    private Context mContext;

    public ApiCallBackNoAlert(Context context) {
        this.mContext = context;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A missing body, as Retrofit gives for an HTTP error status, counts as a failure.
        if (response.body() == null) {
            onFailure();
        } else {
            // T is expected to be a BaseModle subtype; the cast is unchecked at compile time.
            BaseModle base = (BaseModle) response.body();
            //返回非成功状态 是指的请求不成功
            if (base.getState() != BaseModle.STATE_SUCCESS) {
                // On a state other than success, both failure hooks run, the no-arg one first.
                onFailure();
                onFailure(response.body());
            } else {
                onSuccess(response.body());
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Each transport error is reported, including the cancelled ones that return early below.
        MobclickAgent.reportError(mContext, t);
        //请求被取消或连接关闭时不回调
        if (t != null) {
            String message = t.getMessage();
            if (!TextUtils.isEmpty(message)) {
                // A message containing cancel in any case, or Socket closed, ends here without a
                // failure callback.
                if (message.toLowerCase().contains("cancel")
                	||message.contains("Socket closed")) {
                    return;
                }
            }
        }

        onFailure();
    }

    public void onFailure(T t) {

    }

    public abstract void onSuccess(T t);

    public abstract void onFailure();
}
