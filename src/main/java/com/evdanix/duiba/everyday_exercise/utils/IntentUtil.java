package com.evdanix.duiba.everyday_exercise.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdanix.duiba.everyday_exercise.activity.AnswerActivity;
import com.evdanix.duiba.everyday_exercise.activity.AnswerCardActivity;
import com.evdanix.duiba.everyday_exercise.activity.CallWarFirstActivity;
import com.evdanix.duiba.everyday_exercise.activity.CallWarListActivity;
import com.evdanix.duiba.everyday_exercise.activity.CallWarListMoreActivity;
import com.evdanix.duiba.everyday_exercise.activity.ResultPublishActivity;
import com.evdanix.duiba.everyday_exercise.activity.SeeSolutionActivity;
import com.evdanix.duiba.everyday_exercise.activity.SubmitAfterActivity;

public class IntentUtil {

    /** The daily-exercise home; a home already open comes to the front with a new intent. */
    public static void jumpCallWarFirstActivity(Activity activity) {
        Intent intent = new Intent(activity, CallWarFirstActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** The calendar of answered days is the host's screen: it is asked for by broadcast. */
    public static void jumpCalendarActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(activity.getPackageName() + ".kjb.CalendarActivity");
        activity.sendBroadcast(intent);
    }

    /**
     * Answering a paper, by id or by day (paperTime yyyy-MM-dd); recordOpen marks the day opened in
     * the calendar. An answer screen already open comes to the front at question questionNum.
     */
    public static void jumpAnswerActivity(Activity activity, int paperId, boolean paperfinsh, String paperTime, boolean recordOpen, int questionNum) {
        Intent intent = new Intent(activity, AnswerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("paperId", paperId);
        intent.putExtra("paperfinsh", paperfinsh);
        intent.putExtra("paperTime", paperTime);
        intent.putExtra("booleanValue", recordOpen);
        Bundle bundle = new Bundle();
        bundle.putInt("questionNum", questionNum);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    /** The answer card of the paper being answered, with the time spent so far. */
    public static void jumpAnswerCardActivity(Activity activity, int minute, int second, int paperId, String paperTime) {
        Intent intent = new Intent(activity, AnswerCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("intValue", minute);
        bundle.putInt("intValue02", second);
        bundle.putInt("intValue03", paperId);
        bundle.putString("stringValue", paperTime);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, AnswerActivity.RequestCode);
    }

    /** After a submit: submitState 1 when the server took the answers. */
    public static void jumpSubmitAfterActivity(Activity activity, int submitState, int paperId) {
        Intent intent = new Intent(activity, SubmitAfterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("intValue", submitState);
        bundle.putInt("intValue02", paperId);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    public static void jumpResultPublishActivity(Activity activity, int paperId) {
        Intent intent = new Intent(activity, ResultPublishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("intValue", paperId);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    public static void jumpSeeSolutionActivity(Activity activity, int paperId, String paperTime, int isDoit) {
        Intent intent = new Intent(activity, SeeSolutionActivity.class);
        intent.putExtra("paperId", paperId);
        intent.putExtra("paperTime", paperTime);
        intent.putExtra("isDoit", isDoit);
        activity.startActivity(intent);
    }

    /** Picking an opponent on a paper. */
    public static void jumpCallWarListActivity(Activity activity, int groupId, int paperId, String myName, String myPicUrl) {
        Intent intent = new Intent(activity, CallWarListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("myName", myName);
        intent.putExtra("myPicUrl", myPicUrl);
        activity.startActivity(intent);
    }

    /** The full list of opponents of the shown tab (isNew = cutSign), for a result. */
    public static Intent jumpCallWarListMoreActivity(Activity activity, int cutSign, int groupId, int paperId, String type, String myPicUrl, String myName) {
        Intent intent = new Intent(activity, CallWarListMoreActivity.class);
        intent.putExtra("isNew", cutSign);
        intent.putExtra("groupId", groupId);
        intent.putExtra("paperId", paperId);
        return intent;
    }

    public static void sendLoginBroadCast(Context context) {
        com.evdanix.duiba.kjb_lib.util.IntentUtil.sendLoginBroadCast(context);
    }

    public static boolean isNotifiOpenClass(Context context, String packageName, String className) {
        return com.evdanix.duiba.kjb_lib.util.IntentUtil.isNotifiOpenClass(context, packageName, className);
    }
}
