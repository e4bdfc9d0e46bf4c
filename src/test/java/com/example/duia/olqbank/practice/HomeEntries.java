package com.example.duia.olqbank.practice;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.app.Application;
import android.content.Intent;

import com.evdanix.nps_sdk.util.NpsConfig;
import com.example.duia.olqbank.api.Cache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.example.duia.olqbank.bean.VersionInfo;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.StudyEffectAtlasActivity_;
import com.example.duia.olqbank.ui.ability_test.OlqbankAbilityTestActivity_;
import com.example.welcome_banner.ShareUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's practice entries (OlqbankHomeFragment, OlqbankHomePageFragment): each starts its
 * screen with the Intent that the entry's code sends. Until the home is in the build the tests
 * start them here; they can switch to tapping the home's entries.
 */
final class HomeEntries {

    private HomeEntries() {
    }

    /** A new process of the app with the question banks copied, as the welcome screen does. */
    static Application start() {
        ReflectionHelpers.setStaticField(Cache.class, "context", null);
        ReflectionHelpers.setStaticField(Cache.class, "user", null);
        ReflectionHelpers.setStaticField(VersionInfo.class, "versionInfo", null);
        ReflectionHelpers.setStaticField(Read_TikuDB.class, "db", null);
        ReflectionHelpers.setStaticField(ShareUtil.class, "welcomeBannerSP", null);
        shown.clear();
        Application app = RuntimeEnvironment.getApplication();
        // The host app hands Cache its context and starts Fresco at start (SoftApplicationLike).
        Cache.setContext(app);
        Fresco.initialize(app);
        // ... and the NPS survey with its defaults (3 opens, 60 s of use).
        NpsConfig.getInstence().creat(app, 26, 0, Cache.getUserid(), 3, 60 * 1000);
        Read_TikuDB.copyExtDB(app);
        return app;
    }

    /** olqbank_home_zhangjie_rl (章节练习). */
    static OlqbankChapterActivity chapterPractice() {
        return practice("章节练习");
    }

    /** olqbank_home_zhenti_rl (真题演练). */
    static OlqbankChapterActivity realPapers() {
        return practice("真题演练");
    }

    /** olqbank_home_kaodian_rl for a subject other than 行测 (考点练习). */
    static OlqbankChapterActivity examPoints() {
        return practice("考点练习");
    }

    /** olqbank_home_kaodian_rl for 行测 (专项练习). */
    static OlqbankChapterActivity specials() {
        return practice("专项练习");
    }

    /**
     * olqbank_home_task_title_tv: the day's task, named by its key (task_&lt;special|chapter|topic&gt;_&lt;number
     * of questions&gt;, which the home takes from Constants.getTaskKey).
     */
    static OlqbankAnswerActivity dailyTask(String taskKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OlqbankAnswerActivity.class).putExtra("title_type", taskKey);
        return show(Robolectric.buildActivity(OlqbankAnswerActivity.class, intent));
    }

    /** The home page's ability test entry, qbank_rl_daily_practice (OlqbankHomePageFragment). */
    static OlqbankAbilityTestActivity_ abilityTest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OlqbankAbilityTestActivity_.class);
        return show(Robolectric.buildActivity(OlqbankAbilityTestActivity_.class, intent));
    }

    /** olqbank_home_go_atlas_ll (查看图集). */
    static StudyEffectAtlasActivity_ studyEffect() {
        return show(Robolectric.buildActivity(StudyEffectAtlasActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), StudyEffectAtlasActivity_.class)));
    }

    private static OlqbankChapterActivity practice(String type) {
        // The app's task as Android reports it, the practice screen on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), OlqbankChapterActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OlqbankChapterActivity.class).putExtra("type", type);
        return show(Robolectric.buildActivity(OlqbankChapterActivity.class, intent));
    }

    private static final Map<Activity, ActivityController<?>> shown = new HashMap<>();

    /** Starts the screen as Android shows it: created, resumed, and its window in focus. */
    static <T extends Activity> T show(ActivityController<T> controller) {
        T activity = controller.setup().windowFocusChanged(true).get();
        shown.put(activity, controller);
        return activity;
    }

    /** As Android does when another screen comes over it: paused and stopped; destroyed if finishing. */
    static void leave(Activity activity) {
        ActivityController<?> controller = shown.get(activity);
        if (controller == null || activity.isDestroyed()) {
            return;
        }
        if (!activity.isChangingConfigurations()) {
            controller.pause().stop();
        }
        if (activity.isFinishing()) {
            controller.destroy();
            shown.remove(activity);
        }
    }

    /** Back to a screen under the one that closed: it comes to the front again. */
    static <T extends Activity> T back(T activity) {
        ActivityController<?> controller = shown.get(activity);
        controller.restart().start().resume().windowFocusChanged(true);
        return activity;
    }

    /** The screen the activity started last, started as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        leave(from);
        Class<? extends Activity> target;
        try {
            target = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return type.cast(show(Robolectric.buildActivity(target, intent)));
    }
}
