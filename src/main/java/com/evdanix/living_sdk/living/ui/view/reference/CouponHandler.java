/*
 * Drives a shown coupon view through its message codes. Codes 3 and 31 alternate, playing the
 * coupon animation for 1250 ms and pausing it for 5000 ms. Code 6 lowers the displayed count, and
 * 61 then 62 show 0 and release the view two seconds apart.
 */
package com.evdanix.living_sdk.living.ui.view.reference;

import android.os.Handler;
import android.os.Message;

public class CouponHandler extends Handler{
    
    RelCommonObserver observer;
    
    public CouponHandler(RelCommonObserver observer){
        this.observer = observer;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case 3:
                // Only a running animation is paused and rescheduled; if it was stopped elsewhere,
                // the loop ends here.
                if (observer.getCouponAnim() != null && observer.getCouponAnim().isRunning()) {
                    observer.getCouponAnim().stop(); 
                    sendEmptyMessageDelayed(31, 5000);
                }
                break;
            //动画停止一段时间后 向自己发送一个重新开始优惠券动画的消息
            case 31:
                if (observer.getCouponAnim() != null && !observer.getCouponAnim().isRunning()) {
                    observer.getCouponAnim().start();
                    sendEmptyMessageDelayed(3, 1250);
                }
                break;
            //发给自己的定时消息  优惠券降低的数量
            case 6:
                // The count lives only in the TextView text, which is read back on each tick.
                int yhnum = observer.getLeftNum();
                if (yhnum >= 0) {
                    // After truncation this subtracts 3, 4 or 5, e.g. 200 becomes 197, 196 or 195.
                    yhnum = (int) (yhnum - (3 + Math.random() * 2));
                }
                // A negative result is not shown; the 0-then-release sequence is scheduled
                // instead.
                if (yhnum < 0) {
                    sendEmptyMessageDelayed(61, 2000);
                } else {
                    observer.getNumLeft().setText(yhnum + "");
                }
                break;
            //数字滚动到0时，发给自己的 延迟释放释放自己资源的信息
            case 61:
                observer.getNumLeft().setText("0");
                sendEmptyMessageDelayed(62, 2000);
                break;
            //释放自己的所有资源
            case 62: 
                // release clears every queued message of this handler, which also ends the 3/31
                // loop.
                observer.release();
                break;
        
            default:
                break;
        }
    }

}
