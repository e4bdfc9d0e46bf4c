/*
 * Runs the login screen, which signs a user in with an email and password or through WeChat, QQ,
 * Sina Weibo (all via ShareSDK) or the Xiaomi OAuth SDK. Each path ends in a Retrofit call;
 * loginUser_http handles the password login and loginUser_three handles every third-party login. A
 * successful call stores the returned Users record as the only row in the local user table, sets
 * the "is_login" preference, runs the login helpers and closes the screen. ShareSDK callbacks are
 * routed through a main-thread Handler into threeLoginResult. Xiaomi results are fetched on a
 * background thread and passed back through @UiThread methods, which build the prefixed
 * third-party id.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.accounts.OperationCanceledException;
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
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.evdanix.tongji.api.TongJiApi;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.Callback_login;
import com.example.duia.olqbank.bean.OlqbankXMLoginMessage;
import com.example.duia.olqbank.bean.OtherUserLogin;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.LivingSDKUtils;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.view.ClearEditText;
import com.example.duia.olqbank.view.EmailAutoCompleteTextView;
import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import de.greenrobot.event.EventBus;

import duia.com.resources_library.api.Constants;

import java.io.IOException;
import java.util.HashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录界面
 */
@EActivity
public class OlqbankLoginActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener {
    private String tag="OlqbankLoginActivity";

    //组件相关
    private TextView olqbank_answer_bar_title;
    private ImageView olqbank_answer_right_bar;
    private EmailAutoCompleteTextView email;
    private ClearEditText passwd;
    private TextView login_bt;//登陆按钮
    private TextView olqbank_login_forgetpass;//忘记密码
    private TextView go_regist;
    private OlqbankLoginActivity mContext;
    private LinearLayout title_bar_qb;

    /**
     * The pending Retrofit calls are kept in fields so that onDestroy can cancel them; each new
     * login attempt replaces the stored call.
     */
    private Call<Callback_login> loginUser;
    private Call<OtherUserLogin> otherLoginUser;

    /** 第三方登录 **/
    private ImageView weixin_login,qq_login,xm_login,weibo_login;
    private enum LOGINTYPE
    {
        LOGIN_DUIA,LOGIN_WX,LOGIN_QQ,LOGIN_WEIBO
    }
    private LOGINTYPE loginType=LOGINTYPE.LOGIN_DUIA;
    /**
     * Set to true once the WeChat authorize call starts; onResume reads it to hide the keyboard
     * and close the progress dialog when the user comes back from the WeChat app, then clears it
     * so this runs only once per attempt.
     */
    private boolean clickWeChat=false;

