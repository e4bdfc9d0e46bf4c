package com.evdanix.duiba.kjb_lib;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.activity.MyCollectActivity;
import com.evdanix.duiba.kjb_lib.activity.NewsDetailActivity;
import com.evdanix.duiba.kjb_lib.db.MyCollectDao;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.ForumModule;
import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingMediaRecorder.class)
public class ForumTopicTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = Forum.start();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void topicShowsItsPageAndLikeAndCollectChangeOnTheServerAndInTheFavourites() {
        NewsDetailActivity detail = Forum.openTopic(1001, 0);
        WebView page = detail.findViewById(R.id.news_detail_wv);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("appViewTopic?topicId=1001"));
        assertTrue(Forum.fetch(url).contains("资产负债表怎么编"));

        detail.findViewById(R.id.news_detail_zan_layout).performClick();
        until(() -> "1".equals(text(detail, R.id.news_detail_zan_num_tv)));
        assertTrue(server.forum.topic(1001).likes.contains(Forum.USER));

        detail.findViewById(R.id.news_detail_collect_layout).performClick();
        until(() -> "1".equals(text(detail, R.id.news_detail_collect_num_tv)));
        assertTrue(server.forum.topic(1001).favourites.contains(Forum.USER));

        // The favourites screen keeps what it lists for offline use.
        IntentUtil.jumpMyCollectActivity(Forum.host());
        Forum.next(MyCollectActivity.class);
        until(() -> MyCollectDao.getMyCollectByPsAndPd(app, 20, 1).size() == 1);
        assertEquals("资产负债表怎么编", MyCollectDao.getMyCollectByPsAndPd(app, 20, 1).get(0).getTitle());

        detail.findViewById(R.id.news_detail_collect_layout).performClick();
        until(() -> "0".equals(text(detail, R.id.news_detail_collect_num_tv)));
        assertTrue(server.forum.topic(1001).favourites.isEmpty());
        assertTrue(MyCollectDao.getMyCollectByPsAndPd(app, 20, 1).isEmpty());
    }

    @Test
    public void replyWithTextAFaceAPictureAndAVoiceClipAppearsUnderTheTopic() {
        NewsDetailActivity detail = Forum.openTopic(1001, 0);
        detail.findViewById(R.id.news_detail_reply_op_layout).performClick();
        EditText reply = detail.findViewById(R.id.response_et);
        reply.append("谢谢分享");

        detail.findViewById(R.id.news_detail_face_itv).performClick();
        until(() -> detail.findViewById(R.id.face_frag_gv) != null
                && ((GridView) detail.findViewById(R.id.face_frag_gv)).getChildCount() > 0);
        GridView faces = detail.findViewById(R.id.face_frag_gv);
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        assertEquals("谢谢分享emoji_001", reply.getText().toString());

        // A picture from the gallery: the sheet's second choice, then the picked file comes back.
        detail.findViewById(R.id.news_detail_add_pic_acc_layout).performClick();
        detail.findViewById(R.id.news_detail_sel_pic_iv).performClick();
        Forum.pickFromGallery(detail);

        detail.findViewById(R.id.news_detail_add_pic_acc_layout).performClick();
        detail.findViewById(R.id.news_detail_sel_luyin_iv).performClick();
        Forum.recordVoice(detail);

        detail.findViewById(R.id.bt_send).performClick();
        until(() -> {
            List<ForumModule.Post> replies = server.forum.replies(1001);
            return replies.size() == 1 && replies.get(0).audio != null;
        });
        ForumModule.Post posted = server.forum.replies(1001).get(0);
        assertEquals(Forum.USER, posted.userId);
        assertEquals("谢谢分享[emoji_001]", posted.message);
        assertEquals(1, posted.images.size());
        assertTrue(posted.audioSecond >= 1);
        assertArrayEquals(RecordingMediaRecorder.SOUND, server.forum.file(posted.audio));
        String page = Forum.fetch(shadowOf((WebView) detail.findViewById(R.id.news_detail_wv)).getLastLoadedUrl());
        assertTrue(page.contains("谢谢分享[emoji_001]"));
        assertTrue(page.contains(posted.images.get(0)));
    }
}
