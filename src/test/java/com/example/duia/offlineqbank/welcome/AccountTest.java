package com.example.duia.offlineqbank.welcome;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.duia.offlineqbank.R;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.user_centre.CheckMobileActivity;
import com.example.duia.olqbank.ui.user_centre.OlqbankCheckCodeActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankEmailActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankNewPswActivity;
import com.example.duia.olqbank.ui.user_centre.OlqbankSetting;
import com.example.duia.olqbank.ui.user_centre.PerfectActivity;
import com.example.duia.olqbank.ui.user_centre.QlqbankRegistActivity_;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account through the "me" tab and the login screen: register, log in and out, a forgotten password,
 * a QQ or Mi login and the phone its user binds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = Launch.app();
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        // a later start: a subject was chosen before
        PrefUtils.putInt(app, "current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
        Read_TikuDB.copyExtDB(app);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void toast(String text) {
        TestEnv.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPhoneRegistersWithItsCodeThenLogsOutAndInAgain() {
        OlqbankHomeActivity_ home = Launch.me(app);
        assertEquals("点击登录", ((TextView) home.findViewById(R.id.click_log)).getText().toString());
        home.findViewById(R.id.rl_log).performClick();
        OlqbankLoginActivity_ login = Launch.open(OlqbankLoginActivity_.class, shadowOf(home).getNextStartedActivity());
        login.findViewById(R.id.go_regist).performClick();
        QlqbankRegistActivity_ register = Launch.open(QlqbankRegistActivity_.class, shadowOf(login).getNextStartedActivity());

        String phone = "13912345678";
        type(register, R.id.username, "小林");
        type(register, R.id.email, phone);
        type(register, R.id.passwd, "secret1");
        register.findViewById(R.id.btn_get_code).performClick();
        TestEnv.until(() -> server.users.sentCode(phone) != null);
        String code = server.users.sentCode(phone);
        // a wrong code is refused
        type(register, R.id.code, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.regist_bt).performClick();
        toast("手机号验证码错误");
        assertFalse(SharePreUtil.getBooleanData(app, "is_login", false));
        // the code sent registers the phone and logs it in
        type(register, R.id.code, code);
        register.findViewById(R.id.regist_bt).performClick();
        TestEnv.until(() -> SharePreUtil.getBooleanData(app, "is_login", false));
        assertEquals(phone, Cache.getUser().getMobile());

        // the phone is taken now
        QlqbankRegistActivity_ again = Launch.open(QlqbankRegistActivity_.class, new Intent(app, QlqbankRegistActivity_.class));
        type(again, R.id.username, "小王");
        type(again, R.id.email, phone);
        again.findViewById(R.id.btn_get_code).performClick();
        toast("此手机号已经注册");

        // the "me" tab shows the user; logging out in the settings clears it
        home = Launch.me(app);
        assertEquals("小林", ((TextView) home.findViewById(R.id.click_log)).getText().toString());
        home.findViewById(R.id.rl_center_setting).performClick();
        OlqbankSetting setting = Launch.open(OlqbankSetting.class, shadowOf(home).getNextStartedActivity());
        setting.findViewById(R.id.tv_setting_quit).performClick();
        PopupWindow quit = shadowOf(app).getLatestPopupWindow();
        quit.getContentView().findViewById(R.id.pop_confirm_tv).performClick();
        assertFalse(SharePreUtil.getBooleanData(app, "is_login", false));
        home = Launch.me(app);
        assertEquals("点击登录", ((TextView) home.findViewById(R.id.click_log)).getText().toString());

        // logging in: a wrong password is refused, the right one logs in
        home.findViewById(R.id.rl_log).performClick();
        login = Launch.open(OlqbankLoginActivity_.class, shadowOf(home).getNextStartedActivity());
        type(login, R.id.email, phone);
        type(login, R.id.passwd, "secret2");
        login.findViewById(R.id.login_bt).performClick();
        toast("用户名或密码错误");
        assertFalse(SharePreUtil.getBooleanData(app, "is_login", false));
        type(login, R.id.passwd, "secret1");
        login.findViewById(R.id.login_bt).performClick();
        TestEnv.until(() -> SharePreUtil.getBooleanData(app, "is_login", false));
        assertTrue(login.isFinishing());
        assertEquals(phone, Cache.getUser().getMobile());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() {
        // a user of the seed data, with a phone
        String phone = "13800000001";
        String old = (String) server.users.user(501).get("password");
        assertEquals(phone, server.users.user(501).get("mobile"));
        OlqbankLoginActivity_ login = Launch.open(OlqbankLoginActivity_.class, new Intent(app, OlqbankLoginActivity_.class));
        login.findViewById(R.id.olqbank_login_forgetpass).performClick();
        OlqbankEmailActivity_ ask = Launch.open(OlqbankEmailActivity_.class, shadowOf(login).getNextStartedActivity());
        type(ask, R.id.email, phone);
        ask.findViewById(R.id.forget_passwd_next).performClick();
        TestEnv.until(() -> shadowOf(ask).peekNextStartedActivity() != null);
        OlqbankCheckCodeActivity_ check = Launch.open(OlqbankCheckCodeActivity_.class, shadowOf(ask).getNextStartedActivity());
        String code = server.users.sentCode(phone);
        type(check, R.id.checkCode, code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.ok).performClick();
        toast("验证码错误");
        type(check, R.id.checkCode, code);
        check.findViewById(R.id.ok).performClick();
        TestEnv.until(() -> shadowOf(check).peekNextStartedActivity() != null);
        OlqbankNewPswActivity reset = Launch.open(OlqbankNewPswActivity.class, shadowOf(check).getNextStartedActivity());
        type(reset, R.id.new_passwd, "newsecret");
        type(reset, R.id.new_passwd_repeat, "newsecret");
        reset.findViewById(R.id.new_passwd_txt).performClick();
        TestEnv.until(() -> shadowOf(reset).peekNextStartedActivity() != null);

        // the old password no longer logs in, the new one does
        login = Launch.open(OlqbankLoginActivity_.class, shadowOf(reset).getNextStartedActivity());
        type(login, R.id.email, phone);
        type(login, R.id.passwd, old);
        login.findViewById(R.id.login_bt).performClick();
        toast("用户名或密码错误");
        type(login, R.id.passwd, "newsecret");
        login.findViewById(R.id.login_bt).performClick();
        TestEnv.until(() -> SharePreUtil.getBooleanData(app, "is_login", false));
    }

    private void qqInstalled() {
        PackageInfo qqApp = new PackageInfo();
        qqApp.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qqApp);
    }

    /**
     * On a screen binding a phone: the seed user's phone is refused; for the next one a second request
     * asks by SMS or by a call, and the SMS brings the code, which is returned.
     */
    private String codeAfterATakenPhone(Activity screen, int getCode, String phone) {
        type(screen, R.id.perfect_mobile, "13800000001");
        screen.findViewById(getCode).performClick();
        toast("此手机号已经注册");
        type(screen, R.id.perfect_mobile, phone);
        screen.findViewById(getCode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.online_tv_positive).performClick();
        toast(app.getString(R.string.send_to_phone_vercode));
        return server.users.sentCode(phone);
    }

    @Test
    public void aQQLoginMakesItsUserOnceWhoseMissingPhoneIsAskedForWithATakenPhoneAndAWrongCodeRefused() {
        qqInstalled();
        OlqbankLoginActivity_ login = Launch.open(OlqbankLoginActivity_.class, new Intent(app, OlqbankLoginActivity_.class));
        // no QQ account signed in on the device: the authorization fails
        ShareSDK.getPlatform(app, QQ.NAME).signIn(null, null, null, null);
        login.findViewById(R.id.qq_login).performClick();
        toast(app.getString(R.string.oauth_fail));

        // logged in from the login screen, then again from the register screen's QQ login
        ShareSDK.getPlatform(app, QQ.NAME).signIn("qq-77", " 阿青 ", "", "http://tu.example/q.png");
        Intent perfect = null;
        for (int login_ = 0; login_ < 2; login_++) {
            Activity screen = login_ == 0 ? Launch.open(OlqbankLoginActivity_.class, new Intent(app, OlqbankLoginActivity_.class))
                    : Launch.open(QlqbankRegistActivity_.class, new Intent(app, QlqbankRegistActivity_.class));
            screen.findViewById(login_ == 0 ? R.id.qq_login : R.id.reg_qq).performClick();
            TestEnv.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
            perfect = shadowOf(screen).getNextStartedActivity();
            assertEquals(PerfectActivity.class.getName(), perfect.getComponent().getClassName());
            Users user = (Users) perfect.getSerializableExtra("userInfo");
            assertEquals("阿青", user.getUsername());
            assertEquals("QQ_qq-77", server.users.user(user.getId()).get("key"));
            assertEquals(502, user.getId());
        }

        // the user without a phone completes it: a phone another user has and a wrong code are refused
        PerfectActivity complete = Launch.open(PerfectActivity.class, perfect);
        String code = codeAfterATakenPhone(complete, R.id.bt_getcode_p, "13900000003");
        type(complete, R.id.perfect_mobilecode, code.equals("000000") ? "111111" : "000000");
        type(complete, R.id.perfect_pass, "secret1");
        complete.findViewById(R.id.tv_right_bar).performClick();
        toast("手机号验证码错误");
        assertEquals("", server.users.user(502).get("mobile"));
        assertFalse(SharePreUtil.getBooleanData(app, "is_login", false));
        assertFalse(complete.isFinishing());
    }

    @Test
    public void aMiLoginMakesItsUserWhoBindsAPhoneInPerfectActivityAndIsThenLoggedInAtOnce() {
        // no Mi account signed in on the device: the sign-in fails
        XiaomiOAuthorize.signIn(null, null);
        OlqbankHomeActivity_ home = Launch.me(app);
        home.findViewById(R.id.rl_log).performClick();
        OlqbankLoginActivity_ login = Launch.open(OlqbankLoginActivity_.class, shadowOf(home).getNextStartedActivity());
        login.findViewById(R.id.xm_login).performClick();
        toast(app.getString(R.string.oauth_fail));

        XiaomiOAuthorize.signIn("2881", "米粒");
        login.findViewById(R.id.xm_login).performClick();
        TestEnv.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        PerfectActivity perfect = Launch.open(PerfectActivity.class, shadowOf(login).getNextStartedActivity());
        int id = ((Users) perfect.getIntent().getSerializableExtra("userInfo")).getId();
        assertEquals("XIAOMI_2881", server.users.user(id).get("key"));
        assertEquals("米粒", ((TextView) perfect.findViewById(R.id.perfect_name)).getText().toString());

        String phone = "13900000004";
        completeProfile(perfect, phone);
        TestEnv.until(() -> shadowOf(perfect).peekNextStartedActivity() != null);
        assertEquals(OlqbankHomeActivity_.class.getName(), shadowOf(perfect).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharePreUtil.getBooleanData(app, "is_login", false));
        assertEquals(phone, Cache.getUser().getMobile());
        assertEquals(phone, server.users.user(id).get("mobile"));
        assertEquals("secret1", server.users.user(id).get("password"));

        // logged out, the next Mi login finds the user, who has a phone now: logged in at once
        LoginUtils.quitLogin(app);
        OlqbankLoginActivity_ again = Launch.open(OlqbankLoginActivity_.class, new Intent(app, OlqbankLoginActivity_.class));
        again.findViewById(R.id.xm_login).performClick();
        TestEnv.until(again::isFinishing);
        assertTrue(SharePreUtil.getBooleanData(app, "is_login", false));
        assertEquals(id, Cache.getUser().getId());
        assertEquals(phone, Cache.getUser().getMobile());
    }

    @Test
    public void aNewQqUserOfTheRegisterScreenBindsAPhoneWithTheSmsCodeInCheckMobileActivity() {
        qqInstalled();
        ShareSDK.getPlatform(app, QQ.NAME).signIn("8F3A", "QQ小李", "", "http://tu.example/qq.png");
        QlqbankRegistActivity_ register = Launch.open(QlqbankRegistActivity_.class, new Intent(app, QlqbankRegistActivity_.class));
        register.findViewById(R.id.reg_qq).performClick();
        TestEnv.until(() -> shadowOf(register).peekNextStartedActivity() != null);
        CheckMobileActivity bind = Launch.open(CheckMobileActivity.class, shadowOf(register).getNextStartedActivity());
        int id = Cache.getUser().getId();
        assertEquals("QQ_8F3A", server.users.user(id).get("key"));
        assertEquals("QQ小李", ((TextView) bind.findViewById(R.id.perfect_name)).getText().toString());
        assertFalse(SharePreUtil.getBooleanData(app, "is_login", true));

        String code = codeAfterATakenPhone(bind, R.id.bt_getcode, "13900000002");
        type(bind, R.id.perfect_pass, code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.bt_startstudy).performClick();
        toast("手机号验证码错误");
        assertFalse(bind.isFinishing());

        type(bind, R.id.perfect_pass, code);
        bind.findViewById(R.id.bt_startstudy).performClick();
        TestEnv.until(bind::isFinishing);
        assertTrue(SharePreUtil.getBooleanData(app, "is_login", false));
        assertEquals("13900000002", SharePreUtil.getStringData(app, "User_mobile", ""));
        assertEquals("13900000002", server.users.user(id).get("mobile"));
    }

    @Test
    public void aUserKeptOnTheDeviceWhoCompletesTheProfileKeepsTheNewNicknameForTheNextStart() throws Exception {
        Users kept = new Users();
        kept.setId(501);
        kept.setUsername("小周");
        kept.setMobile("");
        UserInfo_DB.getDB(app).saveOrUpdate(kept);
        PerfectActivity perfect = Launch.open(PerfectActivity.class, new Intent(app, PerfectActivity.class).putExtra("userInfo", kept));
        type(perfect, R.id.perfect_name, "周周");
        String phone = "13900000005";
        completeProfile(perfect, phone);
        TestEnv.until(perfect::isFinishing);
        // the next start takes the user kept on the device
        LoginUtils.initLogin();
        assertEquals("周周", Cache.getUser().getUsername());
        assertEquals(phone, Cache.getUser().getMobile());
    }

    /** Gives PerfectActivity the phone, the code the server sent to it and a password, and saves. */
    private void completeProfile(PerfectActivity perfect, String phone) {
        type(perfect, R.id.perfect_mobile, phone);
        perfect.findViewById(R.id.bt_getcode_p).performClick();
        TestEnv.until(() -> server.users.sentCode(phone) != null);
        type(perfect, R.id.perfect_mobilecode, server.users.sentCode(phone));
        type(perfect, R.id.perfect_pass, "secret1");
        perfect.findViewById(R.id.tv_right_bar).performClick();
    }
}
