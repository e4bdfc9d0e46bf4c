/*
 * Lets a user set a new password after a forgot-password step. It reads the account identifier
 * from the starting intent and checks that both trimmed entries match and have at least six
 * characters. It then checks for a network connection and sends the update through Retrofit. A
 * response with state 0 resets the stored "forgetcodelasttime" value to 0 and opens the login
 * screen, finishing this one. The pending call is kept in a field so onDestroy can cancel it, and
 * onFailure ignores the resulting cancellation.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.bean.BaseModle;
import com.example.duia.olqbank.bean.Callback_checkCode;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.view.ClearEditText;
import com.lidroid.xutils.util.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OlqbankNewPswActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout title_bar_qb;
    private TextView olqbank_answer_bar_title, new_passwd_affirm;
    private ImageView olqbank_answer_right_bar;
    private OlqbankNewPswActivity mContext;
    private String forget_pwd_email;
    private String forget_pwd_code;
    private ClearEditText new_passwd,new_passwd_repeat;
    /**
     * Replaced on each submit, so onDestroy cancels only the latest request.
     */
    private Call<BaseModle> mUpdatePasswordForPhoneCall;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_newpsw);
        mContext = this;
        initResources();
        // initView must run before initData and initListener, because both use the views it looks
        // up; in another order they would throw a NullPointerException.
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled call still reaches onFailure with the message "Canceled", and that handler
        // skips its toast for it, so nothing is shown after the screen has closed.
        if (mUpdatePasswordForPhoneCall != null) {
            mUpdatePasswordForPhoneCall.cancel();
            mUpdatePasswordForPhoneCall = null;
        }

    }

    private void initResources() {
        Intent intent=getIntent();
       // This value is sent later as the phone argument of updatePasswordForPhone; it is null if
       // the intent has no such extra.
       forget_pwd_email= intent.getStringExtra("forget_pwd_email");
        forget_pwd_code= intent.getStringExtra("forget_pwd_code");
       LogUtils.e("forget_pwd_email:"+forget_pwd_email);

    }

    private void initView() {
        olqbank_answer_bar_title=(TextView)findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_right_bar=(ImageView)findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb=(LinearLayout)findViewById(R.id.title_bar_qb);
        new_passwd=(ClearEditText)findViewById(R.id.new_passwd);
        new_passwd_repeat=(ClearEditText)findViewById(R.id.new_passwd_repeat);
        new_passwd_affirm =(TextView)findViewById(R.id.new_passwd_txt);
    }

    private void initData() {
        olqbank_answer_bar_title.setText("新密码");
        olqbank_answer_right_bar.setVisibility(View.GONE);

    }

    private void initListener() {
        title_bar_qb.setOnClickListener(this);
        new_passwd_affirm.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        if (viewid == R.id.title_bar_qb) {
            finish();
            return;
        }
        if (viewid == R.id.new_passwd_txt) {
            // Both entries are trimmed first, so " abc123 " counts as six characters and is sent
            // without the spaces.
            String new_pwd=new_passwd.getText().toString().trim();
            String new_pwd_repeat1=new_passwd_repeat.getText().toString().trim();
            // Length is checked before equality, so a matching five-character pair still gets the
            // length message.
            if (new_pwd.length()<6){
                showToast("请输入至少6位的密码");
                return;
            }
            if (!new_pwd.equals(new_pwd_repeat1)){
                showToast("两次输入密码不一致");
                return;
            }
            //发起网络连接修改密码

            if (!SSXUtils.hasNetWorkConection(mContext)) {
                showToast(getResources().getString(R.string.qbank_no_net));
                return;
            }
            // The progress dialog is closed again in onResponse or in onFailure, except when the
            // call was cancelled.
            showProgressDialog();
            // The repeated entry is sent; the equality check above guarantees it equals the first
            // one.
            updatePasswordForPhone(forget_pwd_email,new_pwd_repeat1);
        }
    }
    public void updatePasswordForPhone(String phone, String newpsw) {
        mUpdatePasswordForPhoneCall = RetrofitUtilOlqbank.getService().updatePasswordForPhone(phone, newpsw);
        mUpdatePasswordForPhoneCall.enqueue(new Callback<BaseModle>() {
            @Override
            public void onResponse(Call<BaseModle> call, Response<BaseModle> response) {
                dismissProgressDialog();
                // A missing body gives a generic server-error toast; a body with a state other
                // than 0 shows the server's own stateInfo text.
                if (response != null && response.body() != null) {
                    if (response.body().getState() == 0) {
                        initLastTime();
                        showToast("密码修改成功");
                        dismissProgressDialog();
                        ActivityUtils.startActivityAndFinish(mContext, OlqbankLoginActivity_.class);

                    } else {
                        showToast(response.body().getStateInfo());
                    }
                } else {
                    showToast("服务器异常");
                }
            }
            @Override
            public void onFailure(Call<BaseModle> call, Throwable t) {
                // A null throwable still shows the failure toast; only a message of exactly
                // "Canceled" is treated as a cancellation and stays silent.
                if (t == null || !"Canceled".equals(t.getMessage())) {
                    dismissProgressDialog();
                    showToast("网络请求失败");
                }
            }
        });
    }
    /**
     * Sends the code, the email and the new password with a fixed trailing 2 to the user service.
     * Any response logs the body, reports success and opens the login screen; a failure shows a
     * toast and closes the progress dialog.
     */
    public void Update_passage(String checkCode_String,String forget_pwd_email,String new_pwd_repeat) {

        Call<Callback_checkCode> call = RetrofitUtilOlqbank.getUSerService().update_passage(checkCode_String,forget_pwd_email,new_pwd_repeat, 2);
        call.enqueue(new Callback<Callback_checkCode>() {
            @Override
            public void onResponse(Call<Callback_checkCode> call, Response<Callback_checkCode> response) {
             Callback_checkCode   updata_passage_Callback= response.body();
                dismissProgressDialog();
                LogUtils.e("success:"+updata_passage_Callback.toString());
                showToast("密码修改成功");
                ActivityUtils.startActivityAndFinish(mContext,OlqbankLoginActivity_.class);
            }

            @Override
            public void onFailure(Call<Callback_checkCode> call, Throwable t) {
                showToast("网络请求失败");
                dismissProgressDialog();


            }
        });

    }
    //清除密码验证码
    private void initLastTime() {
         // Stores 0L rather than removing the key, so a later read of "forgetcodelasttime" after a
         // successful change returns 0.
         SharePreUtil.saveLongData(this, "forgetcodelasttime", 0L);
    }
}
