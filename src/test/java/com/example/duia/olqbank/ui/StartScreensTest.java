/*
 * Drives the start-up, rating, chat-account and message screens under Robolectric with the app's
 * own SoftApplication, then checks what each screen leaves behind. Each test builds an activity
 * through Launch or Robolectric and clicks views by id. It then reads the outcome back from
 * SharePreUtil, the message cache, the clipboard, shadow intents, the WebView shadow or the share
 * platform's last share. In the rating test, preferences written by one prompt are still there for
 * the next, so its three prompts must run in the order shown.
 */
package com.example.duia.olqbank.ui;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.app.Dialog;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evdanix.xn.XNFullActivity;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.db.MessageCacheDao;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;

import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;

import com.example.duia.offlineqbank.R;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With lazy loading the application object is created on first request, which here is Launch.app()
 * in setUp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartScreensTest {

    /**
     * Context used for preferences, the clipboard, the message cache and string resources; set
     * afresh before every test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Launch.app();
    }

    @Test
    public void theRatingPromptKeepsTheAnswerAndRatingOpensTheStorePage() {
        // after a completed paper (as its report keeps it), the home asks on its next showing
        SharePreUtil.saveBooleanData(app, "COMPLETE_PAPER", true);
        // The completed-paper flag must be saved before the home is shown, or no prompt is
        // started.
        OlqbankHomeActivity_ home = Launch.home(app);
        // The prompt is opened from the intent the home itself started, so this line also proves
        // that the home launched it.
        OlqbankDialogActivity prompt = Launch.open(OlqbankDialogActivity.class, shadowOf(home).getNextStartedActivity());
        prompt.findViewById(R.id.ok).performClick();
        assertEquals("OK", SharePreUtil.getStringData(app, "haoping_state", ""));
        Intent store = shadowOf(prompt).getNextStartedActivity();
        // The store link is a market: URI built from the app's own package name.
        assertEquals("market://details?id=com.example.duia.offlineqbank", store.getDataString());
        assertTrue(prompt.isFinishing());

        // A second prompt is built directly rather than from the home, so that cancelling is
        // checked on its own.
        prompt = Robolectric.setupActivity(OlqbankDialogActivity.class);
        prompt.findViewById(R.id.cancle).performClick();
        assertEquals("CANCLE", SharePreUtil.getStringData(app, "haoping_state", ""));
        // Cancelling also records the version code, here as the string "1".
        assertEquals("1", SharePreUtil.getStringData(app, "version_code", ""));

        // Set to true before the third prompt so that the check below can see the back press write
        // it false.
        SharePreUtil.saveBooleanData(app, "is_new_open_app", true);
        prompt = Robolectric.setupActivity(OlqbankDialogActivity.class);
        prompt.onBackPressed();
        assertEquals("WAIT", SharePreUtil.getStringData(app, "haoping_state", ""));
        // The read defaults to true, so this passes only if the back press actually stored false.
        assertFalse(SharePreUtil.getBooleanData(app, "is_new_open_app", true));
    }

    @Test
    public void theWeChatScreenCopiesTheAccountAndOpensWeChat() {
        // Built through a controller so the same activity can later be paused and resumed.
        ActivityController<WXActivity> controller = Robolectric.buildActivity(WXActivity.class).setup();
        WXActivity wx = controller.get();
        // Integer.parseInt throws if the field holds anything but a plain number, so the count
        // must be shown as bare digits.
        int fans = Integer.parseInt(((TextView) wx.findViewById(R.id.tv_07)).getText().toString());

        wx.findViewById(R.id.rl_wx).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app.getString(R.string.wx_wxid), clipboard.getText().toString());
        // Besides copying the account string to the clipboard, the tap starts an activity in
        // another app's package.
        assertEquals("com.tencent.mm", shadowOf(wx).getNextStartedActivity().getComponent().getPackageName());

        controller.pause().resume();
        // After a pause and resume the shown count is at least 30 higher, so a larger step also
        // passes.
        assertTrue(Integer.parseInt(((TextView) wx.findViewById(R.id.tv_07)).getText().toString()) >= fans + 30);
    }

    @Test
    public void aPushedMessageOpensItsPageIsKeptAndShared() {
        // The page address is built from htmlID and sku; title, publish time and image URL travel
        // along for the cache and the share.
        Intent intent = new Intent(app, OlqbankWebMessageShowActivity.class).putExtra("htmlID", 42).putExtra("sku", 563)
                .putExtra("title", "考试公告").putExtra("publishtime", 1700000000000L).putExtra("imgUrl", "http://tu.example/m.png");
        OlqbankWebMessageShowActivity page = Robolectric.buildActivity(OlqbankWebMessageShowActivity.class, intent).setup().get();

        String url = shadowOf((WebView) page.findViewById(R.id.msgwebView)).getLastLoadedUrl();
        // Trace: base URL + "view/" + 42 + "?sku=" + 563 + "&from=app".
        assertEquals(RetrofitUtilOlqbank.getMessageUrl() + "view/42?sku=563&from=app", url);
        // An ordinary message is stored in the message cache under its htmlID once opened.
        assertTrue(new MessageCacheDao(app).isExistMessageCache(42));

        page.findViewById(R.id.olqbank_share_right_bar).performClick();
        // The first child of the panel's first content child is clicked, which the assertion below
        // expects to be the Wechat target.
        Dialog panel = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The shared link changes from=app to from=share; startsWith lets further parameters
        // follow. ShareSDK.getPlatform(name) returns null until initSDK has run, so this relies on
        // the share path having initialised it.
        assertTrue(ShareSDK.getPlatform("Wechat").getLastShare().getUrl().startsWith(RetrofitUtilOlqbank.getMessageUrl() + "view/42?sku=563&from=share"));
    }

    /** WebViewActivity, which no screen of the app opens: a page given without its scheme. */
    @Test
    public void theWebPageOpensWithTheSkuSharesThatAddressAndBackClosesIt() {
        // The address carries no scheme, and the extra key is spelled WevView_url, which is the
        // key the page reads.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("WevView_url", "www.example/plan")
                .putExtra("Title", "学习规划").putExtra("IS_SHARE", true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = "http://www.example/plan?sku=" + Cache.getVersion().getSkuCode() + "&from=app";
        assertEquals(url, shadowOf(page.qbank_activity_webview_util_wv).getLastLoadedUrl());
        assertEquals("学习规划", page.olqbank_answer_bar_title.getText().toString());

        page.olqbank_share_right_bar.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // Unlike the message page, this page shares exactly the address it loaded.
        assertEquals(url, ShareSDK.getPlatform("Wechat").getLastShare().getUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aConsultAdvertIsNotKeptAndItsButtonOpensTheChat() {
        // The device id is set before the chat SDK is initialised on the next line.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        com.evdanix.xn.XiaoNengUtil.initXiaoNengSDK(app, "");
        // With a source extra and no sku, this message is treated as an advert, which the cache
        // check below confirms.
        Intent intent = new Intent(app, OlqbankWebMessageShowActivity.class).putExtra("htmlID", 43).putExtra("source", "咨询");
        OlqbankWebMessageShowActivity page = Robolectric.buildActivity(OlqbankWebMessageShowActivity.class, intent).setup().get();

        assertFalse(new MessageCacheDao(app).isExistMessageCache(43));
        page.findViewById(R.id.bt_webmessage).performClick();
        // The consult button starts the chat activity, checked by its class name.
        assertEquals(XNFullActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
