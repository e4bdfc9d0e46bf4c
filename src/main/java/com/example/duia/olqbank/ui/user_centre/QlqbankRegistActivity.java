/*
 * Runs a sign-up screen: it registers an account from a nickname, phone number, password and
 * verification code, then logs in with that phone and password, and also offers QQ and WeChat
 * sign-in through ShareSDK. onClick validates input and starts Retrofit calls; both login paths
 * store the user in the local database and then let loginStartIntent choose the next screen from
 * loginType. A Timer thread counts countdownSeconds down and posts to serverHandler, which redraws
 * the get-code button, while afterTextChanged reads the same counter to decide whether that button
 * may be enabled. onDestroy stops the timer and cancels pending calls.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.evdanix.tongji.api.TongJiApi;
import com.example.duia.olqbank.utils.ShareUtil;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.BaseModle;
import com.example.duia.olqbank.bean.Callback_checkCode;
import com.example.duia.olqbank.bean.Callback_login;
import com.example.duia.olqbank.bean.OtherUserLogin;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.bean.VercodeResInfo;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.LivingSDKUtils;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.view.ClearEditText;
import com.example.duia.olqbank.view.DefaultDialog;
import com.example.duia.olqbank.view.MyToast;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener, ShareSDK platform listener and text watcher for the phone field,
 * so onClick, onComplete/onError/onCancel and afterTextChanged all receive their events on this
 * one object.
 */
@EActivity
public class QlqbankRegistActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, TextWatcher {
    /**
     * Set to this in onCreate and used as the Context for analytics events, network checks,
     * dialogs and activity starts.
     */
    private QlqbankRegistActivity mContext;
    private ClearEditText username;
    /**
     * Holds the phone number despite its name: it is checked with checkNum, isMobileNO and an
     * 11-character length, and its trimmed text is sent as the phone for code requests and login.
     */
    private ClearEditText email;
    private ClearEditText passwd;
    private TextView regist_bt;
    private ClearEditText code;
    private TextView tv_get_code;
    private ImageView loginWei, loginqq;
    private TextView olqbank_answer_bar_title;
    private ImageView olqbank_answer_right_bar;
    private LinearLayout title_bar_qb;
    /**
     * Created by initTimer and released either by serverHandler when the countdown ends or by
     * onDestroy; both are set back to null so a later countdown starts with a new pair.
     */
    private Timer mCodeTimer;
    private TimerTask mCodeTask;
    /**
     * Seconds left before another code may be requested; 0 means no countdown is running. It is
     * decremented on the Timer thread and read on the main thread by serverHandler and
     * afterTextChanged.
     */
    private int countdownSeconds;
    /**
     * Countdown length in seconds, since the timer ticks once every 1000 ms; also the upper bound
     * the tick checks before decrementing.
     */
    private final int REQUEST_SPACE = 120;
    private long mLastTime = 0;
    private DefaultDialog defaultDialog;
    private int currentindex;
    private LinearLayout ll_yssm;

    //网络请求的call
    private Call<BaseModle<VercodeResInfo>> mGetCodeCall;
    /**
     * Each call field is replaced by every new request of its kind, so onDestroy cancels only the
     * latest one.
     */
    private Call<Callback_checkCode> mRegistUserCall;
    private Call<Callback_login> mLoginCall;
    private Call<OtherUserLogin> mOtherLoginCall;

