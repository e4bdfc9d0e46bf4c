/*
 * Callback whose failure is reported to a Handler as a Bundle, and which carries the cache keys
 * that HttpAsyncUtil.postCache stores on it. onSuccess does nothing here, so success handling must
 * come from a subclass override.
 */
package com.evdanix.living_sdk.living.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

public class MyRequestCallBack extends RequestCallBack<String> {

    /**
     * Supplied by the caller. onFailure puts data into msg and sends msg through handler, so
     * msg.what reaches the handler's dispatch unchanged.
     */
    Message msg;
    Bundle data;
    Handler handler;
    public MyRequestCallBack(Message msg,Bundle data,Handler handler){
        this.msg=msg;
        this.data=data;
        this.handler=handler;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
    }

    private  String urlDb;
    private  String timeDb;

    @Override
    public void onFailure(HttpException error, String errorMsg) {
        // Fires a GET to a fixed external host only to log whether the network is reachable; its
        // result does not affect the report below.
        HttpAsyncUtil.getInstance().get("http://www.baidu.com", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("=========================ping baidu success");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("=========================ping baidu fail");
            }
        });
        // state 1 routes this message to ServerHandler's onFail branch, with the stateInfo text as
        // its argument.
        data.putInt("state", 1);
        data.putString("stateInfo", "网络睡着了(ㄒoㄒ)");
        msg.setData(data);
        handler.sendMessage(msg);
        LogUtils.e(errorMsg + "");
    }

    public String getUrlDb() {
        return urlDb;
    }

    public void setUrlDb(String urlDb) {
        this.urlDb = urlDb;
    }

    public String getTimeDb() {
        return timeDb;
    }

    public void setTimeDb(String timeDb) {
        this.timeDb = timeDb;
    }
}
