/*
 * Forwards handler messages to a CouponAndRefObservable: what 0 asks it to show the coupon view,
 * what 1 the reference view, and any other code is dropped.
 */
package com.evdanix.living_sdk.living.ui.living.duiaplayer;

import android.os.Handler;
import android.os.Message;

import com.evdanix.living_sdk.living.ui.view.reference.CouponAndRefObservable;

public class ReferenceHandler extends Handler{
    CouponAndRefObservable observable;
    
    public ReferenceHandler(CouponAndRefObservable observable){
        this.observable = observable;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs on the looper this Handler was created on, so pushes reach the observable on that
        // thread.
        switch (msg.what) {

            case 0:
                observable.push(0);
                break;
            
            case 1: 
                observable.push(1);
                break;
        
            default:
                break;
        }
    }
}
