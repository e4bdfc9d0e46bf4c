package com.example.duia.offlineqbank.welcome;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.duia.offlineqbank.R;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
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
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushedLessonTheForumAndTheDailyReminderReachTheirScreens() {
        // a pushed lesson that is not live now, opened: the home's live tab
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"room\":\"room-7\",\"startTime\":\"00:00\",\"endTime\":\"00:00\",\"courseId\":7}"));
        Intent home = started();
        while (home != null && !OlqbankHomeActivity_.class.getName().equals(home.getComponent().getClassName())) {
            home = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(R.id.rb_zhibo, home.getIntExtra("current_tab", 0));

        // the forum asks for a login
        app.sendBroadcast(new Intent(app.getPackageName() + ".kjb.login").setPackage(app.getPackageName()));
        assertEquals(OlqbankLoginActivity_.class.getName(), started().getComponent().getClassName());

        // the daily reminder within ten minutes of its time posts its notification, unless switched off
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SharePreUtil.saveStringData(app, "WARN_TIME", new SimpleDateFormat("H:mm").format(new Date(System.currentTimeMillis() + 5 * 60000)));
        SharePreUtil.saveBooleanData(app, "WARN_EVERYDAY", false);
        app.sendBroadcast(new Intent("WARN_EVERYDAY").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        SharePreUtil.saveBooleanData(app, "WARN_EVERYDAY", true);
        app.sendBroadcast(new Intent("WARN_EVERYDAY").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.warn_everyday), shadowOf(reminder).getContentText().toString());
    }
}
