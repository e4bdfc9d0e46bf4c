/*
 * Drives the settings screens of a fully launched app, opening each screen from the Intent that
 * the previous click started. The reminder switch and the time picker are checked through the
 * saved preferences, the shown time and the alarm that Robolectric's shadow records. The log
 * upload is checked through the objects the stub server receives. The chosen difficulty is checked
 * by clearing the cached VersionInfo, so that Cache rebuilds it from what was saved.
 */
package com.example.duia.olqbank;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.bean.VersionInfo;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.user_centre.OlabankPushMessage;
import com.example.duia.olqbank.ui.user_centre.OlqbankChoosediffActivity;
import com.example.duia.olqbank.ui.user_centre.OlqbankSetting;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.zip.ZipInputStream;
import java.io.ByteArrayInputStream;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserSettingsTest {

    private Application app;
    private StubServer server;

    /**
     * Launch.app() resets the statics a new process would lack; then the stub server handle is
     * taken and the network is reported as wifi, so each test starts from the same state.
     */
    @Before
    public void setUp() {
        app = Launch.app();
        server = StubServer.start();
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void settingsArmTheDailyReminderUploadTheLogAndKeepTheDifficulty() throws Exception {
        OlqbankHomeActivity_ home = Launch.me(app);
        home.findViewById(R.id.rl_center_setting).performClick();
        OlqbankSetting settings = Launch.open(OlqbankSetting.class, shadowOf(home).getNextStartedActivity());
        settings.findViewById(R.id.rl_setting_message).performClick();
        OlabankPushMessage push = Launch.open(OlabankPushMessage.class, shadowOf(settings).getNextStartedActivity());
        // The shadow keeps the alarms the reminder schedules, so their trigger time and interval
        // can be read back.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // on by default: switching off hides the time; the time row then first asks to switch it on
        push.findViewById(R.id.iv_pushinfo_switch).performClick();
        // The default passed is true, so this passes only if false was actually stored; the check
        // after the confirm uses false as its default for the same reason.
        assertFalse(SharePreUtil.getBooleanData(app, "WARN_EVERYDAY", true));
        assertEquals(android.view.View.GONE, push.findViewById(R.id.ll_pushinfo_time).getVisibility());
        push.findViewById(R.id.ll_pushinfo_time).performClick();
        // Confirms the dialog that the time row opened while the reminder was off, which switches
        // the reminder back on.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_posivite).performClick();
        assertTrue(SharePreUtil.getBooleanData(app, "WARN_EVERYDAY", false));

        // the picker it opened: 7:05 is kept and the daily alarm armed for it
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = (TimePicker) picker.findViewById(R.id.time_picker);
        time.setCurrentHour(7);
        time.setCurrentMinute(5);
        picker.findViewById(R.id.time_picker_btn).performClick();
        // The hour is stored unpadded and the minute padded to two digits: 7 and 5 give 7:05.
        assertEquals("7:05", SharePreUtil.getStringData(app, "WARN_TIME", ""));
        assertEquals("7:05", ((TextView) push.findViewById(R.id.tv_pushinfo_time_time)).getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger time is read back in the default time zone; its hour and minute must match
        // the picker, and the interval must be one day, so the alarm repeats daily.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // "submit log": the zipped log goes to the log bucket
        settings.findViewById(R.id.rl_setting_log).performClick();
        // The upload runs asynchronously; until polls until the stub server holds one object.
        until(() -> server.files.objects().size() == 1);
        String key = server.files.objects().keySet().iterator().next();
        // The key must sit in the bucket's folder, start with twelve digits and an underscore, and
        // end in .zip; the key itself is the failure message.
        assertTrue(key, key.matches("duia-android/\\d{12}_.+\\.zip"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.files.object(key)));
        assertEquals("log.txt", zip.getNextEntry().getName());
        // a second submission is kept beside the first
        settings.findViewById(R.id.rl_setting_log).performClick();
        until(() -> server.files.objects().size() == 2);

        // the difficulty chosen is the one the next start reads (the "me" tab hides its difficulty
        // row on every start, but the row's listener still opens the screen)
        home.findViewById(R.id.rl_centre_topic_difficulty).performClick();
        // Tapping the row with id rl_choose_df is what saves difficulty code 3, which is read back
        // below.
        Launch.open(OlqbankChoosediffActivity.class, shadowOf(home).getNextStartedActivity()).findViewById(R.id.rl_choose_df).performClick();
        // a new process reads the version again from what was kept
        ReflectionHelpers.setStaticField(VersionInfo.class, "versionInfo", null);
        assertEquals(3, Cache.getVersion().getDifficultyCode());
        assertEquals("登峰级", Cache.getVersion().getDifficultyName());
    }
}
