/*
 * Robolectric tests for the replay player, RecordPlayActivity. It is opened either by the intent
 * that LivingSDKUtils.jumpLivingHuiFang starts or by a course variant of it that carries class,
 * lesson, course and student ids. Each test starts a stub server on Wi-Fi and runs the host
 * start-up as a non-VIP. open waits until the seek bar has a length, that is until the recording
 * is loaded. Playback is advanced by idling the main looper for a duration, so every shown time
 * and saved position follows the looper's clock. Controllers are closed in tearDown unless a test
 * has closed and removed them first.
 */
package com.evdanix.living_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.living_sdk.living.RecordPlayActivity;
import com.evdanix.living_sdk.living.ShareActivity;
import com.evdanix.living_sdk.living.util.RecordHistoryUtils;
import com.evdanix.living_sdk.living.util.RecordPlayHistoryUtils;
import com.evdanix.living_sdk.living.ui.share.ShareBiz;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.evdanix.zhibo.bean.VedioList;
import com.example.duia.olqbank.utils.LivingSDKUtils;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.view.MyTextViewExDuia;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.LivingModule;
import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.network;
import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordPlayTest {

    /**
     * recordRoomId "vod-20001" is the key under which playback history is read back, and id 9001
     * is the lesson whose share status is saved.
     */
    private static final String LESSON = "{\"id\":9001,\"liveId\":\"10001\",\"recordRoomId\":\"vod-20001\","
            + "\"title\":\"申论大作文突破\",\"skuId\":1,\"skuName\":\"公务员\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start();
        network(ConnectivityManager.TYPE_WIFI);
        LivingHost.start(app, false);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private static VedioList lesson() {
        return new Gson().fromJson(LESSON, VedioList.class);
    }

    /** The intent that LivingSDKUtils.jumpLivingHuiFang starts for the lesson. */
    private Intent jumpIntent() {
        // A throwaway host activity; it is destroyed once the started intent has been captured.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        LivingSDKUtils.jumpLivingHuiFang(host.get(), lesson());
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        host.destroy();
        return intent;
    }

    /** The intent of a course's replay, as the course app's callers send it: with a class id. */
    private Intent courseIntent() {
        // Keeps the component and lesson extras of the jump intent, drops wherefrom and adds the
        // course ids. COURSE_ID 501 and STUDENT_ID 3001 come back in the sign-in record sent to
        // the server.
        Intent intent = jumpIntent();
        intent.removeExtra("wherefrom");
        intent.putExtra("CLASS_ID", 77);
        intent.putExtra("LIVEID", 9001);
        intent.putExtra("COURSE_ID", 501);
        intent.putExtra("STUDENT_ID", 3001);
        return intent;
    }

    private RecordPlayActivity open(Intent intent) {
        ActivityController<RecordPlayActivity> controller = Robolectric.buildActivity(RecordPlayActivity.class, intent).setup();
        controllers.add(controller);
        final RecordPlayActivity activity = controller.get();
        // The seek bar's max is the recording length in milliseconds, 600000 for this lesson, and
        // it stays 0 until the recording has loaded.
        until(() -> seekBar(activity).getMax() > 0);
        return activity;
    }

    private static SeekBar seekBar(Activity activity) {
        return (SeekBar) activity.findViewById(R.id.seekbarpalyviedo);
    }

    private static String shownTime(Activity activity) {
        return ((TextView) activity.findViewById(R.id.nowtime_view)).getText().toString();
    }

    /**
     * Idles the main looper for the given time; the player's clock moves only while this runs.
     */
    private static void play(Duration duration) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(duration);
    }

    private static ListView outline(Activity activity) {
        return (ListView) activity.findViewById(R.id.outline_listview);
    }

    private static ListView chat(Activity activity) {
        // The messages are in the list inside the pull-to-refresh view, not in the wrapper itself.
        return ((PullToRefreshListView) activity.findViewById(R.id.pulllist_vodchat)).getRefreshableView();
    }

    @Test
    public void jumpLivingHuiFangOpensTheLessonWithItsOutline() {
        Intent intent = jumpIntent();
        assertEquals(RecordPlayActivity.class.getName(), intent.getComponent().getClassName());

        RecordPlayActivity activity = open(intent);

        View main = ((android.view.ViewGroup) activity.findViewById(R.id.player_container)).getChildAt(0);
        assertTrue(main instanceof GSDocViewGx);
        assertEquals("开篇：审题立意", ((GSDocViewGx) main).getText().toString());
        android.view.ViewGroup small = (android.view.ViewGroup) activity.findViewById(R.id.gsviewgroup_small);
        assertTrue(small.getChildAt(0) instanceof GSVideoView);
        // 600000 ms is ten minutes, the "10:00" shown after the slash.
        assertEquals(600000, seekBar(activity).getMax());
        ListView outline = outline(activity);
        // Four chapters, read through the adapter; item 1 is the chapter whose start the
        // chapter-tap test seeks to.
        assertEquals(4, outline.getAdapter().getCount());
        assertEquals("分论点的搭建", ((com.evdanix.living_sdk.living.ChapterInfo) outline.getAdapter().getItem(1)).getPageTitle());
    }

    @Test
    public void playPauseSeekSpeedAndChapterTapMoveThePlayer() {
        // shared before, so the replay does not ask for a share first
        new ShareBiz(app).saveShareStatus(9001);
        RecordPlayActivity activity = open(courseIntent());

        play(Duration.ofSeconds(3));
        assertEquals("00:03/10:00", shownTime(activity));

        View playButton = activity.findViewById(R.id.stop_action_view);
        // While paused, five seconds of looper time leave 00:03; after resuming, two seconds give
        // 00:05.
        playButton.performClick();
        play(Duration.ofSeconds(5));
        assertEquals("00:03/10:00", shownTime(activity));
        playButton.performClick();
        play(Duration.ofSeconds(2));
        assertEquals("00:05/10:00", shownTime(activity));

        SeekBar seekBar = seekBar(activity);
        seekBar.setProgress(300000);
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand; the
        // player then seeks to 300000 ms, 05:00, and one second later shows 05:01 on the 论证方法
        // page.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        play(Duration.ofSeconds(1));
        assertEquals("05:01/10:00", shownTime(activity));
        assertEquals("论证方法", ((GSDocViewGx) ((android.view.ViewGroup) activity.findViewById(R.id.player_container)).getChildAt(0)).getText().toString());

        // The asserted times match 1.25x, then 1.5x: 4 s × 1.25 = 5 s takes 05:01 to 05:06, and 2
        // s × 1.5 = 3 s takes 05:06 to 05:09.
        activity.findViewById(R.id.beisu_view).performClick();
        play(Duration.ofSeconds(4));
        assertEquals("05:06/10:00", shownTime(activity));
        activity.findViewById(R.id.beisu_view).performClick();
        play(Duration.ofSeconds(2));
        assertEquals("05:09/10:00", shownTime(activity));

        ListView outline = outline(activity);
        // Tapping chapter 1 seeks to its start, just after two minutes; the tapped chapter then
        // has play state 2 and chapter 0 has 3.
        shadowOf(outline).performItemClick(1);
        play(Duration.ofSeconds(1));
        assertTrue(shownTime(activity).startsWith("02:0"));
        com.evdanix.living_sdk.living.ChapterInfo chapter = (com.evdanix.living_sdk.living.ChapterInfo) outline.getAdapter().getItem(1);
        assertEquals(2, chapter.getPlayState());
        assertEquals(3, ((com.evdanix.living_sdk.living.ChapterInfo) outline.getAdapter().getItem(0)).getPlayState());
    }

    @Test
    public void replayChatFollowsThePositionAndPullingDownLoadsOlder() {
        RecordPlayActivity activity = open(jumpIntent());
        // The outline fragment's list must be loaded before playing, since the chat shown depends
        // on the position.
        until(() -> activity.outLineFragment.listVCM != null && !activity.outLineFragment.listVCM.isEmpty());

        play(Duration.ofSeconds(6));
        until(() -> chat(activity).getAdapter() != null);
        // Six seconds in, one message has come before the position.
        assertEquals(1, chat(activity).getAdapter().getCount());

        shadowOf(outline(activity)).performItemClick(3);
        play(Duration.ofSeconds(1));
        // twelve messages came before 8:01; the last ten show
        assertEquals(10, chat(activity).getAdapter().getCount() - chat(activity).getFooterViewsCount());

        ((PullToRefreshListView) activity.findViewById(R.id.pulllist_vodchat)).pullDown();
        // Pulling down adds the two older messages, so all twelve before 8:01 show.
        assertEquals(12, chat(activity).getAdapter().getCount() - chat(activity).getFooterViewsCount());
    }

    @Test
    public void leavingSavesThePositionAndReopeningResumesThere() throws Exception {
        Intent intent = courseIntent();
        new ShareBiz(app).saveShareStatus(9001);
        RecordPlayActivity first = open(intent);
        // Chapter 2 starts at 300000 ms; two more seconds make 302000, the progress saved on
        // destroy under recordRoomId vod-20001.
        shadowOf(outline(first)).performItemClick(2);
        play(Duration.ofSeconds(2));
        ActivityController<?> controller = controllers.remove(0);
        controller.pause().stop().destroy();
        assertEquals(302000, RecordHistoryUtils.getHistoryRecord(app, "vod-20001").getProgress());

        RecordPlayActivity again = open(courseIntent());
        // The reopened player resumes at or past the saved 302000 ms, on the page that chapter
        // shows.
        until(() -> seekBar(again).getProgress() >= 302000);
        assertEquals("论证方法", ((GSDocViewGx) ((android.view.ViewGroup) again.findViewById(R.id.player_container)).getChildAt(0)).getText().toString());
    }

    @Test
    public void theReplayHistoryKeepsThePositionWhenTheLessonIsOpenedFromAnotherClass() throws Exception {
        new ShareBiz(app).saveShareStatus(9001);
        // The first opening under class 77 creates the history; the second, under class 78, must
        // still keep the saved position, read by recordRoomId and the player's userId.
        open(courseIntent());
        controllers.remove(0).pause().stop().destroy();

        Intent other = courseIntent();
        other.putExtra("CLASS_ID", 78);
        RecordPlayActivity again = open(other);
        shadowOf(outline(again)).performItemClick(2);
        play(Duration.ofSeconds(2));
        controllers.remove(0).pause().stop().destroy();
        assertEquals(302000, RecordPlayHistoryUtils.getData(app, "vod-20001", again.userId).getDuration());
    }

    @Test
    public void aCompletedShareIsSavedAndStartsTheSignInTimer() {
        // No share status is saved, so the player first asks ShareActivity for a result and shows
        // no time until the share is done.
        RecordPlayActivity activity = open(courseIntent());
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("", shownTime(activity));

        ActivityController<ShareActivity> shareController = Robolectric.buildActivity(ShareActivity.class, share).setup();
        controllers.add(shareController);
        ShareActivity dialog = shareController.get();
        // QQ is chosen, then the share button is tapped; the screen finishes with SHARE_OK.
        dialog.findViewById(R.id.living_share_qq).performClick();
        dialog.findViewById(R.id.living_share).performClick();
        until(dialog::isFinishing);
        assertEquals(ShareActivity.SHARE_OK, shadowOf(dialog).getResultCode());

        // After the result is handed back, the lesson counts as shared and playback starts.
        shadowOf(activity).receiveResult(share, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertFalse(new ShareBiz(app).ifShouldShare(0, "9001"));
        play(Duration.ofSeconds(3));
        assertTrue(shownTime(activity).startsWith("00:0"));

        // Five minutes of playback send one sign-in record: takeTime 300000 is those five minutes
        // in milliseconds.
        play(Duration.ofMinutes(5));
        until(() -> server.living.takes().size() == 1);
        LivingModule.Take take = server.living.takes().get(0);
        assertEquals(501, take.courseId);
        assertEquals(3001, take.studentId);
        assertEquals(300000, take.takeTime);
    }

    @Test
    public void theGiftPackUnpacksOnStartAndShowsInTheChat() {
        String pack = LivingHost.unpackGiftPack(app);
        // The unpacked pack holds the flower image and a gift file with 8 Gift elements.
        assertTrue(new File(pack, "expression/xianhua.png").isFile());
        assertEquals(8, LivingUtil.getXmlChildCount(pack + "/living_gift.xml", "Gift"));

        RecordPlayActivity activity = open(jumpIntent());
        until(() -> activity.outLineFragment.listVCM != null && !activity.outLineFragment.listVCM.isEmpty());
        shadowOf(outline(activity)).performItemClick(1);
        // From chapter 1, eleven seconds bring three messages; the third holds a gift token drawn
        // as one ImageSpan.
        play(Duration.ofSeconds(11));
        ListView chat = chat(activity);
        assertEquals(3, chat.getAdapter().getCount());
        View row = chat.getAdapter().getView(2, null, chat);
        CharSequence text = ((MyTextViewExDuia) row.findViewById(R.id.chatcontexttextview)).getText();
        assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void aDownloadedPackOfGiftsAndEmotionsStillGivesTheEightGiftsOnTheNextStart() throws Exception {
        // the room's pack (eight gifts, then emotions), as an earlier start downloaded it
        File pack = new File(app.getFilesDir(), "duiaGiftRes");
        // The folder must exist before the copy, since Files.copy does not create parent folders.
        pack.mkdirs();
        // The zip is read from the test resources and placed as if an earlier start had downloaded
        // it.
        try (InputStream downloaded = getClass().getResourceAsStream("/server/living/expression.zip")) {
            Files.copy(downloaded, new File(pack, "expression.zip").toPath());
        }
        // Unpacking with that zip already in the folder must still leave eight gifts in
        // living_gift.xml.
        LivingHost.unpackGiftPack(app);
        assertEquals(8, LivingUtil.getXmlChildCount(pack + "/living_gift.xml", "Gift"));
    }
}
