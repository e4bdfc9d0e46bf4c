/*
 * Stand-in for Alibaba Baichuan feedback (com.alibaba.sdk.android.feedback), a feedback service
 * that is not rebuilt: it keeps the app key and the app's extra info it is given and opens its
 * feedback screen (FeedbackActivity), which shows them; the messages sent there live in the process,
 * with no service to send them to.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAPI {
    static Application application;
    static String appKey;
    static JSONObject appExtInfo;
    static final List<String> messages = new ArrayList<>();

    public static void init(Application app, String key) {
        application = app;
        appKey = key;
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static void openFeedbackActivity() {
        application.startActivity(new Intent(application, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
