package com.evdanix.living_sdk.living.http;

import android.content.Context;

import com.evdanix.living_sdk.living.basemodel.BaseModle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The answer of a class-player request: onSuccess for state 0, onException for an answer with
 * another state, onFailure when no answer came.
 */
public abstract class ApiCallBack<T> implements Callback<T> {
    protected Context context;

    public ApiCallBack(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T t);

    public abstract void onException(BaseModle baseModle);

    public abstract void onFailure();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (!(body instanceof BaseModle)) {
            onFailure();
        } else if (((BaseModle) body).getState() == 0) {
            onSuccess(body);
        } else {
            onException((BaseModle) body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure();
    }
}
