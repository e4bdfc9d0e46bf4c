package com.evdanix.notice.listener;

import android.view.View;

import com.evdanix.notice.model.JpushMessageEntity;

/**
 * A tap on a pushed message's picture, with the message.
 */
public interface OnMessageClickListener {
    void onMessageClick(View v, JpushMessageEntity entity);
}
