/*
 * Takes a phone number on the forgot-password screen, checks it, and either asks the server for a
 * reset verification code or opens the code-entry screen straight away if a code went to the same
 * number within the last 120 seconds. onCreate binds the views, sets the title and routes clicks
 * to onClick, which drives the whole flow. sendEmaile_http sends the Retrofit request. On success
 * its callback stores the send time and the number's hash in shared preferences, and onClick reads
 * them back on the next attempt.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.view.EmailAutoCompleteTextView;

import org.androidannotations.annotations.EActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @function  忘记密码中 输入手机号 界面
 */
@EActivity
public class OlqbankEmailActivity  extends BaseActivity implements View.OnClickListener {

    private ImageView olqbank_answer_right_bar;
    private TextView olqbank_answer_bar_title;
    private LinearLayout title_bar_qb;
    private TextView forget_passwd_next;
    /**
     * Despite its type, this field holds the phone number; its trimmed text is what gets validated
     * and sent.
     */
    private EmailAutoCompleteTextView email;
    private OlqbankEmailActivity mContext;
    /**
     * Holds the in-flight request so onDestroy can cancel it; each sendEmaile_http call replaces
     * it.
     */
    private Call<BaseModle<VercodeResInfo>> call;
    /**
     * Minimum wait in seconds between code requests for the same number.
     */
    private final int REQUEST_SPACE = 120;
    private long mLastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_email);
        mContext = this;
        /************** init view *******************/
        initView();
        /*********   init data **********/
        initData();
        /************  init listener  *************/
        initListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            // Cancelling makes Retrofit report a failure, which onFailure recognises by its
            // "Canceled" message and ignores.
            call.cancel();
            call = null;
        }
    }


    private void initView() {
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
        forget_passwd_next = (TextView) findViewById(R.id.forget_passwd_next);
        email = (EmailAutoCompleteTextView) findViewById(R.id.email);
        // With a threshold of 100, the suggestion dropdown appears only after 100 characters have
        // been typed.
        email.setThreshold(100);
    }

    private void initData() {
        olqbank_answer_bar_title.setText("忘记密码");
        olqbank_answer_right_bar.setVisibility(View.GONE);
    }

    private void initListener() {
        title_bar_qb.setOnClickListener(this);
        forget_passwd_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_qb) {
            finish();
        } else if (id == R.id.forget_passwd_next) {//下一步
            String emailstr = email.getText().toString().trim();
            // Checks run in order (empty, network, format); the first one that fails shows its
            // toast and nothing is sent.
            if (TextUtils.isEmpty(emailstr)) {
                showToast("手机号不能为空");
            } else if (!SSXUtils.hasNetWorkConection(mContext)) {
                showToast(getResources().getString(R.string.qbank_no_net));
            } else if (!SSXUtils.isMobileNO(emailstr)) {
                showToast(getResources().getString(R.string.phone_num_format_error));
            } else {
                //隐藏输入
                SSXUtils.hiddenInput(mContext);
                showProgressDialog();
                // The stored time counts only when the stored hash equals this number's hashCode.
                // The default Long.MIN_VALUE is outside int range, so before any successful send
                // the time falls back to 0.
                mLastTime = SharePreUtil.getLongData(this, "forgetcodelastphone", Long.MIN_VALUE) == emailstr.hashCode()
                        ? SharePreUtil.getLongData(this, "forgetcodelasttime", 0) : 0;//上次发送时间（仅同一手机号）
                // Elapsed seconds since the last successful send to this number.
                int mRequestTime = (int) ((System.currentTimeMillis() - mLastTime) / 1000);
                // 距上次发送未超过间隔时直接进入验证码页面
                if (REQUEST_SPACE - mRequestTime >= 0 && REQUEST_SPACE - mRequestTime <= REQUEST_SPACE) {
                    // The progress dialog stays up on this path; onResume dismisses it when the
                    // user comes back.
                    ActivityUtils.startActivityForStringData(mContext, "forget_pwd_email", OlqbankCheckCodeActivity_.class, email.getText().toString());
                } else {
                    sendEmaile_http(emailstr);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog left showing from before the code-entry screen was opened.
        dismissProgressDialog();
    }

    /**
     * 请求找回密码的验证码
     *
     * @param emailstr 手机号
     */
    public void sendEmaile_http(final String emailstr) {
        call = RetrofitUtilOlqbank.getService().getVerificationCodeForPassword(26, emailstr, Constants.GET_DX_CODE);
        call.enqueue(new Callback<BaseModle<VercodeResInfo>>() {
            @Override
            public void onResponse(Call<BaseModle<VercodeResInfo>> call, Response<BaseModle<VercodeResInfo>> response) {
                dismissProgressDialog();
                if (response != null && response.body() != null) {
                    switch (response.body().getState()) {
                        case 0:
                            showToast(getResources().getString(R.string.send_to_phone_vercode));
                            // Time and hash are saved only on state 0, so a failed request never
                            // starts the 120-second wait.
                            saveLastTime();
                            SharePreUtil.saveLongData(mContext, "forgetcodelastphone", emailstr.hashCode());
                            ActivityUtils.startActivityForStringData(mContext, "forget_pwd_email", OlqbankCheckCodeActivity_.class, email.getText().toString());
                            break;
                        case -2:
                            showToast("手机号码格式错误");
                            break;
                        case -4:
                            if (response.body().getResInfo() != null) {
                                // Server code 160040 gets a fixed daily-limit message; any other
                                // code shows the server's own message.
                                if (response.body().getResInfo().getCode().equals("160040")) {
                                    showToast("今日验证码已达上限");
                                } else {
                                    showToast(response.body().getResInfo().getMsg());
                                }
                            } else {
                                showToast("验证码发送失败，请稍后再试");
                            }
                            break;
                        case -7:
                            showToast("手机号未注册");
                            break;
                        case -8:
                            showToast("手机号码有误");
                            break;
                        case -1:
                            showToast("数据异常");
                            break;
                        default:
                            dismissProgressDialog();
                            showToast(response.body().getStateInfo());
                            break;
                    }
                } else {
                    dismissProgressDialog();
                    showToast("服务器异常");
                }
            }

            @Override
            public void onFailure(Call<BaseModle<VercodeResInfo>> call, Throwable t) {
                // Cancellation from onDestroy lands here; returning early skips the dialog and
                // toast on a destroyed activity.
                if (t != null && "Canceled".equals(t.getMessage())) {
                    return;
                }
                dismissProgressDialog();
                showToast(getResources().getString(R.string.request_fail));
            }
        });
    }


    /**
     * 保存本次时间
     */
    private void saveLastTime() {
        // onClick reads this value back as the start of the 120-second window.
        SharePreUtil.saveLongData(this, "forgetcodelasttime", System.currentTimeMillis());
    }

}
