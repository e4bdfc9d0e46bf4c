/*
 * Sends broadcasts into the Robolectric application and checks which screen, notification or
 * dialog each produces: JPush opened and received actions carrying a JSON extra, the forum's login
 * request, the daily WARN_EVERYDAY reminder and the local booked-lesson push. Receivers run on the
 * main looper, so each broadcast is followed by idling it before the started intent or posted
 * notification is read; started() bundles those two steps. Whether a pushed lesson is live is
 * judged from its startTime and endTime, so the lesson JSON picks times that are either never or
 * always live, whatever the hour the tests run. assertTheRoom ties the lesson JSON's fields to the
 * live room's extras.
 */
package com.example.duia.offlineqbank.welcome;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.activity.ReplyMyActivity;
import com.evdanix.living_sdk.living.LivingSDKActivity;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.utlis.Constants;
import com.example.duia.offlineqbank.R;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.ui.GoLivingWindowActivity;
import com.example.duia.olqbank.ui.GoLivingWindowActivity_;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The broadcasts the manifest's receivers hear: a push opened, the forum's requests, the daily reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushAndReminderTest {

    private Application app;

    @Before
    public void setUp() {
        app = Launch.app();
    }

    private Intent started() {
        // Broadcast delivery is queued on the main looper, so without idling the receiver would
        // not yet have started anything.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the app-level queue, where activities started from a receiver's context land; it
        // gives null when none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushedLessonTheForumAndTheDailyReminderReachTheirScreens() {
        // a pushed lesson that is not live now, opened: the home's live tab
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"room\":\"room-7\",\"startTime\":\"00:00\",\"endTime\":\"00:00\",\"courseId\":7}"));
        Intent home = started();
        // The push may start other screens first; intents are skipped until home's, and the loop
        // stops at null once the queue runs dry.
        while (home != null && !OlqbankHomeActivity_.class.getName().equals(home.getComponent().getClassName())) {
            home = shadowOf(app).getNextStartedActivity();
        }
        // The tab is passed as the radio button's view id, here the live tab's.
        assertEquals(R.id.rb_zhibo, home.getIntExtra("current_tab", 0));

        // the forum asks for a login
        app.sendBroadcast(new Intent(app.getPackageName() + ".kjb.login").setPackage(app.getPackageName()));
        // The request's action is the package name plus .kjb.login, scoped to this package.
        assertEquals(OlqbankLoginActivity_.class.getName(), started().getComponent().getClassName());

        // the daily reminder within ten minutes of its time posts its notification, unless switched off
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Worked example: at 9:58 the stored time is 10:03, five minutes ahead and so inside the
        // ten-minute window; H:mm writes the hour without a leading zero.
        SharePreUtil.saveStringData(app, "WARN_TIME", new SimpleDateFormat("H:mm").format(new Date(System.currentTimeMillis() + 5 * 60000)));
        SharePreUtil.saveBooleanData(app, "WARN_EVERYDAY", false);
        app.sendBroadcast(new Intent("WARN_EVERYDAY").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Switched off, the reminder posts nothing even though its time is near.
        assertEquals(0, shadowOf(notifications).size());
        SharePreUtil.saveBooleanData(app, "WARN_EVERYDAY", true);
        app.sendBroadcast(new Intent("WARN_EVERYDAY").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The count goes from 0 to 1, so this second broadcast alone posted the notification.
        assertEquals(1, shadowOf(notifications).size());
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.warn_everyday), shadowOf(reminder).getContentText().toString());
    }

    @Test
    public void aPushedReplyToMeOpensTheForumsRepliesToMe() {
        // a reply to the user's post (page flag 2), opened
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"pageFlag\":2}"));
        Intent replies = started();
        assertNotNull(replies);
        assertEquals(ReplyMyActivity.class.getName(), replies.getComponent().getClassName());
    }

    @Test
    public void aPushedLessonLiveNowShowsItsReminderInFrontAndOpensTheRoom() {
        // a lesson live all day (to 24:00), so it is live whenever the test runs
        String lesson = "{\"room\":\"room-88\",\"startTime\":\"00:00\",\"endTime\":\"24:00\",\"courseId\":88,"
                + "\"teacherId\":5,\"className\":\"申论大作文\"}";
        // the app is in front: its task is the most recent one
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        // A recent task whose base intent is the launcher intent is what marks the app as in front
        // here.
        task.baseIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Collections.singletonList(task));

        // the lesson's notification arrives: the reminder pops up, and "go to study" opens the room
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, lesson));
        Intent popUp = started();
        assertEquals(GoLivingWindowActivity_.class.getName(), popUp.getComponent().getClassName());
        GoLivingWindowActivity window = Robolectric.buildActivity(GoLivingWindowActivity_.class, popUp).setup().get();
        assertEquals("课程提醒", ((TextView) window.findViewById(R.id.living_title)).getText().toString());
        // The reminder names the lesson's className inside 【】 brackets.
        assertTrue(((TextView) window.findViewById(R.id.title)).getText().toString().contains("【申论大作文】"));
        window.findViewById(R.id.gotostudy).performClick();
        assertTheRoom(shadowOf(window).getNextStartedActivity());
        // The reminder closes once it has sent the user to the room.
        assertTrue(window.isFinishing());

        // the notification opened while the lesson is live: straight into the room
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, lesson));
        // OPENED while the lesson is live skips the reminder and yields the room intent directly.
        assertTheRoom(started());
    }

    @Test
    public void aBookedLessonsReminderWhileTheHomeIsOpenShowsItsDialog() {
        Launch.home(app);
        VedioList lesson = new VedioList();
        // The title is written straight into the field by reflection; the dialog text below must
        // quote it.
        ReflectionHelpers.setField(lesson, "title", "申论大作文");
        // Marks the lesson as booked, which the dialog's 预约提醒 title reflects.
        lesson.setIsyuyue(true);
        // The action is the package name plus the library's local push constant, and the lesson
        // rides in the info extra.
        app.sendBroadcast(new Intent(app.getPackageName() + Constants.LOCALPUSHSTATICRECEIVER).putExtra("info", lesson));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is shown over the open home and found as the latest dialog Robolectric
        // tracked.
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertEquals("预约提醒", ((TextView) reminder.findViewById(R.id.living_title)).getText().toString());
        assertEquals("学习时间到了，您预约的【申论大作文】，正在直播中", ((TextView) reminder.findViewById(R.id.title)).getText().toString());
    }

    private static void assertTheRoom(Intent room) {
        // Maps the lesson JSON onto the room's extras: room-88 to URL_ADDRESS, courseId 88 to
        // CLASS_ID, teacherId 5 to TEACHER_ID and className to TITLE.
        assertEquals(LivingSDKActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room-88", room.getStringExtra("URL_ADDRESS"));
        assertEquals(88, room.getIntExtra("CLASS_ID", 0));
        assertEquals(5, room.getIntExtra("TEACHER_ID", 0));
        // the room's title, which its share names
        assertEquals("申论大作文", room.getStringExtra("TITLE"));
    }
}