    //获取验证码网络结果、定时线程处理结果
    private Handler serverHandler = new Handler() {
        // Handles messages posted by the timer task on the main thread: 513 is a tick that
        // disables the button and shows the remaining seconds, 512 ends the countdown. For
        // example, with countdownSeconds at 37 a 513 message shows "(37)重新获取".
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 513:
                    tv_get_code.setEnabled(false);
                    tv_get_code.setBackgroundResource(R.drawable.bg_btn_getcode_clicked);
                    tv_get_code.setText("(" + countdownSeconds + ")重新获取");
                    break;
                case 512:
                    // Re-enables the button only when the phone field holds exactly 11 characters;
                    // otherwise afterTextChanged enables it later once the number is complete,
                    // since countdownSeconds is then 0.
                    if (email.getText().toString().trim().length() == 11) {
                        tv_get_code.setEnabled(true);
                        tv_get_code.setBackgroundResource(R.drawable.bg_btn_getcode_normal);
                    }
                    tv_get_code.setText("获取验证码");
                    // Stops both timer and task and clears the fields; without this the task would
                    // keep posting 512 every second, because countdownSeconds stays at 0.
                    mCodeTask.cancel();
                    mCodeTimer.cancel();
                    mCodeTimer = null;
                    mCodeTask = null;
                    break;
            }
        }
    };

    //三方登录
    private Handler threeLoginHandler = new Handler() {
        // Receives the results forwarded by onComplete, onError and onCancel; it waits 100 ms,
        // then acts only if this activity is the top one, so a result arriving while another
        // screen is in front is dropped.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (SSXUtils.isTopActivy(getApplicationContext(), QlqbankRegistActivity.class.getName())) {
                threeLoginResult(msg);
            }
        }

    };

    /**
     * initView must run before initData and initListener, because both use the views it looks up.
     */
    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qlqbank_regist);
        this.mContext = this;
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Looks up every view used later; the phone field is stored in email and the get-code
        // button in tv_get_code.
        username = (ClearEditText) findViewById(R.id.username);
        email = (ClearEditText) findViewById(R.id.email);
        code = (ClearEditText) findViewById(R.id.code);
        tv_get_code = (TextView) findViewById(R.id.btn_get_code);
        ll_yssm = (LinearLayout) findViewById(R.id.ll_yssm);
        passwd = (ClearEditText) findViewById(R.id.passwd);
        regist_bt = (TextView) findViewById(R.id.regist_bt);
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
        loginqq = (ImageView) findViewById(R.id.reg_qq);
        loginWei = (ImageView) findViewById(R.id.reg_wei);
    }

    /**
     * 初始化网络、数据
     */
    private void initData() {
        // The get-code button starts disabled because the phone field is empty; afterTextChanged
        // enables it once 11 characters are typed.
        olqbank_answer_bar_title.setText("注册");
        olqbank_answer_right_bar.setVisibility(View.GONE);
        tv_get_code.setEnabled(false);
        tv_get_code.setBackgroundResource(R.drawable.bg_btn_getcode_clicked);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Only the phone field gets the text watcher, so afterTextChanged reacts to phone edits
        // alone.
        regist_bt.setOnClickListener(this);
        title_bar_qb.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        loginqq.setOnClickListener(this);
        loginWei.setOnClickListener(this);
        email.addTextChangedListener(this);
        ll_yssm.setOnClickListener(this);
    }

    /**
     * 获取定时器
     */
    private void initTimer() {
        // Builds a new Timer and task each time; the task runs at once and then every 1000 ms.
        // With countdownSeconds set to 120, the first run makes it 119 and posts 513, the run at
        // about 119 s makes it 0, and the next run finds 0 and posts 512, which cancels the timer.
        mCodeTimer = new Timer();
        mCodeTask = new TimerTask() {
            @Override
            public void run() {
                // Values above REQUEST_SPACE or at 0 fall to the else branch and end the
                // countdown.
                if (countdownSeconds <= REQUEST_SPACE && countdownSeconds > 0) {
                    countdownSeconds--;
                    serverHandler.sendEmptyMessage(513);
                } else {
                    serverHandler.sendEmptyMessage(512);
                }
            }
        };
        mCodeTimer.schedule(mCodeTask, 0, 1000);
    }

    /**
     * Analytics page tracking here pairs with onPause. Returning from WeChat authorization closes
     * the progress dialog opened in onClick, once, by clearing isWechatBack.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegistActivity");
        MobclickAgent.onResume(this);
        if (isWechatBack) {
            dismissProgressDialog();
            isWechatBack = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegistActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Stops the countdown so the task no longer posts to serverHandler, and cancels pending
     * requests; their onFailure handlers see the "Canceled" message and do nothing.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
            mCodeTimer = null;
        }
        if (mCodeTask != null) {
            mCodeTask.cancel();
            mCodeTask = null;
        }
        if (mGetCodeCall != null) {
            mGetCodeCall.cancel();
        }
        if (mRegistUserCall != null) {
            mRegistUserCall.cancel();
        }
        if (mLoginCall != null) {
            mLoginCall.cancel();
        }
        if (mOtherLoginCall != null) {
            mOtherLoginCall.cancel();
        }
    }

    /**
     * Set when the WeChat button is tapped and cleared on the next onResume.
     */
    private boolean isWechatBack = false;

    /**
     * Dispatches on the view id: register, back, request a code, QQ or WeChat sign-in, and the
     * privacy statement.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 注册
        if (id == R.id.regist_bt) {
            if (!SSXUtils.hasNetWorkConection(mContext)) {
                showToast(getResources().getString(R.string.qbank_no_net));
            } else {
                String zc_name = username.getText().toString();
                String zc_email = email.getText().toString();
                String zc_pwd = passwd.getText().toString();
                String zc_code = code.getText().toString();
                // Checks run in this order and stop at the first failure, each with its own toast:
                // nickname present and free of cross-script characters, phone present and accepted
                // by checkNum, password at least 6 characters, code at least 6 characters. For
                // example, password "abc12" passes the empty check but fails the length check.
                if (zc_name.equals("")) {
                    showToast("请输入昵称");
                } else if (SSXUtils.hasCrossScriptRisk(zc_name)) {
                    showToast("昵称包含特殊字符");
                } else if (zc_email.equals("")) {
                    showToast("请输入手机号");
                } else if (!SSXUtils.checkNum(zc_email)) {
                    showToast("手机号格式不正确");
                } else if (zc_pwd.equals("")) {
                    showToast("请输入密码");
                } else if (zc_pwd.length() < 6) {
                    showToast("请输入6位以上密码");
                } else if (zc_code.equals("") || zc_code.length() < 6) {
                    showToast("请输入六位数验证码");
                } else {
                    // The register button stays unclickable until the request answers;
                    // registUser_http makes it clickable again. The "174" string is passed through
                    // as the loginType argument.
                    showProgressDialog();
                    registUser_http(zc_name, zc_email, zc_pwd, "174", zc_code);
                    regist_bt.setClickable(false);
                }
            }
        // 返回
        } else if (id == R.id.title_bar_qb) {
            finish();
        // 获取验证码
        } else if (id == R.id.btn_get_code) {
            MobclickAgent.onEvent(mContext, "注册", "获取验证码");
            if (!SSXUtils.hasNetWorkConection(this)) {
                MyToast.showToast(this, getResources().getString(R.string.ssx_no_net), Toast.LENGTH_SHORT);
            } else {

                // The phone is trimmed here while the nickname is sent as typed; an invalid number
                // only shows a toast and sends nothing.
                String phoneNum = email.getText().toString().trim();
                String userName = username.getText().toString();
                if (!SSXUtils.isMobileNO(phoneNum)) {
                    showToast("请输入正确的手机号");

                } else {
                    getCodePlan(phoneNum, userName);
                }
            }
        } else if (id == R.id.reg_qq) {
            MobclickAgent.onEvent(mContext, "注册", "QQ注册");
            // loginType is set before authorization so loginStartIntent later takes the
            // third-party branch; it is set even if the install check then fails.
            loginType = LOGINTYPE.LOGIN_QQ;
            // The platform's own app must be installed; otherwise only a toast is shown and no
            // authorization starts.
            if (!SSXUtils.isAppInstalled(getApplicationContext(), "com.tencent.mobileqq"))
                showToast(getString(R.string.qq_no_install));
            else {
                cn.sharesdk.framework.Platform qq = ShareSDK.getPlatform(getApplicationContext(), QQ.NAME);
                qq.setPlatformActionListener(this);
                qq.authorize();
                showProgressDialog();
            }
        } else if (id == R.id.reg_wei) {
            // Flagged before the install check, so onResume will also call dismissProgressDialog
            // when no dialog was opened here.
            isWechatBack = true;
            MobclickAgent.onEvent(mContext, "注册", "微信注册");
            loginType = LOGINTYPE.LOGIN_WX;

            if (!SSXUtils.isAppInstalled(getApplicationContext(), "com.tencent.mm"))
                showToast(getString(R.string.wechat_no_install));
            else {
                cn.sharesdk.framework.Platform wxPlatform = ShareSDK.getPlatform(getApplicationContext(), Wechat.NAME);
                showProgressDialog();
                wxPlatform.setPlatformActionListener(this);
                // SSOSetting(true) is applied before authorize; the outcome arrives in onComplete,
                // onError or onCancel.
                wxPlatform.SSOSetting(true);
                wxPlatform.authorize();
            }
        } else if (id == R.id.ll_yssm) {
            MobclickAgent.onEvent(mContext, "注册", "隐私声明");
            ActivityUtils.startActivity(mContext, OlqbankPrivarcyActivity.class);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Disables the button while the trimmed phone is shorter than 11 characters, and enables it at
     * 11 or more only when no countdown is running; during a countdown the button is left to
     * serverHandler.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (email.getText().toString().trim().length() < 11) {
            tv_get_code.setEnabled(false);
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_getcode_clicked);
        } else if (countdownSeconds == 0) {
            tv_get_code.setEnabled(true);
            tv_get_code.setBackgroundResource(R.drawable.bg_btn_getcode_normal);
        }
    }

    //三方登录
    @Override
    public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
        // Each listener packs the outcome in a Message (arg1 1 for success, 2 for error, 3 for
        // cancel, arg2 the action code, obj the platform) and hands it to threeLoginHandler, which
        // applies it through threeLoginResult on the main thread.
        dismissProgressDialog();
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        threeLoginHandler.sendMessage(msg);
    }

    @Override
    public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
        dismissProgressDialog();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = platform;
        threeLoginHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
        dismissProgressDialog();
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        threeLoginHandler.sendMessage(msg);
    }

    /**
     * Acts on arg1: success starts the server-side login, error shows a failure toast, cancel
     * hides the keyboard and closes the dialog.
     */
    private void threeLoginResult(Message msg) {
        cn.sharesdk.framework.Platform plat = (cn.sharesdk.framework.Platform) msg.obj;
        switch (msg.arg1) {
            //成功
            case 1: {
                // 验证成功
                if (plat != null) {
                    String userId = plat.getDb().getUserId();
                    plat.getDb().getToken();
                    String nickname = plat.getDb().get("nickname").trim();
                    String email = plat.getDb().get("email");
                    String userIcon = plat.getDb().getUserIcon();
                    showToast(getString(R.string.oauth_fail_please_wait));
                    Log.e("tag", "登录返回的额数据" + plat.getDb().toString());
                    //将第三方登录返回的userId整一下
                    if (plat.getName().equals(QQ.NAME) || plat.getName().equals(QZone.NAME)) {
                        userId = "QQ_" + userId;
                    } else if (plat.getName().equals(Wechat.NAME)) {
                        userId = "WEIXIN_" + userId;
                    } else {
                        userId = "XIAOMI_" + userId;
                    }

                    // The progress dialog shown here stays up until the callback in
                    // loginUser_three dismisses it.
                    loginUser_three(userId, nickname, userIcon, email);
                    showProgressDialog();
                }
            }
            break;
            //失败
            case 2: {
                dismissProgressDialog();
                showToast(getString(R.string.oauth_fail));
            }
            break;
            //取消
            case 3: {
                SSXUtils.hiddenInput(this);
                dismissProgressDialog();
            }
            break;
        }
    }

    /**
     * 三方登录
     *
     * @param userId
     * @param nickName
     * @param userIcon
     */
    private void loginUser_three(String userId, String nickName, String userIcon, String email) {
        // Signs in with the prefixed platform id, nickname and avatar; a response with state 0 is
        // stored and routed, while any other state or an empty body only closes the dialog.
        mOtherLoginCall = RetrofitUtilOlqbank.getService().otherLogin(userId, nickName, "174", userIcon);
        mOtherLoginCall.enqueue(new retrofit2.Callback<OtherUserLogin>() {
            @Override
            public void onResponse(Call<OtherUserLogin> call, retrofit2.Response<OtherUserLogin> response) {
                OtherUserLogin otherLogin = response.body();
                dismissProgressDialog();

                if (otherLogin != null && otherLogin.getState() == 0) {
                    // 保存是否是第一次登陆
                    try {
                        // isRegist is saved before routing because loginStartIntent reads it back
                        // from preferences to choose between phone binding and profile completion.
                        ShareUtil.saveIntData(getApplicationContext(), "isRegist", otherLogin.getIsRegist());
                        Users uServer = otherLogin.getResInfo();
                        SoftApplicationLike.INSTANCE.setUserInfo(uServer);
                        // When a local user with the same id exists, the table is cleared and that
                        // local copy is written back, so the stored row is the local one rather
                        // than the server's; otherwise the server user is stored. Either way the
                        // table ends with a single user.
                        Users u = UserInfo_DB.getDB(SoftApplicationLike.softApplication).findFirst(Selector.from(Users.class).where("id", "=", uServer.getId()));
                        if (u != null) {
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).deleteAll(Users.class);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(u);
                            LogUtils.e(u.toString());
                        } else {
                            uServer.setEmail(uServer.getEmail());
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).deleteAll(Users.class);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(uServer);
                        }
                        // A database error skips the finish below, shows a failure toast and
                        // returns.
                        loginStartIntent(uServer);

                    } catch (DbException e) {
                        e.printStackTrace();
                        showToast("登录失败");
                        return;
                    }
                    finish();
                    showToast("登录成功");
                }
            }

            @Override
            public void onFailure(Call<OtherUserLogin> call, Throwable t) {
                if (t != null && "Canceled".equals(t.getMessage())) {
                } else {
                    showToast("网络请求失败");
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * 登录成功后操作
     *
     * @param uServer
     */
    private void loginStartIntent(Users uServer) {
        // Every branch records the login, updates LoginUtils and the living SDK and counts it in
        // statistics; only the next screen differs. Phone sign-up (LOGIN_DUIA) goes home and
        // finishes, while third-party logins check isRegist and whether the current user has a
        // mobile number.
        Intent intent;
        if (!loginType.equals(LOGINTYPE.LOGIN_DUIA)) {
            SharePreUtil.saveBooleanData(this, "is_login", true);
            LoginUtils.QbankLogion(uServer, mContext);
            LivingSDKUtils.initLivingUsers(uServer);
            //登录统计
            TongJiApi.trackLoginAdd(uServer.getId(), "", "");
            // isRegist 0 with no mobile leads to phone binding; any other value, including the
            // default -1 when nothing was saved, with no mobile leads to PerfectActivity with the
            // user attached; a known mobile goes to the home screen with CLEAR_TOP.
            if (SharePreUtil.getIntData(this, "isRegist", -1) == 0) {
                finish();
                if (TextUtils.isEmpty(LoginUtils.getUser().getMobile())) {//为空去绑定手机号
                    intent = new Intent(this, CheckMobileActivity.class);
                    startActivity(intent);
                } else {//不为空跳转app主页
                    intent = new Intent(this, OlqbankHomeActivity_.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            } else {
                if (TextUtils.isEmpty(LoginUtils.getUser().getMobile())) {//为空去完善信息
                    finish();
                    intent = new Intent(this, PerfectActivity.class);
                    intent.putExtra("fromre", true);
                    intent.putExtra("userInfo", uServer);
                    startActivity(intent);
                } else {//不为空跳转app主页
                    intent = new Intent(this, OlqbankHomeActivity_.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } else {
            SharePreUtil.saveBooleanData(this, "is_login", true);
            LoginUtils.QbankLogion(uServer, mContext);
            LivingSDKUtils.initLivingUsers(uServer);
            //登录统计
            TongJiApi.trackLoginAdd(uServer.getId(), "", "");
            ActivityUtils.startActivityAndFinish(this, OlqbankHomeActivity_.class);
        }
    }

    /**
     * 手机注册
     */
    public void registUser_http(String username, String zc_email, String password, String loginType, String code) {
        // Sends the form values together with a fixed 3; the register button is made clickable
        // again on every answer except a cancelled call.
        mRegistUserCall = RetrofitUtilOlqbank.getService().registUser(username, zc_email, password, loginType, 3, code);
        mRegistUserCall.enqueue(new retrofit2.Callback<Callback_checkCode>() {
            @Override
            public void onResponse(Call<Callback_checkCode> call, retrofit2.Response<Callback_checkCode> response) {
                Callback_checkCode registResult = response.body();
                dismissProgressDialog();
                if (registResult == null) {
                    regist_bt.setClickable(true);
                    showToast("服务器异常");
                    return;
                }
                showToast(registResult.getStateInfo());
                regist_bt.setClickable(true);
                // The server's message is shown first whatever the state. On state 0 the user is
                // logged in at once with the trimmed phone and password read again from the
                // fields, and the registration is counted with the returned user.
                if (registResult.getState() == 0) {
                    MobclickAgent.onEvent(mContext, "注册", "成功");
                    loginUser_http(email.getText().toString().trim(), passwd.getText().toString());
                    Users users = registResult.getResInfo();
                    //注册统计
                    TongJiApi.trackRegAdd(users.getId(), users.getMobile(), zc_email, "", username, "", "", "", "", "");
                } else {
                    MobclickAgent.onEvent(mContext, "注册", "失败");
                }
            }

            @Override
            public void onFailure(Call<Callback_checkCode> call, Throwable t) {
                MobclickAgent.onEvent(mContext, "注册", "失败");
                if (t != null && "Canceled".equals(t.getMessage())) {
                } else {
                    regist_bt.setClickable(true);
                    showToast("网络请求失败");
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * 登录接口的封装
     */
    public void loginUser_http(String email, String password) {
        // Logs in through getUSerService, a different service from the registration call. Success
        // stores the user as loginUser_three does but also keeps the typed password on a newly
        // stored server user, then routes, finishes and posts true on the default EventBus.
        mLoginCall = RetrofitUtilOlqbank.getUSerService().loginUser(email, password);
        mLoginCall.enqueue(new retrofit2.Callback<Callback_login>() {
            @Override
            public void onResponse(Call<Callback_login> call, retrofit2.Response<Callback_login> response) {
                Callback_login loginResult = response.body();
                dismissProgressDialog();
                if (loginResult != null && loginResult.getState() == 0) {
                    try {
                        Users uServer = loginResult.getResInfo();
                        SoftApplicationLike.INSTANCE.setUserInfo(uServer);
                        Users u = UserInfo_DB.getDB(SoftApplicationLike.softApplication).findFirst(Selector.from(Users.class).where("id", "=", uServer.getId()));
                        if (u != null) {
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).deleteAll(Users.class);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(u);
                            LogUtils.e(u.toString());
                        } else {
                            uServer.setEmail(uServer.getEmail());
                            uServer.setPassword(password);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).deleteAll(Users.class);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(uServer);
                        }
                        loginStartIntent(uServer);

                    } catch (DbException e) {
                        e.printStackTrace();
                        showToast("自动登录失败");
                        return;
                    }
                    // Runs after loginStartIntent, which in some branches has already finished
                    // this activity; the finish here covers the branches that do not.
                    showToast("自动登录成功");
                    dismissProgressDialog();
                    finish();
                    EventBus.getDefault().post(new Boolean(true));
                }
            }

            @Override
            public void onFailure(Call<Callback_login> call, Throwable t) {
                if (t != null && "Canceled".equals(t.getMessage())) {
                } else {
                    regist_bt.setClickable(true);
                    showToast("网络请求失败");
                    dismissProgressDialog();
                }
            }
        });
    }

    //获取验证码两步走
    private void getCodePlan(final String phoneNum, final String userName) {
        // The first request on this screen goes straight out by SMS; later ones open a dialog
        // whose buttons send GET_YY_CODE for a phone call or GET_DX_CODE for SMS. isFirstTime
        // turns false whether or not the first request succeeds.
        if (isFirstTime) {
            isFirstTime = false;
            getCode(phoneNum, userName, Constants.GET_DX_CODE);
            showProgressDialog_SSX("请稍后...");
        } else {
            defaultDialog = new DefaultDialog(mContext);
            defaultDialog.show();
            defaultDialog.setMessage("如您还未收到短信验证码可尝试电话获取。");
            defaultDialog.setNegativeButton("电话获取", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getCode(phoneNum, userName, Constants.GET_YY_CODE);
                    showProgressDialog_SSX("请稍后...");
                    defaultDialog.dismiss();
                }
            });
            defaultDialog.setPositiveButton("短信获取", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getCode(phoneNum, userName, Constants.GET_DX_CODE);
                    showProgressDialog_SSX("请稍后...");
                    defaultDialog.dismiss();
                }
            });
        }
    }

    /**
     * Asks for a code with a fixed 26, the phone, the nickname and the send type. Only state 0
     * sets countdownSeconds to 120 and starts the timer; every other state shows a message and
     * leaves the button as it was.
     */
    private void getCode(String phoneNum, String userName, int sendType) {
        mGetCodeCall = RetrofitUtilOlqbank.getService().getVerificationCodeForPhoneReg(26, phoneNum, userName, sendType);
        mGetCodeCall.enqueue(new retrofit2.Callback<BaseModle<VercodeResInfo>>() {
            @Override
            public void onResponse(Call<BaseModle<VercodeResInfo>> call, retrofit2.Response<BaseModle<VercodeResInfo>> response) {
                dismissProgressDialog();
                if (response != null && response.body() != null) {
                    switch (response.body().getState()) {
                        case 0:// 验证码发送成功
                            showToast(getResources().getString(R.string.send_to_phone_vercode));
                            countdownSeconds = REQUEST_SPACE;
                            initTimer();
                            break;
                        case -1:
                            showToast("数据异常");
                            break;
                        case -2:// 手机号格式不正确
                            showToast("手机号码格式错误");
                            break;
                        case -4:// 验证码发送失败
                            if (response.body().getResInfo() != null) {
                                // "160040" is answered with the daily SMS limit message; "-5"
                                // means the phone-call limit is used up, so the request is sent
                                // again as SMS, with its own callback.
                                if (response.body().getResInfo().getCode().equals("160040")) {
                                    showToast("今日短信验证码已达上限");
                                } else if (response.body().getResInfo().getCode().equals("-5")) {      //电话验证码次数已满，改发短信验证码
                                    getCode(phoneNum, userName, Constants.GET_DX_CODE);
                                    showToast("电话验证码每日只能获取三次，验证码将以短信形式下发，请查收");
                                } else
                                    showToast(response.body().getResInfo().getMsg());
                            } else
                                showToast("验证码发送失败，请稍后再试");
                            break;
                        case -7:// 手机号未注册
                            showToast("手机号未注册");
                            break;
                        case -8:// 手机号码有误
                            showToast("手机号码有误");
                            break;
                        default:
                            showToast(response.body().getStateInfo());
                            break;
                    }
                } else {
                    showToast("服务器异常");
                }
            }

            @Override
            public void onFailure(Call<BaseModle<VercodeResInfo>> call, Throwable t) {
                if (t != null && "Canceled".equals(t.getMessage())) {
                } else {
                    dismissProgressDialog();
                    showToast(getResources().getString(R.string.request_fail));
                }
            }
        });
    }

    /**
     * Defaults to phone sign-up and is changed only by the QQ and WeChat clicks; loginStartIntent
     * reads it to pick its branch.
     */
    private LOGINTYPE loginType = LOGINTYPE.LOGIN_DUIA;

    private enum LOGINTYPE {
        LOGIN_DUIA,
        LOGIN_WX,
        LOGIN_QQ
    }

    /**
     * Public flag read by getCodePlan; true until the first code request on this screen.
     */
    public boolean isFirstTime = true;//是否第一次获取验证码
}
