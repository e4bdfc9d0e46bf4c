/*
 * A countdown that ignores each tick. When time runs out, it hands the stored timeT back to the
 * listener set through setOnTimeFinish.
 */
package com.evdanix.living_sdk.living.util;

import android.os.CountDownTimer;

/**
 * 倒计时
 */
public class TimeCount extends CountDownTimer {  
	public static final int TIME_TYPE_1 = 1;
	public static final int TIME_TYPE_2 = 2;

	public TimeCount(long millisInFuture, long countDownInterval) {  
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
    }  
    onTimeListener onTimeFinish;
    int timeT;
    @Override
    public void onFinish() {
		//计时完毕时触发
		if(onTimeFinish!=null){
			// With no listener set, finishing does nothing.
			onTimeFinish.itsTimeToDo(timeT);
		}
	}   
    @Override
    public void onTick(long millisUntilFinished){

    }

	public void setOnTimeFinish(onTimeListener onTimeFinish,int timeT) {
		this.onTimeFinish = onTimeFinish;
		this.timeT=timeT;
	}
	public interface onTimeListener {
		public void itsTimeToDo(int timeT);
	}
}
