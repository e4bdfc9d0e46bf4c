/*
 * Runs the step of a password reset where the user types a verification code sent for the account
 * in the "forget_pwd_email" extra. On open, it rebuilds a 120-second resend countdown from a
 * timestamp kept in shared preferences. A Timer lowers `second` once a second on its own thread
 * and posts message 1 (tick) or 2 (done) to myHandler, which updates the resend button on the main
 * thread. The resend button opens a dialog that requests a new code by phone call or by SMS; a
 * successful request saves a new timestamp and restarts the countdown. The OK button checks the
 * input and verifies the code, and on success moves on to OlqbankNewPswActivity.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.BaseModle;
import com.example.duia.olqbank.bean.VercodeResInfo;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.example.duia.olqbank.view.ClearEditText;
import com.example.duia.olqbank.view.DefaultDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity
public class OlqbankCheckCodeActivity extends BaseActivity implements View.OnClickListener {
    private OlqbankCheckCodeActivity mContext;
    private TextView olqbank_answer_bar_title;
    private ImageView olqbank_answer_right_bar;
    private LinearLayout title_bar_qb;
    /**
     * Length of the resend countdown in seconds, used both when restoring the countdown and after
     * a successful request.
     */
    private final int REQUEST_SPACE = 120;
    private TextView ok;
    /**
     * Time in epoch milliseconds of the last successful code request, read from the
     * "forgetcodelasttime" preference.
     */
    private long mLastTime = 0;
    private Timer timer = null;
    /**
     * Seconds left before a resend is allowed; 0 means no countdown. The timer thread writes it
     * and myHandler reads it.
     */
    private int second = 0;
    private long clickTime = 0;//记录上一次按下的时间
    private ClearEditText checkCode;
    private DefaultDialog defaultDialog;
    private TextView send_newone;
    private String forget_pwd_email;
    Call<BaseModle> checkCodeCall;
    Call<BaseModle<VercodeResInfo>> codeCall;


    /**
     * Created during field initialisation on the main thread, so its messages run there and may
     * touch views. Message 1 shows the remaining seconds and disables the button; message 2
     * re-enables it and drops the timer.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //设置获取的数据
                    send_newone.setText(second + "秒后重新发送");
                    //设置不可点击
                    send_newone.setClickable(false);
                    // Both skin branches set the same gray drawable, so the disabled look is the
                    // same in every skin.
                    if (new SkinSettingManager(mContext).getSkinType() == 0) {
                        //换背景
                        send_newone.setBackgroundResource(R.drawable.qbank_btn_bg_gray);

                    } else {
                        send_newone.setBackgroundResource(R.drawable.qbank_btn_bg_gray);
                    }
                    break;
                case 2:
                    //设置获取的数据
                    send_newone.setText("重新发送");
                    //设置可以点击了
                    send_newone.setClickable(true);
                    if (new SkinSettingManager(mContext).getSkinType() == 0) {
                        send_newone.setBackgroundResource(R.drawable.qbank_btn_bg);
                    } else {
                        send_newone.setBackgroundResource(R.drawable.qbank_btn_bg_night);
                    }
                    // The timer task has already cancelled itself before it sends message 2; this
                    // step also clears the reference.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_check_code);
        mContext = this;
        initResources();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled calls end in onFailure, and those callbacks skip their toast when the failure
        // message is "Canceled".
        if (checkCodeCall != null) {
            checkCodeCall.cancel();
            checkCodeCall = null;
        }
        if (codeCall != null) {
            codeCall.cancel();
            codeCall = null;
        }
        // The countdown is stopped and queued ticks are dropped for the same reason.
        if (timer != null) {
            timer.cancel();
        }
        myHandler.removeCallbacksAndMessages(null);
    }

    private void initResources() {
        //获取上次的获取验证码的时间戳
        mLastTime = SharePreUtil.getLongData(this, "forgetcodelasttime", 0);
        // Example: a last request 45 s ago gives an interval of 45, so second becomes 75. With no
        // stored time, mLastTime is 0 and the interval is far above 120, so second stays 0; a
        // clock set backwards gives a negative interval and fails the upper bound.
        int interval = (int) ((System.currentTimeMillis() - mLastTime) / 1000);
        if (REQUEST_SPACE - interval >= 0 && REQUEST_SPACE - interval <= REQUEST_SPACE) {
            second = REQUEST_SPACE - interval;
        }
        //获取从上次界面穿过来的关键数据
        forget_pwd_email = getIntent().getStringExtra("forget_pwd_email");
    }


    private void initView() {
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
        send_newone = (TextView) findViewById(R.id.send_newone);
        ok = (TextView) findViewById(R.id.ok);
        checkCode = (ClearEditText) findViewById(R.id.checkCode);
    }

    private void initData() {
        olqbank_answer_bar_title.setText("发送验证码");
        olqbank_answer_right_bar.setVisibility(View.GONE);
    }


    private void initListener() {
        title_bar_qb.setOnClickListener(this);
        send_newone.setOnClickListener(this);
        ok.setOnClickListener(this);
        // The timer starts even when second is 0: the first tick takes it to -1, which hits the
        // `<= 0` branch and sends message 2, so the button starts enabled.
        initTime();

    }

    /**
     * Cancels any running timer first so that only one countdown ever lowers `second`. The new
     * task runs at once and then every 1000 ms.
     */
    private void initTime() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Pre-decrement: starting at 120, the first tick (at 0 s) shows 119. The 120th
                // tick (at 119 s) reaches 0 and re-enables the button.
                if (--second <= 0) {
                    //取消定时器，以免造成资源的浪费
                    timer.cancel();
                    //发送时候的handler消息
                    myHandler.sendEmptyMessage(2);

                } else {
                    //每隔1s刷新控件
                    myHandler.sendEmptyMessage(1);
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_qb) {
            finish();
        } else if (id == R.id.send_newone) {
            //设置按钮防爆点
            long currtTime = System.currentTimeMillis();
            // Clicks less than 4000 ms after the last one are ignored. clickTime starts at 0, so
            // the first click always passes, and it is updated before the network check, so an
            // offline tap also starts the 4 s block.
            if (currtTime - clickTime < 4000) {
                Log.i("gwl+button----1111", "" + (currtTime - clickTime));
                return;
            } else {
                Log.i("gwl+button---222", "" + (currtTime - clickTime));
                clickTime = currtTime;
                if (!SSXUtils.hasNetWorkConection(mContext)) {
                    showToast(getResources().getString(R.string.qbank_no_net));
                } else {
                    getCodePlan(forget_pwd_email);
                }
            }
        } else if (id == R.id.ok) {

            // The checks run in this order: network, empty input, fewer than 6 characters. Only a
            // minimum length is enforced.
            if (!SSXUtils.hasNetWorkConection(mContext)) {
                showToast(getResources().getString(R.string.qbank_no_net));
                return;
            }
            if (TextUtils.isEmpty(checkCode.getText().toString())) {
                showToast("验证码不能为空！");
                return;
            }
            if (checkCode.getText().length() < 6) {
                showToast("请输入六位数验证码");
                return;
            }
            // The keyboard is hidden and a progress dialog is shown before the request; both
            // callbacks dismiss the dialog.
            SSXUtils.hiddenInput(mContext);
            showProgressDialog();
            checkCode_http(checkCode.getText().toString(), forget_pwd_email);
        }
    }

    /**
     * Each call builds a new DefaultDialog into the field. Either button starts a request with its
     * delivery-type constant, shows a wait dialog and closes the choice dialog.
     */
    private void getCodePlan(final String emailstr) {
        defaultDialog = new DefaultDialog(mContext);
        defaultDialog.show();
        defaultDialog.setMessage("如您还未收到短信验证码可尝试电话获取。");
        defaultDialog.setNegativeButton("电话获取", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmaile_http(emailstr, Constants.GET_YY_CODE);
                showProgressDialog_SSX("请稍后...");
                defaultDialog.dismiss();
            }
        });
        defaultDialog.setPositiveButton("短信获取", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmaile_http(emailstr, Constants.GET_DX_CODE);
                showProgressDialog_SSX("请稍后...");
                defaultDialog.dismiss();
            }
        });
    }


    /********************************                                 网络请求                                 ********************************/

    public void sendEmaile_http(final String emailstr, int sendType) {
        // codeCall keeps only the latest request so onDestroy can cancel it; a new request
        // overwrites the reference.
        codeCall = RetrofitUtilOlqbank.getService().getVerificationCodeForPassword(26, emailstr, sendType);
        codeCall.enqueue(new Callback<BaseModle<VercodeResInfo>>() {
            @Override
            public void onResponse(Call<BaseModle<VercodeResInfo>> call, Response<BaseModle<VercodeResInfo>> response) {
                // The progress dialog is dismissed for every response before the state is
                // examined; the success branch dismisses it again.
                dismissProgressDialog();
                if (response != null && response.body() != null) {
                    // State 0 saves the timestamp before restarting the countdown, so reopening
                    // the screen resumes the same countdown. Every other state only shows a
                    // message.
                    switch (response.body().getState()) {
                        case 0:
                            dismissProgressDialog();
                            saveLastTime();
                            second = REQUEST_SPACE;//刷新时间
                            showToast(getResources().getString(R.string.send_to_phone_vercode));
                            initTime();
                            break;
                        case -2:
                            showToast("手机号码格式错误");
                            break;
                        case -1:
                            showToast("数据异常");
                            break;
                        case -8:
                            showToast("手机号码有误");
                            break;
                        case -7:
                            showToast("手机号未注册");
                            break;
                        case -4:
                            // For state -4 the detail code decides the outcome: "-5" automatically
                            // resends with the SMS type (a recursive call with no new progress
                            // dialog), "160040" shows the daily-limit text, and anything else
                            // shows the server's message.
                            if (response.body().getResInfo() != null) {
                                if (response.body().getResInfo().getCode().equals("160040")) {
                                    showToast("今日短信验证码已达上限");
                                } else if (response.body().getResInfo().getCode().equals("-5")) {
                                    sendEmaile_http(emailstr, Constants.GET_DX_CODE);
                                    showToast("电话验证码每日只能获取三次，验证码将以短信形式下发，请查收");
                                } else {
                                    showToast(response.body().getResInfo().getMsg());
                                }
                            } else {
                                showToast("验证码发送失败，请稍后再试");
                            }
                            break;
                        default:
                            showToast(response.body().getStateInfo());
                    }
                } else {
                    showToast("服务器异常");
                }
            }

            @Override
            public void onFailure(Call<BaseModle<VercodeResInfo>> call, Throwable t) {
                // A failure whose message equals "Canceled" is treated as the cancellation from
                // onDestroy and ignored, so nothing touches a closing screen.
                if (t == null || !"Canceled".equals(t.getMessage())) {
                    dismissProgressDialog();
                    showToast(getResources().getString(R.string.request_fail));
                }
            }
        });
    }

    public void checkCode_http(final String checkCode_String, final String forget_pwd_email) {
        // checkCodeCall is kept so that onDestroy can cancel the request if the screen closes
        // first.
        checkCodeCall = RetrofitUtilOlqbank.getService().checkVerificationCodeForPassword(26, forget_pwd_email, checkCode_String);
        checkCodeCall.enqueue(new Callback<BaseModle>() {
            @Override
            public void onResponse(Call<BaseModle> call, Response<BaseModle> response) {
                dismissProgressDialog();
                if (response != null && response.body() != null) {
                    if (response.body().getState() == 0) {
                        //跳转新界面,并把邮箱和验证码传递过去
                        Intent intent = new Intent(mContext, OlqbankNewPswActivity.class);
                        intent.putExtra("forget_pwd_email", forget_pwd_email);
                        // The code passed on is read from the input field when the response
                        // arrives, not taken from checkCode_String.
                        intent.putExtra("forget_pwd_code", checkCode.getText().toString());
                        startActivity(intent);
                        mContext.finish();
                    } else {
                        showToast(response.body().getStateInfo());
                    }
                } else {
                    showToast("服务器异常");
                }
            }

            @Override
            public void onFailure(Call<BaseModle> call, Throwable t) {
                if (t == null || !"Canceled".equals(t.getMessage())) {
                    showToast("网络请求失败");
                    dismissProgressDialog();
                }
            }
        });
    }


    /**
     * Writes the same key that initResources reads, which links the countdown across screen
     * instances.
     */
    private void saveLastTime() {
        SharePreUtil.saveLongData(this, "forgetcodelasttime", System.currentTimeMillis());
    }
}