    //小米开发平台注册的APPID和REDIRECTURI
    private long appID= Constants.XM_APPID;
    private String redirectUri="http://www.qbank-app.example/";
    private LinearLayout ll_yssm;
    /**
     * The MSG_AUTH_* codes go in Message.arg1, set by the three PlatformActionListener callbacks,
     * and threeLoginResult switches on them.
     */
    private static final int MSG_SMSSDK_CALLBACK = 1;
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR= 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_login);
        EventBus.getDefault().register(this);
        mContext=this;
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(loginUser!=null){
            loginUser.cancel();
        }
        if(otherLoginUser!=null){
            otherLoginUser.cancel();
        }
        dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OlqbankLoginActivity");
        MobclickAgent.onResume(this); //统计时长
        if(clickWeChat){
            clickWeChat=false;
            SSXUtils.hiddenInput(this);
            dismissProgressDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OlqbankLoginActivity"); //统计时长
        MobclickAgent.onPause(this);
    }

    /** 登录成功，关闭界面 **/
    public void onEventMainThread(Boolean isLogin){
        this.finish();
    }
    private  void initView(){
        email = (EmailAutoCompleteTextView) findViewById(R.id.email);
        passwd = (ClearEditText) findViewById(R.id.passwd);
        login_bt = (TextView) findViewById(R.id.login_bt);
        go_regist= (TextView) findViewById(R.id.go_regist);
        weixin_login=(ImageView)findViewById(R.id.weixin_login);
        qq_login=(ImageView)findViewById(R.id.qq_login);
        xm_login=(ImageView)findViewById(R.id.xm_login);
        weibo_login=(ImageView)findViewById(R.id.weibo_login);
        olqbank_answer_bar_title=(TextView)findViewById(R.id.olqbank_answer_bar_title);
        olqbank_login_forgetpass=(TextView)findViewById(R.id.olqbank_login_forgetpass);
        olqbank_answer_right_bar=(ImageView)findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
        ll_yssm = ((LinearLayout) findViewById(R.id.ll_yssm));
    }
    private void initData() {
        // Must run before onClick calls ShareSDK.getPlatform for WeChat, QQ or Sina Weibo.
        ShareSDK.initSDK(this);//分享初始化
        olqbank_answer_bar_title.setText("登录");
        olqbank_answer_right_bar.setVisibility(View.GONE);
    }
    private void initListener(){
        login_bt.setOnClickListener(this);
        go_regist.setOnClickListener(this);
        ll_yssm.setOnClickListener(this);
        olqbank_login_forgetpass.setOnClickListener(this);
        title_bar_qb.setOnClickListener(this);
        weixin_login.setOnClickListener(this);
        qq_login.setOnClickListener(this);
        xm_login.setOnClickListener(this);
        weibo_login.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_bt) {
            // 登录界面 - 登录
            MobclickAgent.onEvent(mContext, "登录", "登录");
            if (!SSXUtils.hasNetWorkConection(mContext)) {
                showToast(getResources().getString(R.string.qbank_no_net));
            } else {
                String email_login = email.getText().toString();
                String passwd_login = passwd.getText().toString();
                // Neither field is trimmed, so input made only of spaces passes this check and is
                // sent to the server as typed.
                if (!TextUtils.isEmpty(email_login) && !TextUtils.isEmpty(passwd_login)) {
                    SSXUtils.hiddenInput(this);
                    showProgressDialog();
                    this.loginUser_http(email_login, passwd_login);
                } else {
                    showToast("账号或密码不能为空");
                }
            }

        } else if (id == R.id.go_regist) {
            // 登录界面 - 去注册
            if (!SSXUtils.hasNetWorkConection(mContext)) {
                showToast(getResources().getString(R.string.qbank_no_net));
            } else {
                ActivityUtils.startActivity(mContext, QlqbankRegistActivity_.class);
            }

        } else if (id == R.id.olqbank_login_forgetpass) {
            // 登录界面 - 忘记密码
            MobclickAgent.onEvent(mContext, "登录", "忘记密码");
            ActivityUtils.startActivity(mContext, OlqbankEmailActivity_.class);

        } else if (id == R.id.title_bar_qb) {
            // 登录界面 - 界面Top - 返回
            this.finish();

        } else if (id == R.id.weixin_login) {
            // 登录界面 - 微信登录
            MobclickAgent.onEvent(mContext, "登录", "微信登录");
            loginType = LOGINTYPE.LOGIN_WX;
            // WeChat and QQ authorization only start when the app's package is installed; Sina
            // Weibo has no such check.
            if (!SSXUtils.isAppInstalled(
                    getApplicationContext(), "com.tencent.mm")) {
                showToast(getString(R.string.wechat_no_install));
            } else {
                Platform weiboWechat = ShareSDK
                        .getPlatform(getApplicationContext(), Wechat.NAME);
                showProgressDialog();
                weiboWechat.setPlatformActionListener(this);// 设置授权事件回调
                weiboWechat.SSOSetting(true);
                weiboWechat.authorize();
                Log.e(tag, "weixin login start");
                // Set after authorize() so that onResume, which runs when the user returns from
                // WeChat, can clean up even if no callback has arrived.
                clickWeChat = true;
            }
        } else if (id == R.id.qq_login) {
            // 登录界面 - QQ登录
            loginType = LOGINTYPE.LOGIN_QQ;
            MobclickAgent.onEvent(mContext, "登录", "QQ登录");
            if (!SSXUtils.isAppInstalled(getApplicationContext(),
                    "com.tencent.mobileqq")) {
                showToast(getString(R.string.qq_no_install));
            } else {
                Platform weibo = (Platform) ShareSDK.getPlatform(
                        getApplicationContext(), QQ.NAME);
                weibo.setPlatformActionListener(this); // 设置授权事件回调
                weibo.authorize();
                showProgressDialog();
            }
        } else if (id == R.id.xm_login) {
            // 登录界面 - 小米登录
            XMLogin();
            showProgressDialog();
        } else if (id == R.id.ll_yssm) {
            // 登录界面 - 隐私声明
            MobclickAgent.onEvent(mContext, "登录", "隐私声明");
            ActivityUtils.startActivity(mContext, OlqbankPrivarcyActivity.class);
        } else if (id == R.id.weibo_login) {
            // 登录界面 - 新浪微博登录
            loginType = LOGINTYPE.LOGIN_WEIBO;
            Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            sina.setPlatformActionListener(this); // 设置授权事件回调
            sina.SSOSetting(false);
            sina.authorize();
            showProgressDialog();
        }
    }

    /**
     * 小米登录
     */
    private void XMLogin() {
        // startGetAccessToken returns a future at once; the token is read later by the blocking
        // getResult call inside the background method.
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize().setAppId(appID)
        .setRedirectUrl(redirectUri)
        .setScope(new int[] { 1 })
        .startGetAccessToken(OlqbankLoginActivity.this);

        getResult(future);
    }

    @Background
    public void getResult(XiaomiOAuthFuture<XiaomiOAuthResults> future){
        try {
            XiaomiOAuthResults results = future.getResult();

            if (results.hasError()) {
                results.getErrorCode();
                results.getErrorMessage();
                oauthFail();//失败
            } else {
                String accessToken = results.getAccessToken();
                String macKey = results.getMacKey();
                String macAlgorithm = results.getMacAlgorithm();
                XiaomiOAuthFuture<String> userFuture = new XiaomiOAuthorize().
                callOpenApi(mContext, appID, "/user/profile", accessToken,macKey, macAlgorithm);

                try {
                    String result = userFuture.getResult();
                    Gson gson = new Gson();
                    // The profile response is a JSON string, which Gson maps onto
                    // OlqbankXMLoginMessage; xmLoginSucceed then checks its code on the UI thread.
                    OlqbankXMLoginMessage olqbankXMLoginMessage = gson.fromJson(result, OlqbankXMLoginMessage.class);
                    xmLoginSucceed(olqbankXMLoginMessage);//成功
                } catch (IOException e) {
                    oauthFail();//Network error for Mi Account authorize server,please retry later[null]
                } catch (OperationCanceledException e) {
                    canceled();//Operation Canceled by user[null]
                } catch (XMAuthericationException e) {
                    oauthFail();
                } catch (Exception e) {
                    oauthFail();
                }
            }
        }catch (IOException e){
            oauthFail();//Network error for Mi Account authorize server,please retry later[null]
        }catch (OperationCanceledException e){
            canceled();//Operation Canceled by user[null]
        }catch (XMAuthericationException e){
            oauthFail();
        }catch (Exception e){
            oauthFail();
        }
    }

    @UiThread
    public void canceled(){
        dismissProgressDialog();
    }
    @UiThread
    public void oauthFail(){
        dismissProgressDialog();
        showToast(getString(R.string.oauth_fail));
    }

    /**
     * 小米授权并获取用户信息成功
     */
    @UiThread
    public void xmLoginSucceed(OlqbankXMLoginMessage olqbankXMLoginMessage) {
        //返回登录和获取用户信息都成功，开始向自己的服务器请求数据
        if (olqbankXMLoginMessage.getCode() == 0) {
            String userId = "XIAOMI_" + olqbankXMLoginMessage.getData().getUserId();
            String nickname = olqbankXMLoginMessage.getData().getMiliaoNick();
            String userIcon = olqbankXMLoginMessage.getData().getMiliaoIcon();
            showToast(getString(R.string.oauth_fail_please_wait));
            loginUser_three(userId, nickname, userIcon,"");
        } else {
            oauthFail();
        }
    }



    /**
     * 普通登录
     */
    public void loginUser_http(String email, String passwd) {
        loginUser = RetrofitUtilOlqbank.getUSerService().loginUser(email, passwd);
        loginUser.enqueue(new retrofit2.Callback<Callback_login>() {
            @Override
            public void onResponse(Call<Callback_login> call, Response<Callback_login> response) {
                // Retrofit returns a null body for a non-2xx response or an empty body; both are
                // shown as a network failure.
                Callback_login callback_checkCode = response.body();
                dismissProgressDialog();
                if (callback_checkCode == null) {
                    showToast("网络请求失败");
                    return;
                }
                int state = callback_checkCode.getState();
                if (state == 0) {
                    try {
                        Users uServer = callback_checkCode.getResInfo();
                        // A user with no mobile number is sent to PerfectActivity with the server
                        // record. It returns before anything is saved or the login flag is set,
                        // and this screen stays open.
                        if(TextUtils.isEmpty(uServer.getMobile())){
                            Intent intent=new Intent(OlqbankLoginActivity.this,PerfectActivity.class);
                            intent.putExtra("userInfo",uServer);
                            startActivity(intent);
                            return;
                        }

                        // The in-memory user is set first. A DbException from the lookup or the
                        // writes below then skips the login flag and finish(), even though the
                        // in-memory user has already changed.
                        SoftApplicationLike.INSTANCE.setUserInfo(uServer);
                        // The lookup by id only chooses the branch. Both branches delete every
                        // Users row before saving, so afterwards the table holds only this user.
                        Users u = UserInfo_DB.getDB(SoftApplicationLike.softApplication).findFirst(Selector.from(Users.class)
                                .where("id", "=", uServer.getId())
                        );
                        if (u != null) {
                            // 已有用户信息，更新用户信息
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).deleteAll(Users.class);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(uServer);
                            LogUtils.e(u.toString());
                        } else {
                            // 注册用户，保存密码
                            uServer.setEmail(uServer.getEmail());
                            // Only a user not yet stored on this device gets the typed password
                            // saved with the record; an existing user's record is replaced without
                            // it.
                            uServer.setPassword(passwd);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).deleteAll(Users.class);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(uServer);
                        }

                        // These steps run only after the database write has succeeded; the login
                        // flag, the helpers and the tracking call all use the server's Users
                        // object.
                        SharePreUtil.saveBooleanData(SoftApplicationLike.softApplication, "is_login", true);
                        LoginUtils.QbankLogion(uServer, mContext);
                        LivingSDKUtils.initLivingUsers(uServer);

                        //用户登陆统计
                        TongJiApi.trackLoginAdd(uServer.getId(),"","");

                    } catch (DbException e) {
                        showToast("登录失败");
                        return;
                    }
                    // finish() is called before the toast; showToast runs on the same activity
                    // instance while it is finishing.
                    OlqbankLoginActivity.this.finish();
                    showToast("登录成功");
                } else {
                    // A non-zero state shows the server's own stateInfo text instead of a fixed
                    // message.
                    Toast.makeText(mContext, callback_checkCode.getStateInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Callback_login> call, Throwable t) {
                // A null throwable, or any message other than "Canceled", counts as a real
                // failure. Cancellation from onDestroy skips both the toast and the dismissal,
                // because onDestroy already dismisses the dialog.
                if (null == t || !("Canceled").equals(t.getMessage())) {
                    showToast("网络请求失败");
                    dismissProgressDialog();
                }
            }
        });
    }
    /**
     * 第三方登录
     */
    private void loginUser_three(String userId, String nickName, String userIcon, final String email) {
        otherLoginUser = RetrofitUtilOlqbank.getService().otherLogin(userId,nickName,174+"",userIcon);
        otherLoginUser.enqueue(new retrofit2.Callback<OtherUserLogin>() {
            @Override
            public void onResponse(Call<OtherUserLogin> call, Response<OtherUserLogin> response) {
                OtherUserLogin callback_checkCode = response.body();
                dismissProgressDialog();
                if (callback_checkCode == null) {
                    showToast("网络请求失败");
                    return;
                }
                int state = callback_checkCode.getState();
                // The try block covers the state check as well, so a non-zero state and a
                // DbException end the same way: a toast and no finish().
                try {
                    if (state == 0) {
                        Users uServer = callback_checkCode.getResInfo();
                        if(TextUtils.isEmpty(uServer.getMobile())){
                            Intent intent=new Intent(OlqbankLoginActivity.this,PerfectActivity.class);
                            intent.putExtra("userInfo",uServer);
                            startActivity(intent);
                            return;
                        }
                        SoftApplicationLike.INSTANCE.setUserInfo(uServer);
                        Users u = UserInfo_DB.getDB(SoftApplicationLike.softApplication).findFirst(Selector.from(Users.class)
                                .where("id", "=", uServer.getId())
                        );
                        if (u != null) {
                            // 已有用户信息，更新用户信息
                            Log.e(tag, "email  u:" + email + "  use:" + uServer.getEmail());
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).deleteAll(Users.class);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(uServer);
                            LogUtils.e(u.toString());
                        } else {
                            // 新用户，保存用户信息
                            Log.e(tag, "email userServer:" + email + "  use:" + uServer.getEmail());
                            uServer.setEmail(uServer.getEmail());
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).deleteAll(Users.class);
                            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(uServer);
                        }

                        SharePreUtil.saveBooleanData(SoftApplicationLike.softApplication, "is_login", true);
                        LoginUtils.QbankLogion(uServer, mContext);
                        LivingSDKUtils.initLivingUsers(uServer);

                        //用户登陆统计
                        TongJiApi.trackLoginAdd(uServer.getId(),"","");

                    } else {
                        showToast("登录失败");
                        return;
                    }
                } catch (DbException e) {
                    showToast("登录失败");
                    return;
                }
                OlqbankLoginActivity.this.finish();
                showToast("登录成功");
            }

            @Override
            public void onFailure(Call<OtherUserLogin> call, Throwable t) {
                if (null == t || !("Canceled").equals(t.getMessage())) {
                    showToast("网络请求失败");
                    dismissProgressDialog();
                }
            }
        });
    }
    /** 执行授权,获取用户信息 */
    private Handler threeLoginHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The top-activity check is only logged and does not change what threeLoginResult
            // does.
            boolean x = SSXUtils.isTopActivy(getApplicationContext(), OlqbankLoginActivity.class.getName());
            Log.e("loginlog", "isTop:" + x);
            threeLoginResult(msg);


        }
    };


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.e(tag, "授权 onComplete");
        dismissProgressDialog();
        Message msg = new Message();
        msg.arg1 = MSG_AUTH_COMPLETE;
        msg.arg2 = i;
        msg.obj = platform;
        threeLoginHandler.sendMessage(msg);
        }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Log.e(tag, "授权 onError");
        dismissProgressDialog();
        Message msg = new Message();
        msg.arg1 = MSG_AUTH_ERROR;
        msg.arg2 = i;
        msg.obj = platform;
        threeLoginHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.e(tag, "授权 onCancel");
        dismissProgressDialog();
        Message msg = new Message();
        msg.arg1 = MSG_AUTH_CANCEL;
        msg.arg2 = i;
        msg.obj = platform;
        threeLoginHandler.sendMessage(msg);
    }

    /**执行返回的结果*/
    private void threeLoginResult(Message msg) {
        Platform plat = (Platform)msg.obj;
        switch(msg.arg1) {
            case MSG_AUTH_CANCEL:
                // 取消授权
                Log.e(tag, "threeLoginResult 取消");
                SSXUtils.hiddenInput(this);
                dismissProgressDialog();
                break;
            case MSG_AUTH_ERROR:
                // 授权失败
                Log.e(tag, "threeLoginResult 失败");
                dismissProgressDialog();
                showToast(getString(R.string.oauth_fail));
                break;
            case MSG_AUTH_COMPLETE:
                Log.e(tag, "threeLoginResult 成功");
                // If the platform is missing, nothing happens; the callback has already dismissed
                // the dialog.
                if(null!=plat){
                    String userId = plat.getDb().getUserId();// 获取用户ID
                    plat.getDb().getToken();// 获取用户Token
                    String nickname = plat.getDb().get("nickname");// 获取用户昵称
                    nickname=nickname.trim();
                    String email = plat.getDb().get("email");// 获取用户邮箱
                    String userIcon = plat.getDb().getUserIcon();// 获取用户用户头像路径
                    showToast(getString(R.string.oauth_fail_please_wait));
                    Log.e(tag, "登录返回的额数据" + plat.getDb().toString());
                    // The raw id gets a platform prefix: QQ and QZone give "QQ_", Wechat gives
                    // "WEIXIN_", and every other platform, which here is SinaWeibo, gives
                    // "XIAOMI_". For example, a WeChat id "abc" becomes "WEIXIN_abc".
                    if (plat.getName().equals(QQ.NAME) || plat.getName().equals(QZone.NAME)) {
                        // QQ登录
                        userId = "QQ_" + userId;

                    } else if (plat.getName().equals(Wechat.NAME)) {
                        // 微信登陆
                        userId = "WEIXIN_" + userId;
                    } else {
                        // 微博登录
                        userId = "XIAOMI_" + userId;
                    }
                    loginUser_three(userId, nickname, userIcon,email);
                    // The dialog is shown again because the ShareSDK callback closed it before the
                    // server login began; the onResponse or onFailure handler of loginUser_three
                    // closes it.
                    showProgressDialog();
                }
                break;
        }
    }

}
