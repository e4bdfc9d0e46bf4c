/*
 * Drives the home screen's sliding side menu under Robolectric with a lazily created
 * SoftApplication. One test opens the menu, picks a subject from the expandable list, switches
 * night mode and checks that the rating and WeChat entries start the expected activities. Launch
 * supplies the application and the home activity. The assertions read shared state from the cached
 * version in Cache and from AppCompatDelegate's process-wide default night mode, which the test
 * sets back to MODE_NIGHT_NO before it ends.
 */
package com.example.duia.offlineqbank.welcome;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdanix.logupload.UpLoadLog;
import com.example.duia.offlineqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.WXActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's side menu: the subject choice, night mode, rating and WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SideMenuTest {

    /**
     * Set by Launch.app() before each test; the home activity and the second start in the test are
     * both built from it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Launch.app();
    }

    /**
     * Reads a view's current text by id; the cast throws ClassCastException if the id belongs to a
     * view that is not a TextView.
     */
    private static String text(OlqbankHomeActivity_ home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingASubjectInTheMenuChangesTheBankTabAndNightModeIsKept() {
        OlqbankHomeActivity_ home = Launch.home(app);
        assertEquals("专项练习", text(home, R.id.olqbank_home_kaodian_title_tv));
        // The menu is opened first, so the later check that a subject tap closes it has something
        // to prove.
        home.findViewById(R.id.iv_menu).performClick();
        assertTrue(home.mSlidingMenu.isMenuShowing());

        // 国家公务员 ▸ 申论
        ExpandableListView subjects = home.findViewById(R.id.lv_olqbank_subject);
        // Group 0, child 1 is packed and turned into the flat list index that performItemClick
        // expects, because the list's positions count group rows and visible child rows together.
        int flat = subjects.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        // The row passed to the click is built fresh from the adapter, and the item-click listener
        // receives it as the clicked view.
        View row = subjects.getExpandableListAdapter().getChildView(0, 1, true, null, subjects);
        subjects.performItemClick(row, flat, 0);
        // Runs the work the click posted to the main looper, so the menu has closed and the tab
        // has changed before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.mSlidingMenu.isMenuShowing());
        // The chosen row leaves subject code 568 in the cached version, and the tab title
        // switching from 专项练习 to 考点练习 shows the bank tab followed it.
        assertEquals(568, Cache.getVersion().getSubjectCode());
        assertEquals("国家 ▪ 申论", text(home, R.id.tv_subject));
        assertEquals("考点练习", text(home, R.id.olqbank_home_kaodian_title_tv));

        // night mode, kept for the next start
        home.findViewById(R.id.tv_night).performClick();
        // The night mode lives in AppCompatDelegate for the whole process, so it is read back
        // there, while the button's label flips to the olqbank_normal string.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(app.getString(R.string.olqbank_normal), text(home, R.id.tv_night));
        // the next start (the Application's onCreate of a new process) applies it before any screen
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Because the mode was just reset to MODE_NIGHT_NO, the check after this new start proves
        // that the start restores night mode from what was kept, not from memory.
        Launch.app();
        SoftApplicationLike.INSTANCE.onCreate();
        // its log uploader's watchdog stopped, as Launch.app() stops the first start's
        UpLoadLog.anrWatchDog.interrupt();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Back to day mode, so that other tests in the same run don't inherit the static setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // rating opens the app's store page, WeChat its follow screen
        home.findViewById(R.id.tv_haoping).performClick();
        // The rating intent is checked only by its data URI, which is built from the app's own
        // package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.tv_wechat).performClick();
        // getNextStartedActivity removes the intent it returns, so this reads the WeChat intent
        // and not the rating one again.
        assertEquals(WXActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
