/*
 * Dispatches a Message by the int "state" in its Bundle: 0 goes to onSuccess with msg.what, -1
 * goes to onException with stateInfo, and any other value, such as the 1 that MyRequestCallBack
 * sends on failure, goes to onFail. Subclasses override these empty hooks.
 */
package com.example.duia.olqbank.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ServerHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        // A Bundle with no state key reads as 0, so it is treated as a success.
        int state = data.getInt("state");
        if (state == 0) {
            this.onSuccess(msg.what, data);
        } else if (state == -1) {
            this.onException(msg.what, data.getString("stateInfo"));
        } else {
            String info = data.getString("stateInfo");
            this.onFail(info);
        }
    }

    public void onSuccess(int m, Bundle data) {
    }


    public void onFail(String info) {
    }

    public void onException(int m, String info) {
    }

}
