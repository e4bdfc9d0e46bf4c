/*
 * Robolectric test of sending a topic in the app as it really launches, under SoftApplication,
 * with RecordingMediaRecorder standing in for the recorder. The app starts, an account logs in,
 * and the forum is opened from the "me" tab. The category popup gives the category for the send
 * screen, which is started for a result. Titles that are too short or contain markup characters
 * are refused with toasts while the screen stays open. A valid title with two pictures and a voice
 * clip is then sent. Its result is handed back to the forum home, whose first tab then lists the
 * new topic first, and the stub server shows who sent it and what it holds.
 */
package com.evdanix.duiba.kjb_lib;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evdanix.duiba.kjb_lib.activity.LunTanHomeActivity;
import com.evdanix.duiba.kjb_lib.activity.SendTopicActivity;
import com.evdanix.duiba.kjb_lib.adapter.LunTanVPAdapter;
import com.evdanix.duiba.kjb_lib.fragment.NewsFragment;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ForumModule;
import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.network;
import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending a topic, from where the app opens the forum (the "me" tab's 免费答疑), after a login in the
 * same run: the forum library learnt no user at start and is handed the one logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class, shadows = RecordingMediaRecorder.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForumSendTopicTest {

    private StubServer server;

    @Before
    public void setUp() {
        // The stub server is started on its own, so the forum library has no user set up before
        // the login.
        server = StubServer.start();
        // External storage is reported as mounted for the pictures and the recording attached
        // later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void send(SendTopicActivity send, String title) {
        // Clears earlier toasts so that a toast left from the previous attempt is not read as this
        // one's answer.
        ShadowToast.reset();
        ((EditText) send.findViewById(R.id.send_topic_title_et)).setText(title);
        // The right bar button sends the topic.
        send.findViewById(R.id.bar_right).performClick();
        // A send ends in one of two ways: a toast when it is refused, or the screen finishing when
        // it is accepted.
        until(() -> ShadowToast.getLatestToast() != null || send.isFinishing());
    }

    @Test
    public void afterALoginTitlesTooShortOrWithMarkupAreRefusedAndATopicWithPicturesAndVoiceShowsFirstInItsCategory() {
        Application app = Launch.app();
        // Wi-Fi is set before the login, which goes over the network.
        network(ConnectivityManager.TYPE_WIFI);
        // Logs in with a phone number and password, in the same run that started the app.
        OlqbankHomeActivity_ me = Launch.login(app, "13800000001", "abc123");
        me.findViewById(com.example.duia.offlineqbank.R.id.rl_centre_mianfeidayi).performClick();
        // The forum home is opened from the intent that the 免费答疑 tap started.
        LunTanHomeActivity home = Launch.open(LunTanHomeActivity.class, shadowOf(me).getNextStartedActivity());
        // The send button gets its listener only after the home has loaded, so clicking earlier
        // would do nothing.
        until(() -> home.findViewById(R.id.kjb_activity_luntan_home_send_news_bt).hasOnClickListeners());
        home.findViewById(R.id.kjb_activity_luntan_home_send_news_bt).performClick();
        PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = categories.getContentView().findViewById(R.id.pop_send_cate_gv);
        // sku 563's group 23 has two categories a topic can be sent to: 解析求助 and 分享
        assertEquals(2, grid.getAdapter().getCount());
        // The first category of the two is the one the sent topic is expected under.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The chosen category reaches the send screen as the "category" extra, with 0 returned if
        // it is missing.
        assertEquals(390, started.intent.getIntExtra("category", 0));
        // The send screen is built from the intent for the result, so that its result can later be
        // given back to the home.
        SendTopicActivity send = Robolectric.buildActivity(SendTopicActivity.class, started.intent).setup().get();
        ((EditText) send.findViewById(R.id.send_topic_content_et)).setText("请大家看看这两张图");

        // A two-character title, under the five-character minimum, gets the length toast.
        send(send, "太短");
        assertEquals(send.getString(R.string.kjb_lib_text_title_lenght_lessthan_five), ShadowToast.getTextOfLatestToast());
        // Each title holds one of <, >, & or ", and each is refused with a toast that begins with
        // the not-contain message.
        for (String title : new String[]{"<b>加粗的标题</b>", "a > b 的标题", "损益 & 利润", "\"引号\"标题"}) {
            send(send, title);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(send.getString(R.string.kjb_lib_text_title_not_contain)));
        }
        // None of the refused attempts closed the screen.
        assertFalse(send.isFinishing());

        send.findViewById(R.id.send_topic_photo_layout).performClick();
        Forum.pickFromGallery(send);
        // Two pictures are picked, which the server later counts.
        Forum.pickFromGallery(send);
        send.findViewById(R.id.send_topic_voice_layout).performClick();
        Forum.recordVoice(send);
        send(send, "固定资产折旧的方法");
        // A valid title with its attachments is accepted, and the screen finishes.
        until(send::isFinishing);
        assertEquals(LunTanHomeActivity.sendTopicResoultCode, shadowOf(send).getResultCode());
        // sent as the user logged in, whom no login screen was asked for again
        for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(OlqbankLoginActivity_.class.getName(), opened.getComponent() == null ? null : opened.getComponent().getClassName());
        }

        // Gives the send screen's result back to the home's started request, which is what makes
        // the tab reload.
        shadowOf(home).receiveResult(started.intent, shadowOf(send).getResultCode(), null);
        ViewPager pager = home.findViewById(R.id.kjb_activity_luntan_home_vp);
        NewsFragment tab = (NewsFragment) ((LunTanVPAdapter) pager.getAdapter()).getItem(0);
        // The first tab lists the new topic at the top.
        until(() -> !tab.getAdapter().getmItems().isEmpty() && "固定资产折旧的方法".equals(tab.getAdapter().getmItems().get(0).getTitle()));
        ForumModule.Topic topic = server.forum.topic(tab.getAdapter().getmItems().get(0).getId());
        // The topic belongs to 501, the account that logged in.
        assertEquals(501, topic.userId);
        assertEquals(390, topic.categoryId);
        assertTrue(topic.content.startsWith("请大家看看这两张图"));
        assertEquals(2, topic.images.size());
        assertTrue(topic.audioSecond >= 1);
        // The stored audio reference is a URL, and the part from "forum/" on is the path the stub
        // server stored it under. The bytes there must equal the recorder's SOUND.
        assertArrayEquals(RecordingMediaRecorder.SOUND, server.forum.file(topic.audio.substring(topic.audio.indexOf("forum/"))));
    }
}
