/*
 * Stand-in for Alibaba Baichuan feedback's screen: shows who the feedback is from (the app's
 * extra info), the messages sent so far, a field for a message and its send, which keeps the
 * message with the others (FeedbackAPI).
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView view = new TextView(this);
        view.setText("意见反馈\n" + (FeedbackAPI.appExtInfo == null ? "" : FeedbackAPI.appExtInfo.toString()));
        final TextView sent = new TextView(this);
        sent.setText(TextUtils.join("\n", FeedbackAPI.messages));
        final EditText message = new EditText(this);
        message.setHint("请输入反馈内容");
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = message.getText().toString().trim();
            if (!text.isEmpty()) {
                FeedbackAPI.messages.add(text);
                sent.setText(TextUtils.join("\n", FeedbackAPI.messages));
                message.setText("");
            }
        });
        screen.addView(view);
        screen.addView(sent);
        screen.addView(message);
        screen.addView(send);
        setContentView(screen);
    }
}
