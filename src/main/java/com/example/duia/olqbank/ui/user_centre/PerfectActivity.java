/*
 * Lets a user who arrives with a Users object in the "userInfo" intent extra complete their
 * profile with a nickname, mobile number, verification code and password, and then logs them in.
 * The "get code" button requests a code from the server, which starts a 120-second countdown on
 * the button, while the confirm button validates the form, checks the code on the server and then
 * submits the profile. A successful submit replaces the local Users table with the returned user,
 * sets the is_login flag and opens the home screen. The pending Retrofit calls and the countdown
 * animator are kept in fields so onDestroy can cancel them, and isFirstTime decides whether a code
 * request goes out by SMS at once or through a choice dialog.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.tongji.api.TongJiApi;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.BaseModle;
import com.example.duia.olqbank.bean.Callback_login;
import com.example.duia.olqbank.bean.Mobile;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.LivingSDKUtils;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.ShareUtil;
import com.example.duia.olqbank.utils.StringUtil;
import com.example.duia.olqbank.utils.ToastUtil;
import com.example.duia.olqbank.view.ClearEditText;
import com.example.duia.olqbank.view.DefaultDialog;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the click listener for the title bar, the confirm text and the code button,
 * and as the text watcher on the mobile field.
 */
public class PerfectActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Reloaded from the intent on every showUserInfo call, so it always holds the extra as passed
     * in, not the values typed into the form.
     */
    private Users user;
    private EditText perfect_mobile;
    private ClearEditText pname, ppass;
    private boolean isfromere = false;
    private int user_Id;
    private ConstraintLayout rl_ll_per;
    private LinearLayout title_bar_qb;
    private TextView bar_title;
    private TextView tv_bar_right;
    private TextView bt_getcode;//获取验证码
    private EditText perfect_mobilecode;
    private SimpleDraweeView pphoto;
    /**
     * Starts true, and getCodePlan sets it false before its first request; no shown code sets it
     * back, so every later tap goes through the choice dialog, even if the first request failed.
     */
    public boolean isFirstTime = true;
    /**
     * A new dialog is created on each later tap; the field is only kept so the button listeners
     * can dismiss it.
     */
    private DefaultDialog defaultDialog;

    /**
     * The call fields are overwritten by each new request, so onDestroy cancels only the most
     * recent call of each kind.
     */
    private Call<BaseModle<Mobile>> mGetVerCodeCall;//注册验证码
    private Call<Callback_login> mPerfectUserCall;//完善资料
    private Call<BaseModle> mCheckCodeCall;//验证码验证
    private ValueAnimator mCodeAnimator;//验证码倒计时

    /**
     * The order matters: the layout must be set before initView looks up views, and initOpration
     * and showUserInfo use those views, so listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        initView();
        initOpration();
        showUserInfo();
        initListener();
    }

    public void setContentLayout() {
        setContentView(  R.layout.activity_dateperfect);
        Log.e("tag++++++++++","微信登录资料完善");
    }


    /**
     * onCreate already filled the form, so on first start the fields are filled twice; on any
     * later resume, name and mobile edits are replaced by the intent values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //显示用户数据
        showUserInfo();
    }

    public void initView() {
        bar_title = findViewById(  R.id.olqbank_answer_bar_title);
        tv_bar_right = findViewById(  R.id.tv_right_bar);
        title_bar_qb = findViewById(  R.id.title_bar_qb);
        pname = findViewById(  R.id.perfect_name);
        ppass = findViewById(  R.id.perfect_pass);
        perfect_mobile = findViewById(  R.id.perfect_mobile);
        pphoto = findViewById(  R.id.perfect_photo);
        rl_ll_per =  findViewById(  R.id.rl_ll_per);
        perfect_mobilecode =  findViewById(  R.id.perfect_mobilecode);
        bt_getcode =  findViewById(  R.id.bt_getcode_p);
    }

    /**
     * Clears the is_login flag through ShareUtil when the screen opens, so the user counts as
     * logged out until otherUpUser succeeds.
     */
    public void initOpration() {
        bar_title.setText("完善资料");
        tv_bar_right.setText("确定");
        tv_bar_right.setVisibility(View.VISIBLE);
        ShareUtil.saveBooleanData(getApplicationContext(),
                "is_login", false);
        isfromere = getIntent().getBooleanExtra("fromre", false);
    }

    /**
     * 显示用户基本消息
     **/
    private void showUserInfo() {
        // Precondition: the starting intent must carry a Users extra under "userInfo"; if it is
        // missing, user is null and the next line throws.
        user = (Users) getIntent().getSerializableExtra("userInfo");
        String user_pname = user.getUsername();
        String user_mobile = user.getMobile();

        user_Id = user.getId();
        // An empty or null picture URL gets a circular local placeholder; otherwise the network
        // image is loaded at the view's layout size, with the same drawable as fallback.
        if (TextUtils.isEmpty(user.getPicUrl())) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);//设置为圆形
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.olqbank_tx);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(new BitmapDrawable(bitmap))
                    .setRoundingParams(roundingParams)
                    .build();
            pphoto.setHierarchy(hierarchy);
        } else {
            FrescoUtil.loadNetImageByWH(getApplicationContext(), pphoto,
                    FrescoUtil.getUriByNetUrl(user.getPicUrl())
                    , pphoto.getLayoutParams().width
                    , pphoto.getLayoutParams().height
                    , null
                    , getResources().getDrawable(R.drawable.olqbank_tx)
                    , true
                    , 0
                    , 0
                    , 0
                    , null
                    , null);
        }

        pname.setText(user_pname);
        perfect_mobile.setText(user_mobile);
    }

    public void initListener() {
        title_bar_qb.setOnClickListener(this);
        tv_bar_right.setOnClickListener(this);
        bt_getcode.setOnClickListener(this);
        perfect_mobile.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {

        // Dispatches by view id; only the three views registered in initListener reach this
        // method.
        int id = v.getId();
        if (id == R.id.title_bar_qb) {
            finish();
        } else if (id == R.id.tv_right_bar) {//提交完善资料
                // The network check comes first, so with no connection none of the form rules are
                // checked.
                if (!SSXUtils.hasNetWorkConection(this)) {
                    ToastUtil.showToast(this, "世界上最远的距离就是没有网，检查设置！");
                    return;
                }
                String new_mobile = perfect_mobile.getText().toString();

                String new_name = pname.getText().toString();
                final String new_passed = ppass.getText().toString();
                String mobilecode = perfect_mobilecode.getText().toString();


                // Only the first failing rule shows its toast. For example, a nickname "abc" with
                // a 10-character mobile reports the mobile format, even if the code field is
                // empty.
                if (new_name.equals("")) {
                    ToastUtil.showToast(this, "昵称不能为空");
                } else if (StringUtil.getRegExpLength(new_name) > 12) {
                    ToastUtil.showToast(this, "昵称长度过长");
                } else if (new_mobile.length() != 11) {
                    ToastUtil.showToast(this, "请输入正确格式的手机号");
                } else if (TextUtils.isEmpty(mobilecode)) {
                    ToastUtil.showToast(this, "请输入验证码");
                } else if (new_passed.length() < 6) {
                    ToastUtil.showToast(this, "请输入6位以上密码");
                } else if (new_passed.trim().equals("") || new_passed.trim() == null) {
                    ToastUtil.showToast(this, "密码不能为空格");
                } else {

                    // On state 0 the progress dialog stays open, because the check callback
                    // returns before dismissing it and otherUpUser's callback dismisses it
                    // instead.
                    showProgressDialog_SSX("上传中");
                    SSXUtils.hiddenInput(this);
                    // The code is checked against the user's id and the mobile as typed; the
                    // profile is only submitted if this returns state 0.
                    mCheckCodeCall = RetrofitUtilOlqbank.getService().checkCertificationCode(user.getId(), new_mobile, mobilecode);
                    mCheckCodeCall.enqueue(new Callback<BaseModle>() {
                        @Override
                        public void onResponse(Call<BaseModle> call, Response<BaseModle> response) {
                            if (response != null && response.body() != null) {
                                if (response.body().getState() == 0) {
                                    // Records that the mobile was verified before the profile is
                                    // submitted, so the flag stays true even if the later submit
                                    // fails.
                                    ShareUtil.saveBooleanData(getApplicationContext(), "checkmobile", true);
                                    otherUpUser(String.valueOf(user.getId()), new_passed, new_name, new_mobile, user.getPicUrl());
                                    return;
                                } else if (response.body().getState() == -3) {
                                    Toast.makeText(PerfectActivity.this, "此手机号已经注册", Toast.LENGTH_SHORT).show();
                                } else if (response.body().getState() == -1) {
                                    Toast.makeText(PerfectActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                                } else if (response.body().getState() == -8) {
                                    Toast.makeText(PerfectActivity.this, "手机号码有误", Toast.LENGTH_SHORT).show();
                                } else if (response.body().getState() == -2) {
                                    Toast.makeText(PerfectActivity.this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                                } else if (response.body().getState() == -5) {
                                    Toast.makeText(PerfectActivity.this, "手机号验证码错误", Toast.LENGTH_SHORT).show();
                                } else if (response.body().getState() == -6) {
                                    Toast.makeText(PerfectActivity.this, "手机号验证码已失效", Toast.LENGTH_SHORT).show();
                                }
                            }
                            dismissProgressDialog();

                        }

                        @Override
                        public void onFailure(Call<BaseModle> call, Throwable t) {
                            // A call cancelled in onDestroy fails with the message "Canceled";
                            // returning here skips the toast and the dialog call on a finishing
                            // activity.
                            if (t != null && "Canceled".equals(t.getMessage())) {
                                return;
                            }
                            Toast.makeText(PerfectActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                        }
                    });
                }

        } else if (id == R.id.bt_getcode_p) {
                Log.e("PerfectActivity", "点击事件获取验证码获取验证码");
                // A nickname is required before a code can be requested, and the mobile is only
                // checked for exactly 11 characters, not for digits.
                if (TextUtils.isEmpty(pname.getText().toString())) {
                    showToast("请先输入昵称");
                } else if (perfect_mobile.getText().toString().length() == 11) {
                    Log.e("PerfectActivity", "点击事件获取验证码获取验证码");
                    final String phone = perfect_mobile.getText().toString();
                    final String name = pname.getText().toString();
                    getCodePlan(phone);
                } else {
                    Toast.makeText(this, "手机号错误，请重新输入", Toast.LENGTH_SHORT).show();
                    // A rejected number also clears any code already typed.
                    perfect_mobilecode.setText("");
                }
        }
    }

    private void getCodePlan(final String phone) {
        // The first request always goes by SMS; later ones show a dialog whose negative button
        // requests with GET_YY_CODE (labelled for phone) and whose positive button requests with
        // GET_DX_CODE (labelled for SMS).
        if (isFirstTime) {
            isFirstTime = false;
            getCode(phone, Constants.GET_DX_CODE);
        } else {
            defaultDialog = new DefaultDialog(this);
            defaultDialog.show();
            defaultDialog.setMessage("如您还未收到短信验证码可尝试电话获取。");
            defaultDialog.setNegativeButton("电话获取", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCode(phone, Constants.GET_YY_CODE);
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

    /**
     * On state 0 the countdown starts through afterGetCode. Other states only show a toast, and
     * the Mobile payload of the response is not read.
     */
    public void getCode(final String phone, int sendType) {
        mGetVerCodeCall = RetrofitUtilOlqbank.getService().getCertificationCode(phone, sendType);
        mGetVerCodeCall.enqueue(new Callback<BaseModle<Mobile>>() {
            @Override
            public void onResponse(Call<BaseModle<Mobile>> call, Response<BaseModle<Mobile>> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getState() == 0) {
                        afterGetCode();
                    } else if (response.body().getState() == -3) {
                        showToast("此手机号已经注册");
                    } else if (response.body().getState() == -1) {
                        showToast("数据异常");
                    } else if (response.body().getState() == -8) {
                        showToast("手机号码有误");
                    } else if (response.body().getState() == -2) {
                        showToast("手机号格式错误");
                    } else if (response.body().getState() == -4) {
                        if (response.body().getResInfo() != null) {
                            // With state -4, the resInfo code picks the message: 160040 means the
                            // daily SMS limit, -5 triggers an automatic SMS request, then any
                            // server message, then a generic failure text.
                            if (response.body().getResInfo().getCode() == 160040) {
                                showToast("今日短信验证码已达上限");
                            } else if (response.body().getResInfo().getCode() == -5) {//电话获取短信验证超出部分
                                // This retries by SMS and replaces mGetVerCodeCall; if that
                                // request also returns -4 with code -5, another SMS request
                                // follows in the same way.
                                getCode(phone, Constants.GET_DX_CODE);
                                showToast("电话验证码每日只能获取三次，验证码将以短信形式下发，请查收");
                            } else if (!TextUtils.isEmpty(response.body().getResInfo().getMsg())) {
                                showToast(response.body().getResInfo().getMsg());
                            } else {
                                showToast("获取验证码失败，请稍后重试");
                            }
                        } else {
                            showToast("获取验证码失败，请稍后重试");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModle<Mobile>> call, Throwable t) {
                if (t != null && "Canceled".equals(t.getMessage())) {
                    return;
                } else {
                    // Failures other than cancellation show the shared request_fail string; unlike
                    // the check call, there is no progress dialog to close here.
                    showToast(getResources().getString(R.string.request_fail));
                }
            }
        });
    }


    /**
     * 完善资料接口
     */
    private void otherUpUser(String userId, final String password, final String nickName, final String mobile, String userIcon) {
        // Submits through the user service rather than the plain service, sending the form values
        // and the intent's picture URL.
        mPerfectUserCall = RetrofitUtilOlqbank.getUSerService().otherUpUserMobile(userId, mobile, password, nickName, userIcon);
        mPerfectUserCall.enqueue(new Callback<Callback_login>() {
            @Override
            public void onResponse(Call<Callback_login> call, Response<Callback_login> response) {
                Callback_login callback_checkCode = response.body();
                // The dialog is dismissed before the body is read, so it closes for success,
                // server errors and a null body alike.
                dismissProgressDialog();
                if (callback_checkCode != null && callback_checkCode.getState() == 0) {
                    try {
                        Users uServer = callback_checkCode.getResInfo();
                        SoftApplicationLike.INSTANCE.setUserInfo(uServer);
                        // Looks up a stored user with the returned id. In both branches the whole
                        // Users table is cleared before saving, so afterwards it holds only this
                        // user.
                        Users u = UserInfo_DB.getDB(SoftApplicationLike.softApplication).findFirst(Selector.from(Users.class).where("id", "=", uServer.getId()));
                        if (u != null) {//u不为空说明DB中有该用户，只需更新即可
                            // When a stored copy exists, the typed mobile and password are written
                            // onto the server user before saving.
                            uServer.setMobile(mobile);
                            uServer.setPassword(password);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).deleteAll(Users.class);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(uServer);
                            LogUtils.e(uServer.toString());
                        } else {//DB中没用该用户信息,将uServer为DB重新赋值，并保存到DB中
                            uServer.setEmail(uServer.getEmail());
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).deleteAll(Users.class);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(uServer);
                        }
                        // is_login is set true here only after the database save succeeded; a
                        // DbException skips this and everything after it.
                        SharePreUtil.saveBooleanData(SoftApplicationLike.softApplication,
                                "is_login", true);
                        LoginUtils.QbankLogion(uServer, getApplicationContext());
                        LivingSDKUtils.initLivingUsers(uServer);
                        TongJiApi.trackLoginAdd(uServer.getId(), "", "");
                        Intent intent = new Intent(PerfectActivity.this, OlqbankHomeActivity_.class);
                        // CLEAR_TOP removes activities above an existing home instance from the
                        // stack, and finish below also closes this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (DbException e) {
                        LogUtils.e(e.getMessage());
                        showToast("登录失败");
                        return;
                    }

                    finish();
                    showToast("登录成功");
                } else if (callback_checkCode != null && callback_checkCode.getStateInfo() != null) {
                    Toast.makeText(PerfectActivity.this, callback_checkCode.getStateInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Callback_login> call, Throwable t) {
                if (t != null && "Canceled".equals(t.getMessage())) {
                    return;
                }
                showToast("网络请求失败");
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取验证码成功后倒数，预期120秒，按钮不可点击
     */
    private void afterGetCode() {
        Toast.makeText(this, getResources().getString(R.string.send_to_phone_vercode),
                Toast.LENGTH_SHORT).show();
        // The value runs linearly from 120 to 0 over 120000 ms, about one step per second; after
        // 30 s the button reads "(90)重新获取".
        ValueAnimator animator = ValueAnimator.ofInt(120, 0);
        // Kept so onDestroy can cancel it; each successful request creates a new animator and
        // replaces this reference.
        mCodeAnimator = animator;
        animator.setDuration(120000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Making the button unclickable also stops afterTextChanged from changing its
                // enabled state while the countdown runs.
                bt_getcode.setClickable(false);
                bt_getcode.setBackgroundResource(R.drawable.bg_btn_getcode_clicked);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end and cancel handlers both restore the label, clickability and normal
                // background, so a cancelled countdown leaves the button usable.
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
                Integer i = (Integer) animation.getAnimatedValue();
                bt_getcode.setText("(" + i + ")重新获取");
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as tapping the title bar: the screen closes without saving anything.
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
        // Only acts while no countdown is running. A trimmed mobile shorter than 11 characters,
        // such as a 10-character entry, disables the button, and 11 or more enables it.
        if (bt_getcode.isClickable()) {
            if (perfect_mobile.getText().toString().trim().length() < 11) {
                //不可点击
                bt_getcode.setEnabled(false);
                bt_getcode.setBackgroundResource(R.drawable.bg_btn_getcode_clicked);
            } else {
                //可点击
                bt_getcode.setEnabled(true);
                bt_getcode.setBackgroundResource(R.drawable.bg_btn_getcode_normal);
            }
        }
    }

    /**
     * Cancelling here makes each pending call fail with "Canceled", and its callback returns
     * early; cancelling the animator runs its cancel listener, which resets the button.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCheckCodeCall != null) {
            mCheckCodeCall.cancel();
            mCheckCodeCall = null;
        }
        if (mPerfectUserCall != null) {
            mPerfectUserCall.cancel();
            mPerfectUserCall = null;
        }
        if (mGetVerCodeCall != null) {
            mGetVerCodeCall.cancel();
            mGetVerCodeCall = null;
        }
        if (mCodeAnimator != null) {
            mCodeAnimator.cancel();
            mCodeAnimator = null;
        }
    }
}
