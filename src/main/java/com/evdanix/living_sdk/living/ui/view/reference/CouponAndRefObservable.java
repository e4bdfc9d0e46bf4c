/*
 * Coordinates two popups, a coupon view registered as type 0 and a reference view registered as
 * type 1. push shows the requested view only while neither view is visible. The button listener it
 * hands over posts an event on the default EventBus and then hides that view.
 */
package com.evdanix.living_sdk.living.ui.view.reference;

import com.evdanix.living_sdk.living.ui.control.EventDuiaSDKMsg;

import de.greenrobot.event.EventBus;

public class CouponAndRefObservable implements RelBaseObservable{

    RelCommonObserver couponObserver = null;// 优惠券弹出界面
    RelCommonObserver refObserver = null;// 邀请码弹出界面

    @Override
    public void push(int type) {

        // Example: push(0) while the reference view is visible does nothing, and so does push(0)
        // while the coupon view is already showing.
        if (type == 0 && !couponObserver.isRelVisible()) {// 当邀请码界面不可见时，展示优惠券界面
            if (refObserver !=null && !refObserver.isRelVisible()) {
                showCouponbiz();
            }
        } else {
            // Any type other than 0 or 1 is ignored.
            if (1 == type) {                        // 当优惠券界面不可见时，展示邀请码界面
                if (!refObserver.isRelVisible()) {
                    if (couponObserver !=null && !couponObserver.isRelVisible()) {
                        showRefbiz();
                    }
                }
            }
        }
    }

    private void showRefbiz() {
        refObserver.showSelf(new RelREFContract.RelPostListener() {

            @Override
            public void postbuttonCallBack(int type) {
                EventBus.getDefault().post(new EventDuiaSDKMsg(20, null));// 将用户触发了邀请码事件通过EventBus发送出去
                // For the two views shown here, closeRel only hides; their queued countdown
                // messages keep running until release.
                refObserver.closeRel();
            }
        });

    }

    private void showCouponbiz() {
        couponObserver.showSelf(new RelREFContract.RelPostListener() {

            @Override
            public void postbuttonCallBack(int type) {
                EventBus.getDefault().post(new EventDuiaSDKMsg(21, null));// 将用户触发了优惠券事件同过EventBus发送出去
                couponObserver.closeRel();
            }
        });
    }

    @Override
    public void register(RelCommonObserver observer, int type) {
        // A later registration for the same type replaces the earlier observer; other types are
        // ignored.
        if (type == 0) {
            couponObserver = observer;
        } else if (1 == type) {
            refObserver = observer;
        }
    }



}
