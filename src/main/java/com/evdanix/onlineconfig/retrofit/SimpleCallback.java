/*
 * Adapts Retrofit's Callback so subclasses see success only when the HTTP code is 200, a body is
 * present and its state is 0. Every other outcome, network errors included, reaches Failure with a
 * Throwable.
 */
package com.evdanix.onlineconfig.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SimpleCallback<T extends BaseModle> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The raw code must be exactly 200, so a 201 or 204 is treated as failure.
        if (response.raw().code() == 200 && response.body()!=null && response.body().getState()==0){
            Response(call,response);
        } else {
            // With no body the message carries the HTTP code; otherwise the server's stateInfo
            // becomes the message.
            if (response.body()==null)
                Failure(call,new Throwable("请求结果异常,错误码:"+response.raw().code()));
            else
                Failure(call,new Throwable(response.body().getStateInfo()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Failure(call,t);
    }

    public abstract void Response(Call<T> call, Response<T> response);

    public abstract void Failure(Call<T> call, Throwable t);
}
