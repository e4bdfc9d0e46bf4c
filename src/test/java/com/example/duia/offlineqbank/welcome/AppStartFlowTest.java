/*
 * Drives the app's start under Robolectric with the manifest's SoftApplication, from the launcher
 * intent through the screens it leads to, and checks both the screen flow and what gets written to
 * preferences and files. A first start must leave the sku 563 bank database in the files directory
 * and land on onboarding, whose post, target scores and exam date are stored under the chosen sku
 * code before home opens. A second start in the same test, on the same application state, then
 * goes straight home. The other tests open home directly to work its tabs and pop-ups, or mark the
 * stored version as current to reach the welcome banner. Each test gets its application from
 * Launch.app() in setUp.
 */
package com.example.duia.offlineqbank.welcome;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ListView;

import com.evdanix.duiba.kjb_lib.activity.TopicListActivity;
import com.example.duia.offlineqbank.R;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.api.Cache;
import com.example.welcome_banner.WelcomeBannerFragment;
import com.example.welcome_banner.WelcomeBannerUtil;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.ui.OlqbankGWYInformationAcquisitionActivity_;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.ability_test.OlqbankAbilityTestActivity_;
import com.example.duia.olqbank.ui.fragment.OlqbankSetExamDateFragment;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start as Android runs it: the manifest's Application, then the launcher and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartFlowTest {

    /**
     * Set anew in setUp; every helper and test reads preferences, files and started activities
     * through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Launch.app();
    }

    /** The launcher (the splash) and the screen it opens once its work and wait are done. */
    private Intent splash() {
        // Checks that the manifest's launcher entry really is the welcome screen before handing
        // over, so a change of launcher activity fails here rather than inside Launch.splash.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(OlqbankWelcomeActivity.class.getName(), launch.getComponent().getClassName());
        return Launch.splash(app);
    }

    @Test
    public void aFirstStartCopiesTheBanksAndOnboardsThenALaterStartGoesHome() {
        Intent onboarding = splash();
        assertEquals(OlqbankGWYInformationAcquisitionActivity_.class.getName(), onboarding.getComponent().getClassName());
        // The first start leaves the bank database for sku 563 in the app's files directory.
        assertTrue(new File(app.getFilesDir(), "tiku_563_1.db").exists());

        Activity info = Robolectric.buildActivity(OlqbankGWYInformationAcquisitionActivity_.class, onboarding).setup().get();
        // Runs the work posted to the main looper during setup before the list's rows are built
        // and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // the post: the local civil service (the second sku group)
        ListView posts = info.findViewById(R.id.olqbank_info_sku_lv);
        // Builds row 1 straight from the adapter and clicks its button, so the choice does not
        // depend on the list having been laid out.
        posts.getAdapter().getView(1, null, posts).findViewById(R.id.olqbank_gwy_sku_btn).performClick();
        // Picking that row switches the cached version to sku 664, whose code prefixes every key
        // stored below.
        assertEquals(664, Cache.getVersion().getSkuCode());
        info.findViewById(R.id.olqbank_info_next_center_iv).performClick();
        // the target scores: both are needed to go on
        info.findViewById(R.id.olqbank_xingce_score65).performClick();
        info.findViewById(R.id.olqbank_info_next_iv).performClick();
        // With only the 行测 score chosen, next saves nothing: the key still reads its default 0.
        assertEquals(0, SharePreUtil.getIntData(app, "664行测", 0));
        info.findViewById(R.id.olqbank_shenlun_score70).performClick();
        info.findViewById(R.id.olqbank_info_next_iv).performClick();
        // Once 申论 is chosen too, the same tap stores both values, 65 and 70, under the 664 prefix.
        assertEquals(65, SharePreUtil.getIntData(app, "664行测", 0));
        assertEquals(70, SharePreUtil.getIntData(app, "664申论", 0));
        // the exam date (the picker starts on today), then home under the ability test's offer
        info.findViewById(R.id.olqbank_info_begin_test_btn).performClick();
        // Accepting the picker unchanged stores today's date, formatted yyyy-MM-dd, under the
        // sku-prefixed exam-date key.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                SharePreUtil.getStringData(app, "664" + OlqbankSetExamDateFragment.EXAM_DATE_KEY, ""));
        // The shadow hands back the most recently started intent first, so the ability test comes
        // out before home: home was started beneath it.
        Intent test = shadowOf(info).getNextStartedActivity();
        Intent home = shadowOf(info).getNextStartedActivity();
        assertEquals(OlqbankAbilityTestActivity_.class.getName(), test.getComponent().getClassName());
        assertEquals(OlqbankHomeActivity_.class.getName(), home.getComponent().getClassName());
        // Home is asked to open its drawer on arrival.
        assertTrue(home.getBooleanExtra("open_drawer", false));

        // a later start goes straight home
        Intent later = splash();
        assertEquals(OlqbankHomeActivity_.class.getName(), later.getComponent().getClassName());
    }

    /**
     * Reads a view's text by id; the id must belong to a TextView or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeTabsSwitchAndTheBankTabShowsTheSubjectsFigures() {
        OlqbankHomeActivity_ home = Launch.home(app);
        assertEquals("国家 ▪ 行政能力测试", text(home, R.id.tv_subject));
        // No target score or exam date is set yet, so both figures show a placeholder.
        assertEquals("--", text(home, R.id.olqbank_home_scorenum_tv));
        assertEquals("--", text(home, R.id.olqbank_home_daynum_tv));
        assertEquals("专项练习", text(home, R.id.olqbank_home_kaodian_title_tv));
        // the day's task opens on a tap on its button
        home.findViewById(R.id.olqbank_home_task_btn).performClick();
        // The task title is checked only after the main looper has been advanced a full second of
        // fake time, not just idled.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("完成一次能力测试", text(home, R.id.olqbank_home_task_title_tv));

        // the target score through its pop-up
        home.findViewById(R.id.olqbank_home_set_score_tv).performClick();
        // The shadow keeps only the latest pop-up, so it must be fetched right after the tap that
        // opens it.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ListView scores = pop.getContentView().findViewById(R.id.pop_target_score_lv_score);
        // Row index 2 of the score list carries 75; clicking it selects the score and the complete
        // button commits it to home.
        scores.getAdapter().getView(2, null, scores).findViewById(R.id.item_tv_target_score).performClick();
        pop.getContentView().findViewById(R.id.pop_set_exam_date_tv_complete).performClick();
        assertEquals("75", text(home, R.id.olqbank_home_scorenum_tv));
        // the exam date through its pop-up (its picker starts on today)
        home.findViewById(R.id.olqbank_home_set_date_tv).performClick();
        pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pop_set_exam_date_tv_complete).performClick();
        // An exam date of today leaves zero days, shown as 0.
        assertEquals("0", text(home, R.id.olqbank_home_daynum_tv));

        // the tabs: live schedule, me, and back
        home.findViewById(R.id.rb_zhibo).performClick();
        // Tab switches go through the fragment manager, so the looper is idled before the header
        // and fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("直播", text(home, R.id.tv_subject));
        // Fragment 0 is the bank tab's; switching away hides it instead of removing it, so the
        // same instance is checked visible again on return.
        Fragment bank = home.getSupportFragmentManager().getFragments().get(0);
        assertTrue(bank.isHidden());
        home.findViewById(R.id.rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", text(home, R.id.tv_subject));
        home.findViewById(R.id.rb_tiku).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bank.isHidden());
    }

    @Test
    public void aLaterStartShowsTheSkusWelcomeBannerAndATapOnItOpensHomeThenItsForumCategory() {
        // Storing the running version code as the current version makes this start a later one
        // rather than a first start.
        PrefUtils.putInt(app, "current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
        // the start fetched the sku's banner (seeded for sku 563: its forum category 390) and its picture
        TestEnv.until(() -> WelcomeBannerUtil.isAleeadyGoBannerPage(app));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OlqbankWelcomeActivity splash = Robolectric.buildActivity(OlqbankWelcomeActivity.class, launch).setup().get();
        // Advances the main looper in 200 ms steps until the welcome screen has placed a fragment
        // in its banner layout.
        TestEnv.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            return splash.getSupportFragmentManager().findFragmentById(R.id.olqbank_activity_welcome_banner_layout) != null;
        });
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.olqbank_activity_welcome_banner_layout) instanceof WelcomeBannerFragment);
        // While the banner shows, the splash has started nothing yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The image's id comes from the banner library's own R class, hence the fully qualified
        // name.
        splash.findViewById(com.example.welcome_banner.R.id.welcome_banner_img).performClick();
        // home, then the forum category on top of it (the shadow hands back the latest first)
        Intent forum = shadowOf(splash).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), forum.getComponent().getClassName());
        // The category id of the seeded banner, 390, travels as the categoryID extra.
        assertEquals(390, forum.getIntExtra("categoryID", 0));
        assertEquals(OlqbankHomeActivity_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once it has handed off.
        assertTrue(splash.isFinishing());
    }
}
