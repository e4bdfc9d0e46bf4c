/*
 * Stand-in for Alibaba Baichuan feedback's screen: shows who the feedback is from (the app's
 * extra info).
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("意见反馈\n" + (FeedbackAPI.appExtInfo == null ? "" : FeedbackAPI.appExtInfo.toString()));
        setContentView(view);
    }
}
