/*
 * Edits the logged-in user's profile through the edit screen and checks that each change reaches
 * three places. These are the server's user record, the Users row kept in UserInfo_DB (read by
 * kept) and Cache.getUser(). The first test changes the nickname and password, uploads a cropped
 * gallery picture as the avatar, and logs out. The second covers an account with an email and no
 * phone. setUp gives each test a fresh application, a started StubServer and Wi-Fi, which the
 * edits need to reach the server.
 */
package com.example.duia.olqbank.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;

import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.example.duia.offlineqbank.R;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.ui.user_centre.OlabankEditInfoActivity_;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EditInfoTest {

    /**
     * Fixed bytes written as the cropped picture, so the upload can be compared byte for byte with
     * what the server stores.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};

    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        app = Launch.app();
        server = StubServer.start();
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Returns the first Users row in the table, so the tests rely on one logged-in user being
     * stored there.
     */
    private static Users kept(Application app) throws Exception {
        return (Users) UserInfo_DB.getDB(app).findFirst(Selector.from(Users.class));
    }

    @Test
    public void theNicknameAndAvatarChangeOnTheServerAndForTheAppAndQuitLogsOut() throws Exception {
        // the "me" tab's header opens the login when logged out, the edit screen once logged in
        OlqbankHomeActivity_ home = Launch.login(app, "13800000001", "abc123");
        // Once logged in, the header opens the edit screen rather than the login.
        home.findViewById(R.id.rl_log).performClick();
        OlabankEditInfoActivity_ edit = Launch.open(OlabankEditInfoActivity_.class, shadowOf(home).getNextStartedActivity());
        assertEquals("小周", ((EditText) edit.findViewById(R.id.username)).getText().toString());
        ((EditText) edit.findViewById(R.id.username)).setText("小周同学");
        ((EditText) edit.findViewById(R.id.passwd)).setText("xyz789");
        // The title bar's right button saves. The screen finishes once saving ends, so the server
        // and the app are read only after isFinishing.
        edit.findViewById(R.id.tv_right_bar).performClick();
        until(edit::isFinishing);
        assertEquals("小周同学", server.users.user(501).get("username"));
        assertEquals("小周同学", kept(app).getUsername());
        assertEquals("小周同学", Cache.getUser().getUsername());
        // the new password logs in, the old one no more
        assertEquals(0, RetrofitUtilOlqbank.getUSerService().loginUser("13800000001", "xyz789").execute().body().getState());
        // State 0 for the new password and 1 for the old one shows the password change reached the
        // server.
        assertEquals(1, RetrofitUtilOlqbank.getUSerService().loginUser("13800000001", "abc123").execute().body().getState());

        // the avatar: a picture from the gallery, cropped, is uploaded
        home.findViewById(R.id.rl_log).performClick();
        edit = Launch.open(OlabankEditInfoActivity_.class, shadowOf(home).getNextStartedActivity());
        edit.findViewById(R.id.iv_usercenter_pic).performClick();
        // The dialog's btn_pics entry starts ACTION_PICK; receiveResult then plays the gallery
        // returning a content URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pics).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file in the "output" extra; the bytes are written there
        // before RESULT_OK is reported, as a crop app would.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(JPEG);
        }
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload runs after the crop result returns; its success toast marks the end.
        until(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        String picUrl = (String) server.users.user(501).get("picUrl");
        assertTrue(picUrl.startsWith("http://tu.example/avatar/501_"));
        assertEquals(Arrays.toString(JPEG), Arrays.toString(server.files.image(picUrl.substring("http://tu.example/".length()))));
        assertEquals(picUrl, kept(app).getPicUrl());
        assertEquals(picUrl, Cache.getUser().getPicUrl());

        // 退出登录, confirmed, logs out: for the app and for the forum, which learnt the user at the login
        assertEquals(501, KJBUtils.getUserIdByKjbLib(app));
        // The forum library had id 501 from the login; after quitting it reports 0.
        edit.findViewById(R.id.quit_bt).performClick();
        // Quitting asks for confirmation in a PopupWindow, and pop_confirm_tv confirms it.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_confirm_tv).performClick();
        assertTrue(edit.isFinishing());
        // The default true means only a stored false passes.
        assertFalse(SharePreUtil.getBooleanData(app, "is_login", true));
        assertNull(Cache.getUser());
        assertEquals(0, KJBUtils.getUserIdByKjbLib(app));
    }

    @Test
    public void anEmailAccountsNewEmailStaysItsEmail() throws Exception {
        // an account of an email and no phone (one that bound none), logged in on an earlier start
        Users user = new Users();
        user.setId(501);
        user.setUsername("小周");
        user.setPassword("abc123");
        user.setEmail("zhou@mail.example");
        user.setVip("0");
        // The app starts with this user already logged in; the server's record is then given the
        // same email and an empty mobile.
        app = Launch.app(user);
        server.users.user(501).put("email", "zhou@mail.example");
        server.users.user(501).put("mobile", "");
        OlqbankHomeActivity_ home = Launch.me(app);
        home.findViewById(R.id.rl_log).performClick();
        OlabankEditInfoActivity_ edit = Launch.open(OlabankEditInfoActivity_.class, shadowOf(home).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.email)).setText("zhou@post.example");
        edit.findViewById(R.id.tv_right_bar).performClick();
        until(edit::isFinishing);
        assertEquals("zhou@post.example", server.users.user(501).get("email"));
        assertEquals("zhou@post.example", kept(app).getEmail());
        // the next visit shows it as the email, still to be edited, not as a locked phone
        home.findViewById(R.id.rl_log).performClick();
        edit = Launch.open(OlabankEditInfoActivity_.class, shadowOf(home).getNextStartedActivity());
        assertEquals("zhou@post.example", ((EditText) edit.findViewById(R.id.email)).getText().toString());
        // The field stays enabled, so the address can still be edited and is not locked as a phone
        // would be.
        assertTrue(edit.findViewById(R.id.email).isEnabled());
    }
}
