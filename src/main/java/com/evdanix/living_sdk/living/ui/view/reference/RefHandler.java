/*
 * Counts down a reference view's displayed number: what 5 lowers it, 51 shows 0 and schedules 52
 * two seconds later, and 52 releases the view.
 */
package com.evdanix.living_sdk.living.ui.view.reference;

import android.os.Handler;
import android.os.Message;

public class RefHandler extends Handler{
    RelCommonObserver observer;
    public RefHandler(RelCommonObserver observer){
        this.observer = observer;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            
            case 5:
                int zlnum = observer.getLeftNum();
                if (zlnum >= 0) {
                    // Truncation makes this 3, 4 or 5 less, e.g. 200 becomes 197, 196 or 195.
                    zlnum = (int) (zlnum - (3 + Math.random() * 2));
                }
                // A negative result is not shown; the 0 display and the release follow instead.
                if (zlnum < 0) {
                    sendEmptyMessageDelayed(51, 2000);
                } else {
                    observer.getNumLeft().setText(zlnum + "");

                }
                break;
            
            
            case 51:
                observer.getNumLeft().setText("0");
                sendEmptyMessageDelayed(52, 2000);
                break;
            
            case 52:
                observer.release();
                break;
        
            default:
                break;
        }
    }
}
