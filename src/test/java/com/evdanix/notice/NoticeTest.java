/*
 * Exercises the notice module's list screen, its fragment and its picture dialog with Robolectric
 * and a stub server. setUp stores three notices in the module's database: one the server still
 * pushes, one that has ended and one the server does not know. It also records every notice id the
 * module asks the host to open through a local broadcast. The tests tap rows built by the list's
 * adapter and run the main looper so the broadcast arrives. They compare the opened ids, the
 * latest toast and each stored notice's getIsShow flag, and two tests cover the clear-all dialog
 * and the picture dialog.
 */
package com.evdanix.notice;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdanix.notice.model.JpushMessageEntity;
import com.evdanix.notice.ui.AdNotifyActivity;
import com.evdanix.notice.ui.ImportanceNoticeFragment;
import com.evdanix.notice.utils.BitmapScaler;
import com.evdanix.notice.utils.JpushMessageDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lidroid.xutils.DbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.texts;
import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * BitmapScaler's singleton acts as the notice store in these tests: it gives the broadcast
     * action, looks up stored notices by id and hands out the message DAO.
     */
    private final BitmapScaler notices = BitmapScaler.getInstance();
    private StubServer server;
    /** The notices the app was asked to open (their ids). */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets the stub server; the second test turns it offline to check the path taken
        // without its answer.
        server = StubServer.start();
        // The host app starts Fresco (SoftApplicationLike) and opens a notice on the module's broadcast.
        Fresco.initialize(app);
        // Registered on the application's LocalBroadcastManager under the module's own action, so
        // only the module's open requests land in opened.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                opened.add(intent.getStringExtra("notice_id"));
            }
        }, new IntentFilter(notices.getNoticeAction()));
        // What the device kept of pushed notices: the server still pushes 501; 502 has ended (on
        // the server and here); the server does not know 503.
        long now = System.currentTimeMillis();
        // Creation times order these as 501 newest, then 502, then 503, which is the order the
        // list must show; 502's end time is already past.
        kept(503, "模拟考试安排", now - 3000, now + 3600000);
        kept(501, "考试报名提醒", now - 1000, now + 3600000);
        kept(502, "上月的直播课通知", now - 2000, now - 1000);
    }

    private void kept(long id, String title, long created, long end) throws Exception {
        // Saved through DbUtils under BitmapScaler.DB_NAME, the database the module reads. The id
        // is also passed as the last argument, cut to int.
        DbUtils.create(app, BitmapScaler.DB_NAME).save(new JpushMessageEntity(id, 1, 1, 7, 26, title, "", "",
                "zhibo/ad.png", 1, created, 0, created, end, "", 0, 0, false, (int) id));
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh row, with no view to reuse, so the row's click handling is
        // present even though the list has laid out no children.
        return list.getAdapter().getView(position, null, list);
    }

    /** A tap, and what the app's main thread does upon it (the local broadcast is delivered there). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_msgtitle)).getText().toString();
    }

    private AdNotifyActivity open() {
        // started by name, as the README's -Dactivity does
        return Robolectric.buildActivity(AdNotifyActivity.class, new Intent().setClassName(app, AdNotifyActivity.class.getName()))
                .setup().get();
    }

    @Test
    public void theListShowsTheKeptNoticesNewestFirstAndOpensThoseTheServerStillPushes() {
        AdNotifyActivity screen = open();
        // Waits until the screen has filled its noticeIds field; the test reads rows and taps them
        // only after that.
        until(() -> ReflectionHelpers.getField(screen, "noticeIds") != null);
        ListView list = screen.findViewById(R.id.lv_tab);
        // Newest first: 501 (now minus 1 s), 502 (minus 2 s), 503 (minus 3 s), whatever the end
        // time.
        assertEquals(Arrays.asList("考试报名提醒", "上月的直播课通知", "模拟考试安排"),
                Arrays.asList(title(list, 0), title(list, 1), title(list, 2)));

        tap(row(list, 0));
        // 501 is still pushed by the server, so tapping it broadcasts its id.
        assertEquals(Collections.singletonList("501"), opened);
        tap(row(list, 2));
        // 503 is unknown to the server; with the server's answer in, tapping that row opens
        // nothing more.
        assertEquals(1, opened.size());
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // After the online tap, the stored 501 still reads false from getIsShow.
        assertFalse(notices.findMessage(app, 501L).getIsShow());
    }

    @Test
    public void withoutTheServersAnswerATapMarksTheNoticeReadAndOpensItUnlessItHasEnded() {
        // With the server offline, the fragment has only the stored notices to go by.
        server.setOffline(true);
        // no screen of the tree hosts the fragment: a plain Activity does here
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list is in the view tree for
        // findViewById.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImportanceNoticeFragment()).commitNow();
        ListView list = host.findViewById(R.id.lv_tab);
        assertEquals("模拟考试安排", title(list, 2));

        // Offline, the unknown 503 does open, and its stored flag turns true.
        tap(row(list, 2));
        assertEquals(Collections.singletonList("503"), opened);
        assertTrue(notices.findMessage(app, 503L).getIsShow());
        // 502 has ended: its flag still turns true, but no open is broadcast. 501, never tapped,
        // stays false.
        tap(row(list, 1));
        assertEquals(1, opened.size());
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(notices.findMessage(app, 502L).getIsShow());
        assertFalse(notices.findMessage(app, 501L).getIsShow());
    }

    @Test
    public void theClearDialogEmptiesTheListOnlyWhenConfirmed() {
        AdNotifyActivity screen = open();
        // The title bar's right icon asks before clearing.
        screen.findViewById(R.id.iv_title_right).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否清空所有通知"));
        // tv_action_left dismisses the dialog and keeps all three stored notices.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action_left).performClick();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, notices.getMessageDao(app).loadAll().size());

        screen.findViewById(R.id.iv_title_right).performClick();
        until(() -> ShadowDialog.getLatestDialog().isShowing());
        // tv_action_right deletes every stored notice; the list is then hidden and the progress
        // frame shows a single text.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action_right).performClick();
        until(() -> screen.findViewById(R.id.lv_tab).getVisibility() == View.GONE);
        assertEquals(0, notices.getMessageDao(app).loadAll().size());
        assertEquals(Collections.singletonList("暂无通知"), texts(screen.findViewById(R.id.ProgressframeLayout)));

        // With nothing stored, the same icon gives a toast.
        screen.findViewById(R.id.iv_title_right).performClick();
        assertEquals("没有可清空的通知", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePushDialogShowsTheMessagesPictureAndATapOnItHandsTheMessageOn() {
        JpushMessageEntity message = notices.findMessage(app, 501L);
        List<JpushMessageEntity> tapped = new ArrayList<>();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JpushMessageDialog dialog = JpushMessageDialog.newInstance(true, true, Gravity.CENTER, message,
                Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888)).setListener((v, entity) -> tapped.add(entity));
        dialog.show(host.getSupportFragmentManager(), "message");
        host.getSupportFragmentManager().executePendingTransactions();

        ImageView picture = dialog.getDialog().findViewById(R.id.dv_message);
        // The shown bitmap is a scaled copy: at 250 wide, 900 × 250 / 600 gives the expected
        // height of 375.
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // 250dp wide, as high as the picture's sides give
        assertEquals(Arrays.asList(250, 375), Arrays.asList(shown.getWidth(), shown.getHeight()));
        // Tapping the picture hands the message to the listener and dismisses the dialog, and the
        // shown bitmap ends up recycled.
        picture.performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals(Collections.singletonList(message), tapped);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("message"));
        assertTrue(shown.isRecycled());

        JpushMessageDialog closed = JpushMessageDialog.newInstance(true, true, Gravity.CENTER, message,
                Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888)).setListener((v, entity) -> tapped.add(entity));
        closed.show(host.getSupportFragmentManager(), "closed");
        host.getSupportFragmentManager().executePendingTransactions();
        // The close icon dismisses the dialog without calling the listener, so tapped keeps its
        // single entry.
        closed.getDialog().findViewById(R.id.iv_close).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("closed"));
        assertEquals(1, tapped.size());
    }
}
