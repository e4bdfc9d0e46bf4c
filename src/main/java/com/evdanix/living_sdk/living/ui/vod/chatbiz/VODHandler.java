/*
 * A Handler that hands its Callback to the framework and keeps a chat view reference.
 * handleMessage defers to the default handling and reads message.arg1.
 */
package com.evdanix.living_sdk.living.ui.vod.chatbiz;

import android.os.Handler;
import android.os.Message;

public class VODHandler extends Handler{

    VODFragmentContract.view vodContract_view;

    public VODHandler(Callback callback, VODFragmentContract.view vodContract_view) {
        super(callback);
        this.vodContract_view = vodContract_view;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int messageTag  = message.arg1;
    }
}
