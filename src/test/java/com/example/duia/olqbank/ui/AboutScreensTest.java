/*
 * Walks the user-centre side screens and checks the intents they start, what they keep and what
 * they show. These are the about screen with its rating, feedback, QR code and privacy entries,
 * the WeChat follow screen, the product list and the Umeng feedback screen. next idles the main
 * looper and then takes the next activity started from a given activity. Launch.open turns that
 * intent into a running screen so the path can go on. setUp gives each test a fresh application.
 */
package com.example.duia.olqbank.ui;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.example.duia.offlineqbank.R;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.ui.user_centre.OlqbankAboutActivity;
import com.example.duia.olqbank.ui.user_centre.OlqbankPrivarcyActivity;
import com.example.duia.olqbank.ui.user_centre.Olqbank_productActivity;
import com.example.duia.olqbank.ui.user_centre.UmengFeedBackActivity;
import com.example.duia.olqbank.utils.PrefUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AboutScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = Launch.app();
    }

    private Intent next(android.app.Activity from) {
        // Idling first lets clicks whose work is posted finish starting their activity before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void aboutRatesSendsAndKeepsFeedbackShowsTheQrCodeAndThePrivacyStatement() {
        OlqbankHomeActivity_ home = Launch.me(app);
        home.findViewById(R.id.rl_centre_about).performClick();
        OlqbankAboutActivity about = Launch.open(OlqbankAboutActivity.class, next(home));
        assertEquals("关于", ((TextView) about.findViewById(R.id.olqbank_answer_bar_title)).getText().toString());

        about.findViewById(R.id.olqbank_about_dianzan).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(about).getDataString());

        about.findViewById(R.id.olqbank_about_tucao).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the dialog's negative button, the feedback activity is read from the application's
        // record rather than from the about screen's.
        shadowOf(Looper.getMainLooper()).idle();
        // the feedback screen keeps a message sent there, also when opened again
        FeedbackActivity feedback = Launch.open(FeedbackActivity.class, shadowOf(app).getNextStartedActivity());
        // The form is the content's first child; child 2 is the message field and child 3 the send
        // button, and the next lines depend on those positions.
        ViewGroup form = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(2)).setText("题目加载有点慢");
        form.getChildAt(3).performClick();
        // The field is cleared once the message has been taken.
        assertEquals("", ((EditText) form.getChildAt(2)).getText().toString());
        // A new instance still lists the message, so it is kept beyond the first instance.
        FeedbackActivity again = Launch.open(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        assertTrue(TestEnv.texts(again.findViewById(android.R.id.content)).contains("题目加载有点慢"));

        about.findViewById(R.id.olqbank_about_fenxiang).performClick();
        // The share entry shows a PopupWindow with the QR code, and tapping its content dismisses
        // it.
        PopupWindow qr = shadowOf(app).getLatestPopupWindow();
        assertTrue(qr.isShowing());
        qr.getContentView().performClick();
        assertFalse(qr.isShowing());

        about.findViewById(R.id.tv_yssm).performClick();
        assertEquals(OlqbankPrivarcyActivity.class.getName(), next(about).getComponent().getClassName());
    }

    @Test
    public void theWeChatFollowScreenShowsTheAccountCopiesItAndOpensWeChat() {
        // the discovery tab shows its WeChat row only with an account
        PrefUtils.putString(app, "wechat_code", "gwy_tiku");
        FragmentActivity discovery = Launch.discovery(app);
        discovery.findViewById(R.id.rl_find_weixindingyue).performClick();
        // Built through a controller so the screen can be paused and resumed further down.
        ActivityController<FollowWeChatActivity> controller = Robolectric.buildActivity(FollowWeChatActivity.class, next(discovery)).setup();
        FollowWeChatActivity follow = controller.get();
        assertEquals("gwy_tiku", ((TextView) follow.findViewById(R.id.tv_wechat_num)).getText().toString());
        // The follower count shown first is kept so it can be compared after the resume.
        int fans = Integer.parseInt(((TextView) follow.findViewById(R.id.view_attension_num)).getText().toString());

        follow.findViewById(R.id.view_wechat_jump_group).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gwy_tiku", clipboard.getText().toString());
        // The jump first copies the account to the clipboard, then starts an activity in the
        // com.tencent.mm package.
        assertEquals("com.tencent.mm", next(follow).getComponent().getPackageName());

        // After a pause and a resume, the count is at least 30 higher than first shown; only that
        // lower bound is asserted, not an exact value.
        controller.pause().resume();
        assertTrue(Integer.parseInt(((TextView) follow.findViewById(R.id.view_attension_num)).getText().toString()) >= fans + 30);
    }

    @Test
    public void theProductScreenListsTheAppsAndATapOpensTheStorePage() {
        // no screen of the app opens it (only the manifest names it): started as Android would
        Olqbank_productActivity products = Robolectric.setupActivity(Olqbank_productActivity.class);
        ListView list = (ListView) products.findViewById(R.id.product_lv);
        // The adapter lists 14 apps.
        assertEquals(14, list.getAdapter().getCount());
        // getView(0, null, list) builds a fresh row to pass as the clicked view; position and id
        // are both 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(next(products).getDataString().startsWith("market://details?id="));
        // each row opens its own app's page: the eighth, 英语六级君, the CET-6 app
        assertTrue(TestEnv.texts(list.getAdapter().getView(7, null, list)).contains("英语六级君"));
        list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
        // Row index 7 opens the store page of its own package, not the same page as row 0.
        assertEquals("market://details?id=com.evdanix.cet6", next(products).getDataString());
    }

    @Test
    public void theUmengFeedbackScreenSendsAMessageButNotAnEmptyOneOrOffline() {
        // no screen of the app opens it (only the manifest names it): started as Android would
        UmengFeedBackActivity feedback = Robolectric.setupActivity(UmengFeedBackActivity.class);
        ListView list = (ListView) feedback.findViewById(R.id.feedbacklistview);
        EditText message = (EditText) feedback.findViewById(R.id.umeng_fb_send_content);
        // The size is read before any send so later counts can be compared against it.
        List<Reply> replies = new FeedbackAgent(app).getDefaultConversation().getReplyList();
        int before = replies.size();

        // A message of only spaces counts as empty and is refused with the reply_no_empty toast.
        message.setText("  ");
        feedback.findViewById(R.id.fd_send).performClick();
        assertEquals(app.getString(R.string.reply_no_empty), ShadowToast.getTextOfLatestToast());
        // Even a non-empty message is refused while TestEnv.network(-1) is in effect, with the
        // qbank_no_net toast.
        TestEnv.network(-1);
        message.setText("解析打不开");
        feedback.findViewById(R.id.fd_send).performClick();
        assertEquals(app.getString(R.string.qbank_no_net), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt added a reply to the conversation.
        assertEquals(before, replies.size());

        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        feedback.findViewById(R.id.fd_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", message.getText().toString());
        // After a successful send, the field clears and the list holds two rows more than the
        // conversation had before; its first row is the default reply text and its last is the
        // sent message.
        assertEquals(before + 2, list.getAdapter().getCount());
        List<String> shown = TestEnv.texts(list);
        assertEquals(app.getString(R.string.fb_reply_content_default), shown.get(0));
        assertEquals("解析打不开", shown.get(shown.size() - 1));
        // The reply at index before, the newly added one, is flagged as sent.
        assertTrue(replies.get(before).sent);
    }
}
