/*
 * Settings screen that shows the app version and handles four taps. The title bar closes the
 * screen. The log row saves logcat to a zip and uploads it under a timestamped key. The message
 * row opens the push-message screen. The quit text checks the "is_login" preference and, if the
 * user is logged in, shows a full-screen confirm popup inside fl_all. Confirming logs the user out
 * and closes the screen. The popup is kept in a field so onDestroy can dismiss it if it is still
 * open.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.LivingSDKUtils;
import com.example.duia.olqbank.utils.LogcatUtils;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.evdanix.logupload.oss.OSSOperUtils;
import com.evdanix.logupload.util.TimeUtils;

import duia.com.resources_library.api.Constants;

import java.util.UUID;

import org.androidannotations.annotations.EActivity;

@EActivity
public class OlqbankSetting extends BaseActivity implements View.OnClickListener {
    private OlqbankSetting mContext;
    private RelativeLayout rl_submit_log, rl_push_message;
    private TextView tv_setting_quit, tv_current_version;
    private TextView olqbank_answer_bar_title;
    private ImageView olqbank_answer_right_bar;
    private LinearLayout title_bar_qb;
    /**
     * Assigned only in openDialog, which builds a new popup on every call and replaces this
     * reference.
     */
    private PopupWindow popDialog = null;//退出登录的弹出框
    private FrameLayout fl_all;//弹出框的父布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_qbank_setting);
        // initData is empty; initView must run before initListener, which attaches listeners to
        // the views it looks up.
        initData();
        initView();
        initListener();
    }

    private void initData() {

    }

    private void initView() {
        fl_all = (FrameLayout) findViewById(R.id.fl_all);
        rl_submit_log = (RelativeLayout) findViewById(R.id.rl_setting_log);
        rl_push_message = (RelativeLayout) findViewById(R.id.rl_setting_message);
        tv_current_version = (TextView) findViewById(R.id.tv_setting_version_right);
        tv_setting_quit = (TextView) findViewById(R.id.tv_setting_quit);
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
        // Fills in the version text once at creation; it is not refreshed in onResume.
        tv_current_version.setText(SSXUtils.getAppVersionName(mContext));
        olqbank_answer_bar_title.setText("设置");
        olqbank_answer_right_bar.setVisibility(View.GONE);

    }

    private void initListener() {
        rl_submit_log.setOnClickListener(this);
        rl_push_message.setOnClickListener(this);
        tv_setting_quit.setOnClickListener(this);
        title_bar_qb.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the popup window from staying attached to a
        // destroyed activity.
        if (popDialog != null && popDialog.isShowing()) {
            popDialog.dismiss();
        }
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_bar_qb) {
            this.finish();
            return;
        }
        if (view.getId() == R.id.rl_setting_log) {
            // The toast appears before the save is attempted, so it shows even when saving fails.
            showToast("已存到" + Constants.LOG_PATH + "中，快到文件管理中看看吧");
            String zipPath = LogcatUtils.saveLogToSDCard(mContext);
            // A null path from saveLogToSDCard skips the upload entirely.
            if (zipPath != null) {
                // Each submission has its own key (minute and a random id), so none overwrites another.
                OSSOperUtils.newInstance(mContext).putObjectMethod("duia-android/" + TimeUtils.toyyyyMMddHHmm() + "_" + UUID.randomUUID() + ".zip", zipPath);
            }
            return;
        }
        if (view.getId() == R.id.rl_setting_message) {
            ActivityUtils.startActivity(mContext, OlabankPushMessage.class);
            return;
        }
        if (view.getId() == R.id.tv_setting_quit) {
            // Defaults to false when the key was never written, so a fresh install gets "not
            // logged in".
            boolean isLogin = SharePreUtil.getBooleanData(getApplicationContext(), "is_login", false);
            if (isLogin) {
                openDialog();
            } else {
                showToast("您还未登录");

            }
            return;
        }

    }

    private void openDialog() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.dialog_quit, null);
        TextView popConfirmTv = (TextView) popView.findViewById(R.id.pop_confirm_tv);
        TextView popConcelTv = (TextView) popView.findViewById(R.id.pop_concel_tv);

        // No background or focusability is set on this popup; it fills the screen and is anchored
        // to fl_all at offset 0,0.
        popDialog = new PopupWindow(popView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // 在父布局中显示
        popDialog.showAtLocation(fl_all, Gravity.NO_GRAVITY, 0, 0);

        // The popup is closed first. Then logout runs, initLivingUsers receives null, and the
        // activity finishes; by the time onDestroy runs, its isShowing check is already false.
        popConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popDialog.dismiss();
                LoginUtils.quitLogin(mContext);
                LivingSDKUtils.initLivingUsers(null);
                mContext.finish();
            }
        });
        popConcelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the popup and leaves the login state unchanged.
                popDialog.dismiss();
            }
        });

    }
}
