package com.example.duia.olqbank.ui;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.example.duia.offlineqbank.R;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.bean.OtherUserLogin;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.ui.user_centre.CheckMobileActivity;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindPhoneTest {

    /**
     * The register screen's QQ login (QlqbankRegistActivity, after the ShareSDK stand-in's
     * authorisation): duiaApp/otherLogin with the QQ user, then, for a user new to the app with no
     * phone, the login kept and CheckMobileActivity started. The register screen opens the home, so
     * it comes with the home.
     */
    private static OtherUserLogin registerScreenQqLogin(Application app, String openId, String name) throws Exception {
        OtherUserLogin login = RetrofitUtilOlqbank.getService().otherLogin("QQ_" + openId, name, "174", "http://tu.example/qq.png")
                .execute().body();
        SharePreUtil.saveIntData(app, "isRegist", login.getIsRegist());
        SharePreUtil.saveBooleanData(app, "is_login", true);
        LoginUtils.QbankLogion(login.getResInfo(), app);
        return login;
    }

    private static void type(CheckMobileActivity bind, int id, String text) {
        ((EditText) bind.findViewById(id)).setText(text);
    }

    @Test
    public void aNewQqUserBindsAPhoneWithTheSmsCodeAndIsFoundAgainOnTheNextLogin() throws Exception {
        Application app = Launch.app();
        StubServer server = StubServer.start();
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        OtherUserLogin first = registerScreenQqLogin(app, "8F3A", "QQ小李");
        assertEquals(0, first.getIsRegist());
        int id = first.getResInfo().getId();

        CheckMobileActivity bind = Robolectric.buildActivity(CheckMobileActivity.class, new Intent()).setup().get();
        assertEquals("QQ小李", ((EditText) bind.findViewById(R.id.perfect_name)).getText().toString());
        assertFalse(SharePreUtil.getBooleanData(app, "is_login", true));

        // a phone another user has is refused
        type(bind, R.id.perfect_mobile, "13800000001");
        bind.findViewById(R.id.bt_getcode).performClick();
        until(() -> "此手机号已经注册".equals(ShadowToast.getTextOfLatestToast()));

        // a second request asks: by SMS or by a call
        type(bind, R.id.perfect_mobile, "13900000002");
        bind.findViewById(R.id.bt_getcode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.online_tv_positive).performClick();
        until(() -> app.getString(R.string.send_to_phone_vercode).equals(ShadowToast.getTextOfLatestToast()));
        String code = server.users.sentCode("13900000002");

        type(bind, R.id.perfect_pass, code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.bt_startstudy).performClick();
        until(() -> "手机号验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());

        type(bind, R.id.perfect_pass, code);
        bind.findViewById(R.id.bt_startstudy).performClick();
        until(bind::isFinishing);
        assertTrue(SharePreUtil.getBooleanData(app, "is_login", false));
        assertEquals("13900000002", SharePreUtil.getStringData(app, "User_mobile", ""));
        assertEquals("13900000002", server.users.user(id).get("mobile"));

        OtherUserLogin again = registerScreenQqLogin(app, "8F3A", "QQ小李");
        assertEquals(1, again.getIsRegist());
        assertEquals(id, again.getResInfo().getId());
        assertEquals("13900000002", again.getResInfo().getMobile());
    }
}
