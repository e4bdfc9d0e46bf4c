/*
 * Checks the NPS survey's scheduling. NpsConfig.creat counts app opens in the row stored by DBNps
 * and arms a one-shot alarm once the configured count is reached. The alarm's receiver either
 * marks the survey for a direct open or posts an NpsAdvertisement on EventBus, depending on
 * whether pause or resume was called last. With the host's home screen faked as the top task,
 * openNps starts the survey screen.
 */
package com.evdanix.nps_sdk;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.evdanix.nps_sdk.Receiver.OneShotAlarm;
import com.evdanix.nps_sdk.activity.NpsMainActivity;
import com.evdanix.nps_sdk.bean.NpsAdvertisement;
import com.evdanix.nps_sdk.bean.NpsBean;
import com.evdanix.nps_sdk.db.DBNps;
import com.evdanix.nps_sdk.util.NpsConfig;
import com.elvishew.xlog.XLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NpsConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NpsConfig nps = NpsConfig.getInstence();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Subscribes as the home screen does. */
    public static class Home {
        final List<NpsAdvertisement> posted = new ArrayList<>();

        /**
         * greenrobot EventBus 2 finds subscribers by the onEvent method name, so this is the
         * method register hooks up.
         */
        public void onEvent(NpsAdvertisement event) {
            posted.add(event);
        }
    }

    @Before
    public void setUp() {
        // The host app initialises XLog at start (SoftApplicationLike.onCreate).
        XLog.init(2);
    }

    private NpsBean stored() throws Exception {
        return DBNps.getDB(app).findFirst(NpsBean.class);
    }

    @Test
    public void opensAreCountedAndTheAlarmIsArmedAtTheConfiguredNumber() throws Exception {
        nps.creat(app, 26, NpsConfig.test, 7, 3, 60000);
        nps.creat(app, 26, NpsConfig.test, 7, 3, 60000);
        // Two opens with a threshold of 3 arm nothing yet.
        assertNull(alarms.getNextScheduledAlarm());

        nps.creat(app, 26, NpsConfig.test, 7, 3, 60000);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The third open arms the alarm 120000 ms after now. The exact match holds because
        // Robolectric's clock does not move between the call and the check.
        assertEquals(SystemClock.elapsedRealtime() + 120000, alarm.triggerAtTime);
        assertEquals(OneShotAlarm.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(3, stored().getOpenTimes());

        // A different user id resets the stored count to 1 and replaces the stored user.
        nps.creat(app, 26, NpsConfig.test, 8, 3, 60000);
        assertEquals(1, stored().getOpenTimes());
        assertEquals(8, stored().getUserId());
    }

    @Test
    public void theAlarmAsksForTheSurveyWhileTheAppIsInFront() throws Exception {
        Home home = new Home();
        nps.creat(app, 26, NpsConfig.test, 7, 1, 60000);
        // While paused, the alarm only stores npsOpenDirect as the row's state; nothing is posted.
        nps.pause(app);
        new OneShotAlarm().onReceive(app, new Intent());
        assertEquals(NpsConfig.npsOpenDirect, stored().getVersionSymbol());

        EventBus.getDefault().register(home);
        try {
            // After resume, the alarm posts one event. Unregistering in finally keeps this
            // subscriber off the shared default bus for other tests.
            nps.resume(app);
            new OneShotAlarm().onReceive(app, new Intent());
        } finally {
            EventBus.getDefault().unregister(home);
        }
        assertEquals(1, home.posted.size());

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.example.duia.olqbank.ui.OlqbankHomeActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // With the home screen as the top task, openNps starts NpsMainActivity.
        nps.openNps(app, 0);
        assertEquals(NpsMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
