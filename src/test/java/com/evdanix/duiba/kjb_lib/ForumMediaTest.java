/*
 * Robolectric tests of media in the forum. Pictures of a topic are shown one per page with a dot
 * indicator, starting from the one requested. A picture picked while writing a topic opens in the
 * local viewer and closes on a tap. A link tapped inside a topic's WebView opens in the web
 * screen. Pictures are real JPEG bytes stored on the stub server, so the viewers load decodable
 * images.
 */
package com.evdanix.duiba.kjb_lib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evdanix.duiba.kjb_lib.activity.NewsDetailActivity;
import com.evdanix.duiba.kjb_lib.activity.SendTopicActivity;
import com.evdanix.duiba.kjb_lib.activity.ShowImageArrayActivity;
import com.evdanix.duiba.kjb_lib.activity.ShowLocalPicListActivity;
import com.evdanix.duiba.kjb_lib.activity.WebViewActivity;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumMediaTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Forum.start();
    }

    /**
     * A 30x20 bitmap compressed at quality 90 yields valid JPEG bytes, which are small enough to
     * keep the stored files light.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void aTopicsPicturesShowOnePerPageFromTheOneTapped() {
        // Each store call returns the reference the viewer is given for that stored picture.
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(server.forum.store(jpeg(), ".jpg"), server.forum.store(jpeg(), ".jpg")));
        // Index 1 asks the viewer to open on the second of the two pictures.
        IntentUtil.jumpShowImageArrayActivity(Forum.host(), pictures, 1);
        ShowImageArrayActivity viewer = Forum.next(ShowImageArrayActivity.class);
        ViewPager pages = viewer.findViewById(R.id.ioc_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // One RadioButton per picture serves as the page dot, and the checked dot follows the
        // current page.
        RadioGroup dots = viewer.findViewById(R.id.viewGroup);
        assertEquals(2, dots.getChildCount());
        assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());

        // Changing the page in code still moves the checked dot, from index 1 back to 0.
        pages.setCurrentItem(0);
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
    }

    @Test
    public void aPickedPictureShowsInTheLocalViewerAndATapClosesIt() {
        // The send screen is built directly with category 101, without going through the forum
        // home.
        SendTopicActivity send = Robolectric.buildActivity(SendTopicActivity.class,
                new Intent().putExtra("category", 101)).setup().get();
        send.findViewById(R.id.send_topic_photo_layout).performClick();
        // Opens the photo choice first, then delivers one picked picture to the screen.
        Forum.pickFromGallery(send);
        GridView picked = send.findViewById(R.id.noScrollgridview);
        // Tapping the first thumbnail opens the picked picture in the local viewer.
        picked.performItemClick(picked.getChildAt(0), 0, 0);
        ShowLocalPicListActivity viewer = Forum.next(ShowLocalPicListActivity.class);
        ViewPager pages = viewer.findViewById(R.id.ioc_viewpager);
        assertEquals(1, pages.getAdapter().getCount());
        // Calls the viewer's single-tap handler directly. The viewer is then expected to finish.
        viewer.onOneClick();
        until(viewer::isFinishing);
    }

    @Test
    public void aLinkInATopicOpensInTheWebScreen() {
        // Opens topic 1001 from the host. The remaining arguments are passed as the other callers
        // of this method pass them.
        IntentUtil.jumpNewsDetail(Forum.host(), 1001, false, 0, 0, 0);
        NewsDetailActivity detail = Forum.next(NewsDetailActivity.class);
        WebView page = detail.findViewById(R.id.news_detail_wv);
        // The WebViewClient is installed after the screen sets up its page, so the test waits for
        // it.
        until(() -> shadowOf(page).getWebViewClient() != null);
        String link = "http://www.example.org/guide.html";
        // A true result means the detail screen took the link itself instead of letting its
        // WebView load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        WebViewActivity web = Forum.next(WebViewActivity.class);
        WebView shown = web.findViewById(R.id.kjb_webview);
        // The web screen is expected to load exactly the tapped URL, with nothing rewritten.
        until(() -> link.equals(shadowOf(shown).getLastLoadedUrl()));
    }
}
