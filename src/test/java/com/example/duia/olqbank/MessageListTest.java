/*
 * Tests the important-notice list reached from the home's "me" tab. Two messages are saved through
 * MessageCacheDao as if pushed, one for sku 0 and one for sku 664, and then a later start fetches
 * the server's newest message for the current sku. The list should show the sku-0 row and the
 * fetched one, but not the sku-664 row. Tapping a row opens a web page whose served HTML is
 * fetched through TestEnv. Clearing through the confirm popup empties the list but leaves the
 * other sku's row in the database.
 */
package com.example.duia.olqbank;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.duia.olqbank.bean.MessageCache;
import com.example.duia.olqbank.db.MessageCacheDao;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.OlqbankMessageListActivity;
import com.example.duia.olqbank.ui.OlqbankWebMessageShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageListTest {

    /** What the push receiver (PushBroadcast) keeps of a pushed message with a page. */
    private static void pushed(Application app, int id, int sku, String title, long time) {
        // The message is written straight into the local message cache, which the list later
        // shows, so no broadcast has to be delivered.
        new MessageCacheDao(app).saveMessageCache(new MessageCache(id, sku, title, time, "http://tu.example/m" + id + ".png"));
    }

    private static String title(ListView list, int position) {
        // Each row is rendered from the adapter with no view to reuse, so the title reflects the
        // adapter's data at that position.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_msgtitle)).getText().toString();
    }

    @Test
    public void theListShowsTheSkusFetchedAndPushedMessagesATapOpensThePageWithItsTextAndClearingHidesThem() {
        Application app = Launch.app();
        pushed(app, 42, 0, "考试大纲", 1700000500000L);
        pushed(app, 43, 664, "另一科目的通知", 1700000900000L);

        // the home of a later start keeps the sku's newest message from the server (902, sku 563)
        OlqbankHomeActivity_ home = Launch.me(app);
        // The home's fetch finishes in the background, so the test polls until message 902 is
        // stored before opening the list.
        TestEnv.until(() -> new MessageCacheDao(app).isExistMessageCache(902));
        // the "me" tab's 重要通知 row
        home.findViewById(R.id.rl_centre_message).performClick();
        OlqbankMessageListActivity messages = Launch.open(OlqbankMessageListActivity.class, shadowOf(home).getNextStartedActivity());
        ListView list = (ListView) messages.findViewById(R.id.olqbank_lv_message);
        // Two rows, not three: the sku-664 message is left out, and the pushed sku-0 row comes
        // before the fetched one.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("考试大纲", title(list, 0));
        assertEquals("国考报名时间公布", title(list, 1));

        // Position and id 1 select the fetched message, and the intent the click starts is then
        // used to create the web page activity.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(OlqbankWebMessageShowActivity.class.getName(), open.getComponent().getClassName());
        OlqbankWebMessageShowActivity page = Launch.open(OlqbankWebMessageShowActivity.class, open);
        String url = shadowOf((WebView) page.findViewById(R.id.msgwebView)).getLastLoadedUrl();
        // The page URL joins the message base URL, view/ and the message id, and adds the sku and
        // from=app as query parameters.
        assertEquals(RetrofitUtilOlqbank.getMessageUrl() + "view/902?sku=563&from=app", url);
        // the page there: the message's title and text
        String shown = TestEnv.fetch(url);
        assertTrue(shown.contains("<title>国考报名时间公布</title>"));
        assertTrue(shown.contains("国考网上报名10月15日开始，24日截止；报名后请于11月1日前确认缴费。"));

        // The right bar button opens a confirmation popup; its confirm button clears the list and
        // shows the empty-state image.
        messages.findViewById(R.id.tv_right_bar).performClick();
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.pop_confirm_tv).performClick();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_no_adnotify).getVisibility());

        // Opening the list again with nothing left for this sku gives the 没有重要通知 toast, while the
        // sku-664 row is still kept.
        home.findViewById(R.id.rl_centre_message).performClick();
        Launch.open(OlqbankMessageListActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("没有重要通知", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new MessageCacheDao(app).getMessageCache(664).size());
    }
}
