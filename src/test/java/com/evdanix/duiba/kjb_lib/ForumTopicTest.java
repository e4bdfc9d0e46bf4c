/*
 * Robolectric tests of one topic of the real app, opened the way a user reaches it. The setup
 * makes a later start with account 501 already logged in, network and storage available, and the
 * stub server running. openTopic goes from the "me" tab's 免费答疑 to the first forum tab and taps the
 * topic, keeping the "me" screen in home for later taps. The tests then like and collect the
 * topic, check the server and the favourites table, and post a reply with text, a face, a picture
 * and a voice clip.
 */
package com.evdanix.duiba.kjb_lib;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.activity.LunTanHomeActivity;
import com.evdanix.duiba.kjb_lib.activity.MyCollectActivity;
import com.evdanix.duiba.kjb_lib.activity.NewsDetailActivity;
import com.evdanix.duiba.kjb_lib.adapter.LunTanVPAdapter;
import com.evdanix.duiba.kjb_lib.db.MyCollectDao;
import com.evdanix.duiba.kjb_lib.fragment.NewsFragment;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import stubserver.ForumModule;
import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A topic of sku 563's forum (category 390), as the app opens it: the "me" tab's 免费答疑. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class, shadows = RecordingMediaRecorder.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForumTopicTest {

    /** The seeded account (小周) logged in on an earlier start. */
    private static final int USER = 501;

    /**
     * Set in setUp and used by openTopic and the favourites query.
     */
    private Application app;
    private StubServer server;
    /**
     * Kept from openTopic so that a test can later tap the "me" tab's favourites entry.
     */
    private OlqbankHomeActivity_ home;

    @Before
    public void setUp() {
        // The account with vip "0" is given to Launch.app as the one logged in earlier, so no
        // login happens in this run.
        Users user = new Users();
        user.setId(USER);
        user.setUsername("小周");
        user.setVip("0");
        app = Launch.app(user);
        server = StubServer.start();
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads a TextView's current text by id, for the polled like and collect counts.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The later start's "me" tab, its 免费答疑 (the forum home, a tab for the category), and a tap
     * on the topic in the tab's list; waits until the topic's bars answer.
     */
    private NewsDetailActivity openTopic(String title) {
        home = Launch.me(app);
        home.findViewById(R.id.rl_centre_mianfeidayi).performClick();
        LunTanHomeActivity forum = Launch.open(LunTanHomeActivity.class, shadowOf(home).getNextStartedActivity());
        ViewPager pager = forum.findViewById(R.id.kjb_activity_luntan_home_vp);
        until(() -> pager.getAdapter() != null);
        // The first tab must be 解析求助, the category the topic belongs to.
        assertEquals("解析求助", pager.getAdapter().getPageTitle(0));
        NewsFragment tab = (NewsFragment) ((LunTanVPAdapter) pager.getAdapter()).getItem(0);
        // Waits both for the adapter and for the title itself, since the topic list arrives after
        // the tab.
        until(() -> tab.getAdapter() != null && Forum.titles(tab.getLv()).contains(title));
        // For example, a title at index 0 of the topics is row 1 of the ListView.
        int position = Forum.titles(tab.getLv()).indexOf(title) + 1;   // under the list's header
        // getView supplies a row view for the click, which does not need the row to be laid out.
        tab.getLv().performItemClick(tab.getLv().getAdapter().getView(position, null, tab.getLv()), position, position);
        NewsDetailActivity detail = Launch.open(NewsDetailActivity.class, shadowOf(forum).getNextStartedActivity());
        // Both bar buttons get their listeners only after the topic has loaded, so tests can click
        // them as soon as this returns.
        until(() -> detail.findViewById(R.id.bar_right).hasOnClickListeners()
                && detail.findViewById(R.id.news_detail_zan_layout).hasOnClickListeners());
        return detail;
    }

    @Test
    public void topicShowsItsPageAndLikeAndCollectChangeOnTheServerAndInTheFavourites() {
        NewsDetailActivity detail = openTopic("申论归纳概括题如何找要点");
        WebView page = detail.findViewById(R.id.news_detail_wv);
        // The detail screen shows the topic as a web page, whose URL carries the topic id.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("appViewTopic?topicId=2002"));
        // The page is fetched again from the stub server to check that it contains the topic's
        // title and its body.
        assertTrue(TestEnv.fetch(url).contains("申论归纳概括题如何找要点"));
        assertTrue(TestEnv.fetch(url).contains("先找问题的表现，再找原因和影响。"));

        detail.findViewById(R.id.news_detail_zan_layout).performClick();
        // The like count rises from 0 to 1 once the server has answered.
        until(() -> "1".equals(text(detail, R.id.news_detail_zan_num_tv)));
        assertTrue(server.forum.topic(2002).likes.contains(USER));

        detail.findViewById(R.id.news_detail_collect_layout).performClick();
        until(() -> "1".equals(text(detail, R.id.news_detail_collect_num_tv)));
        // Collecting records the user in the topic's favourites on the server.
        assertTrue(server.forum.topic(2002).favourites.contains(USER));

        // the "me" tab's 收藏帖子: the favourites screen keeps what it lists for offline use
        home.findViewById(R.id.ll_center_storedpost).performClick();
        // Opening the favourites screen is what fills the local table read below.
        Launch.open(MyCollectActivity.class, shadowOf(home).getNextStartedActivity());
        // (none kept, null, until the screen has made its table)
        until(() -> MyCollectDao.getMyCollectByPsAndPd(app, 20, 1) != null && MyCollectDao.getMyCollectByPsAndPd(app, 20, 1).size() == 1);
        assertEquals("申论归纳概括题如何找要点", MyCollectDao.getMyCollectByPsAndPd(app, 20, 1).get(0).getTitle());

        // A second tap on collect removes the favourite. The count goes back to 0 and both the
        // server and the local table are emptied.
        detail.findViewById(R.id.news_detail_collect_layout).performClick();
        until(() -> "0".equals(text(detail, R.id.news_detail_collect_num_tv)));
        assertTrue(server.forum.topic(2002).favourites.isEmpty());
        assertTrue(MyCollectDao.getMyCollectByPsAndPd(app, 20, 1).isEmpty());
    }

    @Test
    public void replyWithTextAFaceAPictureAndAVoiceClipAppearsUnderTheTopic() {
        NewsDetailActivity detail = openTopic("申论归纳概括题如何找要点");
        // Opens the reply box before text is appended.
        detail.findViewById(R.id.news_detail_reply_op_layout).performClick();
        EditText reply = detail.findViewById(R.id.response_et);
        reply.append("谢谢分享");

        detail.findViewById(R.id.news_detail_face_itv).performClick();
        // The face grid loads after the tap and is empty until its children are laid out.
        until(() -> detail.findViewById(R.id.face_frag_gv) != null
                && ((GridView) detail.findViewById(R.id.face_frag_gv)).getChildCount() > 0);
        GridView faces = detail.findViewById(R.id.face_frag_gv);
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        // The box shows the face as emoji_001 with no brackets.
        assertEquals("谢谢分享emoji_001", reply.getText().toString());

        // A picture from the gallery: the sheet's second choice, then the picked file comes back.
        detail.findViewById(R.id.news_detail_add_pic_acc_layout).performClick();
        detail.findViewById(R.id.news_detail_sel_pic_iv).performClick();
        Forum.pickFromGallery(detail);

        detail.findViewById(R.id.news_detail_add_pic_acc_layout).performClick();
        detail.findViewById(R.id.news_detail_sel_luyin_iv).performClick();
        // Opens the voice choice from the same sheet and records a clip through
        // RecordingMediaRecorder.
        Forum.recordVoice(detail);

        detail.findViewById(R.id.bt_send).performClick();
        // Waits for all three at once: two replies on the server, the new one carrying audio, and
        // the reply box emptied.
        until(() -> {
            List<ForumModule.Post> replies = server.forum.replies(2002);
            // and the screen has taken the answer: the box is emptied
            return replies.size() == 2 && replies.get(1).audio != null && reply.length() == 0;
        });
        // under the teacher's reply
        ForumModule.Post posted = server.forum.replies(2002).get(1);
        assertEquals(USER, posted.userId);
        // What was sent differs from what the box showed: the face is wrapped in brackets,
        // emoji_001 becoming [emoji_001].
        assertEquals("谢谢分享[emoji_001]", posted.message);
        assertEquals(1, posted.images.size());
        assertTrue(posted.audioSecond >= 1);
        // The stored audio file must hold exactly the bytes the recorder produced.
        assertArrayEquals(RecordingMediaRecorder.SOUND, server.forum.file(posted.audio));
        // The page is fetched again, so the reply's text and its picture reference must be served
        // in the topic's page.
        String page = TestEnv.fetch(shadowOf((WebView) detail.findViewById(R.id.news_detail_wv)).getLastLoadedUrl());
        assertTrue(page.contains("谢谢分享[emoji_001]"));
        assertTrue(page.contains(posted.images.get(0)));
    }
}
