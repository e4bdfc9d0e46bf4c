/*
 * An RxJava subscriber for click streams: each emitted item, whatever its value, runs
 * onClickCall(), and completion does nothing. An error is reported to Umeng analytics and logged
 * with its full exception text.
 */
package com.evdanix.duiba.kjb_lib.api;

import android.content.Context;

import com.evdanix.duiba.kjb_lib.util.StringUtil;
import com.evdanix_utils.ExceptionUtil;
import com.elvishew.xlog.XLog;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;

public abstract class ClickSubScribe extends Subscriber {

    /**
     * Used both as the log tag and as the prefix of the analytics report.
     */
    public static final String EX_CLICK_ERRRO = "rxViewException:";
    private Context mContext;

    public ClickSubScribe(Context context) {
        this.mContext = context;
    }

    public ClickSubScribe(){
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(Object o) {
        onClickCall();
    }

    @Override
    public void onError(Throwable e) {
        StringBuffer stringBuffer = ExceptionUtil.getExceptionInfoByThrowable(e);
        MobclickAgent.reportError(mContext,StringUtil.appendStrings(EX_CLICK_ERRRO,e));
        XLog.e(EX_CLICK_ERRRO,stringBuffer);
    }

    public abstract void onClickCall();
}
