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
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankCheckCodeActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankEmailActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankNewPswActivity;
import com.example.duia.olqbank.ui.user_centre.OlqbankSetting;
import com.example.duia.olqbank.ui.user_centre.PerfectActivity;
import com.example.duia.olqbank.ui.user_centre.QlqbankRegistActivity_;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;


import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account through the "me" tab and the login screen: register, log in and out, a forgotten password. */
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

    @Test
    public void aQQLoginMakesItsUserOnceAndAUserWithoutAPhoneGoesToCompleteIt() {
        PackageInfo qqApp = new PackageInfo();
        qqApp.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qqApp);
        OlqbankLoginActivity_ login = Launch.open(OlqbankLoginActivity_.class, new Intent(app, OlqbankLoginActivity_.class));
        // no QQ account signed in on the device: the authorization fails
        login.findViewById(R.id.qq_login).performClick();
        toast(app.getString(R.string.oauth_fail));

        ShareSDK.getPlatform(app, QQ.NAME).signIn("qq-77", " 阿青 ", "", "http://tu.example/q.png");
        for (int login_ = 0; login_ < 2; login_++) {
            OlqbankLoginActivity_ screen = Launch.open(OlqbankLoginActivity_.class, new Intent(app, OlqbankLoginActivity_.class));
            screen.findViewById(R.id.qq_login).performClick();
            TestEnv.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent perfect = shadowOf(screen).getNextStartedActivity();
            assertEquals(PerfectActivity.class.getName(), perfect.getComponent().getClassName());
            Users user = (Users) perfect.getSerializableExtra("userInfo");
            assertEquals("阿青", user.getUsername());
            assertEquals("QQ_qq-77", server.users.user(user.getId()).get("key"));
            assertEquals(502, user.getId());
        }
    }
}
