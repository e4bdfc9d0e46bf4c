/*
 * Android screen where a logged-in user binds a mobile number: it shows the stored user's name and
 * avatar, requests a verification code for the typed number, then submits number and code to the
 * server. onCreate sets the "is_login" preference to false, and only a check answered with state 0
 * sets it back to true, saves the number and closes the screen. Code requests go through
 * getCodePlan, and a successful request starts a 120-second countdown that keeps the code button
 * disabled; afterTextChanged decides the button's state while no countdown runs. onDestroy cancels
 * the two stored Retrofit calls and the countdown animator.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.BaseModle;
import com.example.duia.olqbank.bean.Mobile;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.ShareUtil;
import com.example.duia.olqbank.view.DefaultDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckMobileActivity extends Activity implements View.OnClickListener, TextWatcher {

    private EditText perfect_mobile, perfect_pass, perfect_name;
    private TextView bt_getcode, bt_startstudy;
    private SimpleDraweeView perfect_photo;
    /**
     * Cleared by the first code request, so that request goes straight to SMS and every later one
     * asks the user in a dialog.
     */
    public boolean isFirstTime = true;
    private DefaultDialog defaultDialog;
    private LinearLayout action_bar_back;
    private TextView bar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkmobile);
        // Stays false until the code check succeeds, so leaving this screen any other way keeps
        // the user marked as not logged in.
        ShareUtil.saveBooleanData(getApplicationContext(), "is_login", false);
        initView();
        setUserImg();

    }

    private void initView() {
        action_bar_back = (LinearLayout) findViewById(R.id.title_bar_qb);
        bt_getcode = (TextView) findViewById(R.id.bt_getcode);
        bt_startstudy = (TextView) findViewById(R.id.bt_startstudy);
        perfect_name = (EditText) findViewById(R.id.perfect_name);
        perfect_mobile = (EditText) findViewById(R.id.perfect_mobile);
        perfect_pass = (EditText) findViewById(R.id.perfect_pass);
        perfect_photo = (SimpleDraweeView) findViewById(R.id.perfect_photo);
        bt_getcode.setOnClickListener(this);
        bt_startstudy.setOnClickListener(this);
        // LoginUtils.getUser() is dereferenced without a null check here and in setUserImg, so a
        // user must already be stored before this screen opens.
        perfect_name.setText(LoginUtils.getUser().getUsername());
        bar_title=(TextView)findViewById(R.id.olqbank_answer_bar_title);

        bar_title.setText("完善信息");
        perfect_mobile.addTextChangedListener(this);
        action_bar_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_getcode) {
            // The raw text must be exactly 11 characters; it is not trimmed, so a number typed
            // with a space, e.g. "1380000 0000" (12 characters), is rejected.
            if (perfect_mobile.getText().toString().length() == 11) {
                final String phone = perfect_mobile.getText().toString();
                getCodePlan(phone);
            } else {
                Toast.makeText(this,"手机号错误，请重新输入", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.bt_startstudy) {
            // Only emptiness is checked before submitting; length and format of the number and
            // code are left to the server's state codes.
            if (TextUtils.isEmpty(perfect_mobile.getText().toString())) {
                Toast.makeText(this,"手机号不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(perfect_pass.getText().toString())) {
                Toast.makeText(this,"验证码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                //短信验证接口
                Users user = LoginUtils.getUser();
                // Kept in a field so onDestroy can cancel it if the screen closes before the
                // server answers.
                mCheckCodeCall=RetrofitUtilOlqbank.getUSerService().checkCertificationCode(user.getId(), perfect_mobile.getText().toString(), perfect_pass.getText().toString());
                mCheckCodeCall.enqueue(new Callback<BaseModle>() {
                    @Override
                    public void onResponse(Call<BaseModle> call, Response<BaseModle> response) {
                        // A missing body, or a state not handled below, shows nothing to the user.
                        if (response != null && response.body() != null) {
                            if (response.body().getState() == 0) {
                                // finish() does not stop this callback, so the two preference
                                // writes below still run after it.
                                CheckMobileActivity.this.finish();
                                ShareUtil.saveBooleanData(getApplicationContext(), "is_login", true);
                                ShareUtil.saveStringData(getApplicationContext(), "User_mobile", perfect_mobile.getText().toString());

                            } else if (response.body().getState() == -3) {
                                Toast.makeText(CheckMobileActivity.this, "此手机号已经注册", Toast.LENGTH_SHORT).show();
                            } else if (response.body().getState() == -1) {
                                Toast.makeText(CheckMobileActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                            } else if (response.body().getState() == -8) {
                                Toast.makeText(CheckMobileActivity.this, "手机号码有误", Toast.LENGTH_SHORT).show();
                            } else if (response.body().getState() == -2) {
                                Toast.makeText(CheckMobileActivity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                            } else if (response.body().getState() == -5) {
                                Toast.makeText(CheckMobileActivity.this, "手机号验证码错误", Toast.LENGTH_SHORT).show();
                            } else if (response.body().getState() == -6) {
                                Toast.makeText(CheckMobileActivity.this, "手机号验证码已失效", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModle> call, Throwable t) {
                        // A failure whose message is "Canceled" gets no toast, so cancelling the
                        // call in onDestroy produces no error message.
                        if(t!=null&& "Canceled".equals(t.getMessage())){

                        }else{
                            Toast.makeText(CheckMobileActivity.this,"验证失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        } else if (id == R.id.title_bar_qb) {
            finish();
        }
    }

    private void getCodePlan(final String phone) {
        // Example: the first tap sends an SMS request directly; a second tap opens the dialog to
        // choose between phone and SMS delivery.
        if (isFirstTime) {
            isFirstTime = false;
            getCode(phone, Constants.GET_DX_CODE);
        } else {
            // A new dialog is built on each tap and the field points at the newest one, which the
            // button listeners below dismiss.
            defaultDialog = new DefaultDialog(this);
            defaultDialog.show();
            defaultDialog.setMessage("如您还未收到短信验证码可尝试电话获取。");
            defaultDialog.setNegativeButton("电话获取",new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    getCode(phone,Constants.GET_YY_CODE);
                    defaultDialog.dismiss();
                }
            });
            defaultDialog.setPositiveButton("短信获取", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCode(phone, Constants.GET_DX_CODE);
                    defaultDialog.dismiss();
                }
            });
        }
    }
    private Call<BaseModle<Mobile>> mGetVerCodeCall;
    /**
     * Each call replaces mGetVerCodeCall, so only the most recent request can be cancelled by
     * onDestroy.
     */
    public void getCode(final String phone, int sendType) {
        mGetVerCodeCall=RetrofitUtilOlqbank.getUSerService().getCertificationCode(phone, sendType);
        mGetVerCodeCall.enqueue(new Callback<BaseModle<Mobile>>() {
            @Override
            public void onResponse(Call<BaseModle<Mobile>> call, Response<BaseModle<Mobile>> response) {
                if (response != null && response.body() != null) {
                    // Only state 0 starts the countdown; every other outcome leaves the button
                    // usable for another attempt.
                    if (response.body().getState() == 0) {
                        afterGetCode();
                    } else if (response.body().getState() == -3) {
                        Toast.makeText(CheckMobileActivity.this, "此手机号已经注册", Toast.LENGTH_SHORT).show();
                    } else if (response.body().getState() == -1) {
                        Toast.makeText(CheckMobileActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    } else if (response.body().getState() == -8) {
                        Toast.makeText(CheckMobileActivity.this, "手机号码有误", Toast.LENGTH_SHORT).show();
                    } else if (response.body().getState() == -2) {
                        Toast.makeText(CheckMobileActivity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                    } else if (response.body().getState() == -4) {
                        // For state -4 the nested result code picks the message; without result
                        // info a generic failure toast is shown.
                        if (response.body().getResInfo()!=null) {
                            if (response.body().getResInfo().getCode() == 160040) {
                                Toast.makeText(CheckMobileActivity.this, "今日短信验证码已达上限", Toast.LENGTH_SHORT).show();

                            }else if(response.body().getResInfo().getCode() == -5){
                                // Code -5 makes the client request again by SMS right away, and
                                // that request's own response handles success or failure.
                                getCode(phone, Constants.GET_DX_CODE);
                                Toast.makeText(CheckMobileActivity.this, "电话验证码每日只能获取三次，验证码将以短信形式下发，请查收", Toast.LENGTH_SHORT).show();
                            }else {
                                // Falls back to the server's message when present, else to a
                                // generic failure text.
                                if (!TextUtils.isEmpty(response.body().getResInfo().getMsg())){
                                    Toast.makeText(CheckMobileActivity.this,response.body().getResInfo().getMsg(), Toast.LENGTH_SHORT).show();
                                }else{
                                     Toast.makeText(CheckMobileActivity.this, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                             }
                        } else {
                            Toast.makeText(CheckMobileActivity.this, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModle<Mobile>> call, Throwable t) {
                // Same rule as the check call: a "Canceled" failure is ignored.
                if(t!=null&& "Canceled".equals(t.getMessage())){

                }else{
                    Toast.makeText(CheckMobileActivity.this, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setUserImg() {
        Users user = LoginUtils.getUser();
        // The view's layout width and height are passed as the decode size, and
        // R.drawable.olqbank_tx is the drawable shown when no picture loads.
        FrescoUtil.loadNetImageByWH(getApplicationContext(), perfect_photo, FrescoUtil.getUriByNetUrl(user.getPicUrl()), perfect_photo.getLayoutParams().width, perfect_photo.getLayoutParams().height, null, getResources().getDrawable(R.drawable.olqbank_tx), true, 0, 0, 0, null, null);
    }

    private void afterGetCode() {
        Toast.makeText(CheckMobileActivity.this, getResources().getString(R.string.send_to_phone_vercode), Toast.LENGTH_SHORT).show();
        // Counts from 120 down to 0 over 120000 ms with a linear interpolator, so the value falls
        // about one per second; e.g. 30 s after start the button reads "(90)重新获取".
        ValueAnimator animator = ValueAnimator.ofInt(120, 0);
        // Stored so afterTextChanged can tell a countdown is running and onDestroy can cancel it.
        mCountDownAnimator = animator;
        animator.setDuration(120000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While the countdown runs the button cannot be clicked and uses the
                // pressed-looking background.
                bt_getcode.setClickable(false);
                bt_getcode.setBackgroundResource(R.drawable.bg_btn_getcode_clicked);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel restore the same idle state, so cancelling in onDestroy also
                // resets the button.
                bt_getcode.setClickable(true);
                bt_getcode.setText("获取验证码");
                bt_getcode.setBackgroundResource(R.drawable.bg_btn_getcode_normal);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                bt_getcode.setClickable(true);
                bt_getcode.setText("获取验证码");
                bt_getcode.setBackgroundResource(R.drawable.bg_btn_getcode_normal);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer because the animator was built with ofInt.
                Integer i = (Integer) animation.getAnimatedValue();
                bt_getcode.setText("(" + i + ")重新获取");
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; "is_login" keeps the false value written in onCreate unless
        // the check already succeeded.
        finish();
    }




    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // The trimmed length is used here, unlike onClick; e.g. 10 digits disable the button and
        // its background.
        if (perfect_mobile.getText().toString().trim().length() < 11) {
            bt_getcode.setClickable(false);
            bt_getcode.setBackgroundResource(R.drawable.bg_btn_getcode_clicked);
        } else if (mCountDownAnimator == null || !mCountDownAnimator.isRunning()) {
            bt_getcode.setClickable(true);
            bt_getcode.setBackgroundResource(R.drawable.bg_btn_getcode_normal);
        }
    }

    private Call<BaseModle> mCheckCodeCall;
    private ValueAnimator mCountDownAnimator;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling pending calls and nulling the fields releases the callbacks that reference
        // this Activity and its views.
        if(mCheckCodeCall!=null){
            mCheckCodeCall.cancel();
            mCheckCodeCall=null;
        }
        if(mGetVerCodeCall!=null){
            mGetVerCodeCall.cancel();
            mGetVerCodeCall=null;
        }
        // Cancelling runs onAnimationCancel, which resets the button text and background once more
        // before the fields are released.
        if(mCountDownAnimator!=null){
            mCountDownAnimator.cancel();
            mCountDownAnimator=null;
        }
    }
}
