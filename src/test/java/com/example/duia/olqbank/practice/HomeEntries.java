package com.example.duia.olqbank.practice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankChapterActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.StudyEffectAtlasActivity_;
import com.example.duia.olqbank.ui.ability_test.OlqbankAbilityTestActivity_;
import com.example.duia.olqbank.ui.fragment.OlqbankHomeFragment;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.olqbankbase.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's practice entries (OlqbankHomeFragment): each taps its entry on the home of a
 * later start (Launch.home) and starts the screen the tap sent, as Android would. Tests start the
 * process with Launch.app() first.
 */
public final class HomeEntries {

    private HomeEntries() {
    }

    /** olqbank_home_zhangjie_rl (章节练习). */
    static OlqbankChapterActivity chapterPractice(OlqbankHomeActivity_ home) {
        return practice(home, R.id.olqbank_home_zhangjie_rl);
    }

    /** olqbank_home_zhenti_rl (真题演练). */
    static OlqbankChapterActivity realPapers(OlqbankHomeActivity_ home) {
        return practice(home, R.id.olqbank_home_zhenti_rl);
    }

    /** olqbank_home_kaodian_rl for a subject other than 行测 (考点练习). */
    static OlqbankChapterActivity examPoints(OlqbankHomeActivity_ home) {
        return practice(home, R.id.olqbank_home_kaodian_rl);
    }

    /** olqbank_home_kaodian_rl for 行测 (专项练习). */
    static OlqbankChapterActivity specials(OlqbankHomeActivity_ home) {
        return practice(home, R.id.olqbank_home_kaodian_rl);
    }

    /**
     * olqbank_home_task_title_tv: the day's task, named by its key (task_&lt;special|chapter|topic&gt;_&lt;number
     * of questions&gt;), which the home keeps for the subject until it is done (saveTaskKey); the
     * home of a later start with that key shows it.
     */
    static OlqbankAnswerActivity dailyTask(String taskKey) {
        Application app = RuntimeEnvironment.getApplication();
        SharePreUtil.saveStringData(app, Cache.getVersion().getSubjectCode() + OlqbankHomeFragment.TASK_SAVE_KEY, taskKey);
        return task(Launch.home(app), OlqbankAnswerActivity.class);
    }

    /** The ability test: the day's task of 行测 before any task is done (task_bilitytest). */
    static OlqbankAbilityTestActivity_ abilityTest(OlqbankHomeActivity_ home) {
        return task(home, OlqbankAbilityTestActivity_.class);
    }

    /** olqbank_home_go_atlas_ll (查看图集). */
    static StudyEffectAtlasActivity_ studyEffect(OlqbankHomeActivity_ home) {
        home.findViewById(R.id.olqbank_home_go_atlas_ll).performClick();
        return next(home, StudyEffectAtlasActivity_.class);
    }

    /** The side menu's subject choice: the group's (sku's) subject in the given row. */
    static void subject(OlqbankHomeActivity_ home, int group, int child) {
        home.findViewById(R.id.iv_menu).performClick();
        ExpandableListView subjects = home.findViewById(R.id.lv_olqbank_subject);
        subjects.performItemClick(subjects.getExpandableListAdapter().getChildView(group, child, true, null, subjects),
                subjects.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** The task button opens the task's title, a tap on it starts the task. */
    private static <T extends Activity> T task(OlqbankHomeActivity_ home, Class<T> type) {
        home.findViewById(R.id.olqbank_home_task_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        home.findViewById(R.id.olqbank_home_task_title_tv).performClick();
        return next(home, type);
    }

    private static OlqbankChapterActivity practice(OlqbankHomeActivity_ home, int entry) {
        home.findViewById(entry).performClick();
        Launch.onTop(OlqbankChapterActivity.class);
        return next(home, OlqbankChapterActivity.class);
    }

    private static final Map<Activity, ActivityController<?>> shown = new HashMap<>();

    /** Starts the screen as Android shows it: created, resumed, and its window in focus. */
    public static <T extends Activity> T show(ActivityController<T> controller) {
        T activity = controller.setup().windowFocusChanged(true).get();
        shown.keySet().removeIf(shownBefore -> shownBefore.getApplication() != activity.getApplication());
        shown.put(activity, controller);
        return activity;
    }

    /** As Android does when another screen comes over it: paused and stopped; destroyed if finishing. */
    public static void leave(Activity activity) {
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
    public static <T extends Activity> T back(T activity) {
        ActivityController<?> controller = shown.get(activity);
        controller.restart().start().resume().windowFocusChanged(true);
        return activity;
    }

    /** The screen the activity started last, started as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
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
