/*
 * Sends the broadcasts and starts the service that the app's receivers and reminder react to, and
 * checks where each one ends up. The NPS broadcasts lead to the share panel and the feedback
 * screen, the live room's consult broadcast to the half-screen chat, and the reminder service to a
 * daily alarm. setUp gives each test a fresh application. nextStarted idles the main looper first
 * and then takes the next activity the application started.
 */
package com.example.duia.olqbank.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.evdanix.living_sdk.living.LivingUtils;
import com.evdanix.nps_sdk.util.NpsConfig;
import com.evdanix.xn.XNActivity;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.service.BsService;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReceiversTest {

    private Application app;

    @Before
    public void setUp() {
        app = Launch.app();
    }

    private Intent nextStarted() {
        // Work posted to the main looper, such as a broadcast's delivery, has not run until the
        // looper idles; the started activity would not be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theNpsSurveysShareAndFeedbackBroadcastsReachTheirScreens() {
        NpsConfig.getInstence().sendShareOrFankui(app, NpsConfig.NPS_SHARE);
        // Idling shows the share panel, so getLatestDialog returns it rather than null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        // The panel's content root holds a LinearLayout of share entries; its first entry is the
        // one clicked.
        LinearLayout entries = (LinearLayout) ((android.view.ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) entries.getChildAt(0)).performClick();
        // no online share link: the app's store page
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.duia.offlineqbank",
                ShareSDK.getPlatform("Wechat").getLastShare().getUrl());

        // The feedback broadcast leads straight to FeedbackActivity, with no panel in between.
        NpsConfig.getInstence().sendShareOrFankui(app, NpsConfig.NPS_FEEDBACK);
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theLiveRoomsConsultBroadcastOpensTheHalfScreenChat() {
        // A device has an id, the test device none until set: the chat SDK logs in with it as
        // the app's start does.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        com.evdanix.xn.XiaoNengUtil.initXiaoNengSDK(app, "");
        // The action is the package name plus ".living.receiver". The 480 passed here is the value
        // later found stored as the chat's top margin.
        LivingUtils.xiaonengSendBroadcast(app, app.getPackageName() + ".living.receiver", "", 563, 480, "http://tu.example/bg.png");

        Intent chat = nextStarted();
        assertEquals(XNActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("报班咨询", chat.getStringExtra("groupName"));
        // The receiver writes 480 into the "xnsetting" preferences under "margintop"; the -1
        // default would be returned if nothing had been written.
        assertEquals(480, app.getSharedPreferences("xnsetting", 0).getInt("margintop", -1));
    }

    @Test
    public void theReminderServiceSetsTheDailyAlarmAtTheChosenTime() {
        // The time is stored as an "H:mm" string before the service starts, so the alarm is built
        // from 7:30.
        SharePreUtil.saveStringData(app, "WARN_TIME", "7:30");
        // create then startCommand, with flags 0 and start id 1, runs onCreate and then
        // onStartCommand in the order Android uses.
        Robolectric.buildService(BsService.class).create().startCommand(0, 1);

        // Only the next scheduled alarm is read, so the service's daily alarm must be the next one
        // due.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The trigger must lie in the future, so when 7:30 has already passed today the alarm
        // falls on the next day, still at 7:30.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The alarm repeats at AlarmManager.INTERVAL_DAY.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent wraps an intent with the action WARN_EVERYDAY.
        assertEquals("WARN_EVERYDAY", shadowOf(alarm.operation).getSavedIntent().getAction());
    }
}
