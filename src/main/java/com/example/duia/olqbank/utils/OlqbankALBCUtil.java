/*
 * Opens the feedback SDK's screen after initializing it and attaching the current user's name and
 * user id as extra info, and can also upload user database files through UpLoadLog. One shared
 * instance from getInstance holds the confirmation dialog. showALBC either uploads straight away
 * or shows that dialog, whose buttons decide whether to upload before feedback opens. The user
 * name comes from the cached user or, when none is cached, from the telephony device id.
 */
package com.example.duia.olqbank.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.evdanix.logupload.UpLoadLog;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.Users;

import duia.com.resources_library.api.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里百川反馈工具类
 *
 */
public class OlqbankALBCUtil {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first callers still get a single
     * instance.
     */
    private static OlqbankALBCUtil olqbankALBCUtil = null;

    private OlqbankALBCUtil() {

    }

    /**
     * The dialog on screen, or null after it is dismissed; the button handlers reach the dialog
     * through this field.
     */
    private AlertDialog uploadLogDialog;

    public static synchronized OlqbankALBCUtil getInstance() {
        if (olqbankALBCUtil == null) {
            olqbankALBCUtil = new OlqbankALBCUtil();
        }
        return olqbankALBCUtil;
    }


    /**
     * isShowDialog true asks the user before uploading; false uploads without asking. The SDK is
     * initialized on every call, before any other FeedbackAPI call.
     */
    public void showALBC(final Context context,boolean isShowDialog) {

        //阿里百川反馈初始化
        FeedbackAPI.init(SoftApplicationLike.softApplication, Constants.ALBC_APPKEY);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", getUserName(context));
        // A JSONException is only logged, and feedback still opens without the extra info.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickname", getUserName(context));
            jsonObject.put("userid", Cache.getUserid());
            FeedbackAPI.setAppExtInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(isShowDialog){showUploadLogDialog(context);
        }else{
            //上传数据库到阿里云日志系统
            ArrayList<String> dbs = new ArrayList<>();
            dbs.add("User_info.db");
            dbs.add("olqbank_user.db");
            // The upload is given two fixed database names, the user name, and a pattern that also
            // picks up files such as "tiku_12.db-journal": "12" fills the first group and
            // "-journal" the second.
            UpLoadLog.getInstance().uploadLogToOss(dbs, null, getUserName(context), null, ".*tiku_(.+)\\.db(.*)");
            // Feedback opens as soon as the upload call returns.
            FeedbackAPI.openFeedbackActivity();}
    }


    /**
     * 是否上传日志提示框
     */
    private void showUploadLogDialog(final Context context) {
        // Because this builds a dialog window, the context has to be one that can show one, such
        // as an Activity.
        uploadLogDialog = new AlertDialog.Builder(
                context,
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("提示")
                .setMessage("是否上传应用日志，这样有助于我们改善产品中出现的问题")
                .setNegativeButton("否",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Both buttons end by opening feedback; only the positive one
                                // uploads first.
                                uploadLogDialog.dismiss();
                                FeedbackAPI.openFeedbackActivity();
                            }
                        })
                .setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                //上传数据库到阿里云日志系统
                                ArrayList<String> dbs = new ArrayList<>();
                                dbs.add("User_info.db");
                                dbs.add("olqbank_user.db");
                                // This is the same upload as the no-dialog path, so both paths
                                // send the same files.
                                UpLoadLog.getInstance().uploadLogToOss(dbs, null, getUserName(context), null, ".*tiku_(.+)\\.db(.*)");
                                uploadLogDialog.dismiss();
                                FeedbackAPI.openFeedbackActivity();
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The field is cleared only while it still refers to this dialog, so a
                        // newer dialog stored there is kept.
                        if (uploadLogDialog == dialog) {
                            uploadLogDialog = null;
                        }
                    }
                }).create();
        uploadLogDialog.show();
    }

    /**
     * The cached user's name is preferred; without a cached user, the device id from
     * TelephonyManager is used instead.
     */
    private String getUserName(Context context) {
        String userName = "";
        Users user = Cache.getUser();
        if (user == null) {
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            userName = TelephonyMgr.getDeviceId();
        } else {
            userName = user.getUsername();
        }
        return userName;
    }
}
