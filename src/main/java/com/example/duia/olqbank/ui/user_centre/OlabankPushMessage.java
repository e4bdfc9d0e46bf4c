/*
 * Shows the message-push settings screen and stores its two settings in shared preferences through
 * SharePreUtil: the on/off flag WARN_EVERYDAY (default true) and the reminder time WARN_TIME
 * (default "17:00"). Tapping the switch flips the flag and redraws the switch icon and the time
 * row. Tapping the time row opens a 24-hour time picker when the flag is on. When the flag is off,
 * it first shows a tip dialog, and confirming that dialog turns the flag on and then opens the
 * picker. Confirming a time saves it, refreshes the label and then calls NotifyUtils.setNotify.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.NotifyUtils;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.view.dialog.OnOperatorListener;
import com.example.duia.olqbank.view.dialog.RemainTipDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.TimeZone;

public class OlabankPushMessage extends BaseActivity implements View.OnClickListener {

    private Context ctx;

    private TextView olqbank_answer_bar_title;
    private ImageView olqbank_answer_right_bar;
    private LinearLayout title_bar_qb;

    private ImageView iv_pushInfo_switch;
    private LinearLayout ll_pushInfo_time;
    private TextView tv_time_str;
    private TextView tv_time_time;
    private View v_pushinfo_line;
    /**
     * Scratch holder for the picker's hour and minute; it is reused across dialogs, so it keeps
     * the last loaded or picked time between openings.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushinfo);
        // Must be assigned before initView, because every preference read in this class goes
        // through ctx.
        ctx = this;
        initData();
        initView();
        initListener();
    }

    private void initData() {


    }

    private void initView() {

        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);

        iv_pushInfo_switch = (ImageView) findViewById(R.id.iv_pushinfo_switch);
        ll_pushInfo_time = (LinearLayout) findViewById(R.id.ll_pushinfo_time);
        tv_time_str = (TextView) findViewById(R.id.tv_pushinfo_time);
        tv_time_time = (TextView) findViewById(R.id.tv_pushinfo_time_time);
        v_pushinfo_line = findViewById(R.id.v_pushinfo_line);

        olqbank_answer_bar_title.setText("消息推送");
        olqbank_answer_right_bar.setVisibility(View.GONE);
        // Falls back to 17:00 when nothing is stored yet, the same default that showDialog uses to
        // seed the picker.
        tv_time_time.setText(SharePreUtil.getStringData(ctx, "WARN_TIME", "17:00"));
        initWarnEveryDayView();
    }

    private void initListener() {
        title_bar_qb.setOnClickListener(this);
        iv_pushInfo_switch.setOnClickListener(this);
        ll_pushInfo_time.setOnClickListener(this);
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
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_qb) {
            finish();

        }
        if (v.getId() == R.id.iv_pushinfo_switch) {
            MobclickAgent.onEvent(this.getApplicationContext(),"setting_push_info","消息开关");
            clickStudyWarnRl();

        } else if (v.getId() == R.id.ll_pushinfo_time) {
            MobclickAgent.onEvent(this.getApplicationContext(),"setting_push_info","消息推送时间设置");
            // The flag counts as on when it has never been set; only when it is off is the user
            // asked to enable reminders before picking a time.
            if (SharePreUtil.getBooleanData(ctx, "WARN_EVERYDAY", true)) {
                showDialog();
            } else {
                showOpenWarnDialog();
            }
        }
    }

    /**
     * 显示时间选择器
     */
    public void showDialog() {
        // The stored time is split on the colon: the default "17:00" gives {"17", "00"}, so the
        // picker starts at hour 17, minute 0.
        String[] timeStr = SharePreUtil.getStringData(ctx, "WARN_TIME", "17:00").split(":");
        if (timeStr.length > 0) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeStr[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(timeStr[1]));

            LayoutInflater factory = LayoutInflater.from(this);
            // The confirm button and the picker are looked up on the inflated view itself, so
            // finding them still works after the dialog has been shown.
            final View TimePickerDialog = factory.inflate(
                    R.layout.duiaapp_timepickerdialog, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setView(TimePickerDialog).create();
            alertDialog.show();
            final TextView time_picker_btn = (TextView) TimePickerDialog
                    .findViewById(R.id.time_picker_btn);
            final TimePicker picker = (TimePicker) TimePickerDialog
                    .findViewById(R.id.time_picker);
            // 24-hour mode matches the HOUR_OF_DAY value that is read from and written back to
            // preferences.
            picker.setIs24HourView(true);
            picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            picker.setCurrentMinute(calendar.get(Calendar.MINUTE));

            time_picker_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked values go through calendar and are saved as the hour, a colon and
                    // the minute formatted by SSXUtils.doubleDataFormat.
                    calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                    calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                    String tt = calendar.get(Calendar.HOUR_OF_DAY) + ":"
                            + SSXUtils.doubleDataFormat(calendar.get(Calendar.MINUTE));
                    SharePreUtil.saveStringData(ctx, "WARN_TIME",
                            tt);
                    // The label is refreshed from the value just saved, and NotifyUtils.setNotify
                    // runs after the save, so the new WARN_TIME is already stored when it is
                    // called.
                    initWarnTime();
                    NotifyUtils.setNotify();
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Reached from onClick only when WARN_EVERYDAY is false; the positive button flips the flag to
     * true and goes straight to the time picker, and the negative button does nothing.
     */
    protected void showOpenWarnDialog() {
        RemainTipDialog dialogUtils = new RemainTipDialog(ctx);
        dialogUtils.setOnOperatorListener(new OnOperatorListener() {
            @Override
            public void onPositiveListener() {
                clickStudyWarnRl();

                showDialog();
            }

            @Override
            public void onNagetiveListener() {

            }
        });

        dialogUtils.show();
    }

    /**
     * Reads the flag (default true) and writes its inverse, so the first tap on a never-set flag
     * stores false; the views are then redrawn to match.
     */
    public void clickStudyWarnRl() {

        SharePreUtil.saveBooleanData(ctx,
                "WARN_EVERYDAY", !SharePreUtil.getBooleanData(ctx, "WARN_EVERYDAY", true));
        initWarnEveryDayView();

    }

    /**
     * 设置学习提醒显示
     */
    private void initWarnEveryDayView() {
        // When the flag is on, the switch shows the open icon, the divider and time row are shown,
        // and the labels get their colours; when it is off, only the icon and the visibility
        // change.
        if (SharePreUtil.getBooleanData(ctx, "WARN_EVERYDAY", true)) {

            iv_pushInfo_switch.setImageResource(R.drawable.xiaoxituisongdakai3x);
            tv_time_str.setTextColor(getResources().getColor(R.color.olqbank_new_color2));
            tv_time_time.setTextColor(getResources().getColor(R.color.olqbank_new_color1));
            v_pushinfo_line.setVisibility(View.VISIBLE);
            ll_pushInfo_time.setVisibility(View.VISIBLE);

        } else {
            iv_pushInfo_switch.setImageResource(R.drawable.xiaoxituisongguanbi3x);
            v_pushinfo_line.setVisibility(View.GONE);
            ll_pushInfo_time.setVisibility(View.GONE);
        }
    }

    private void initWarnTime() {
        // Changes the label only once a time has been stored; after showDialog saves one, this
        // condition holds.
        if (SharePreUtil.getSharedPreferences(ctx).contains("WARN_TIME")) {
            tv_time_time.setText(SharePreUtil.getStringData(ctx, "WARN_TIME", "17:00"));
        }
    }


}
