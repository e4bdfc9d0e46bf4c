/*
 * Starts the recitation pager by intent with a page type and an exam point id, then pages through
 * that point's three entries. It collects the second entry and checks that the single collect icon
 * redraws with each page's own state. Leaving the collected entry and coming back shows the
 * collected icon again.
 */
package com.evdanix.qbank.ui.recite;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evdanix.qbank.QbankUser;
import com.evdanix.qbank.R;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static com.evdanix.qbank.QbankUser.untilShowing;
import static com.evdanix.qbank.QbankUser.untilShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recitation, which no screen of the module opens: started by name (README's -Dactivity=), with an exam point's entries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecitePageTest {

    @Test
    public void thePagesMoveThroughAnExamPointsEntriesAndCollectOne() {
        Application app = QbankUser.login(false);
        // The intent names the activity class explicitly, so Launch.open can start it without any
        // screen of the app linking to it.
        QbankRecitePageActivity recite = Launch.open(QbankRecitePageActivity.class, new Intent()
                .setClassName(app, QbankRecitePageActivity.class.getName())
                .putExtra("QBANK_RECITE_PAGE_TYPE", 1)
                .putExtra("QBANK_AI_POINT_ID", 2102));
        // The "1/3" counter shows that this point holds three entries and that the pager starts on
        // the first.
        untilShown(recite, "1/3");
        untilShowing(recite, "不刊之论：指 正确 、不可修改的言论。");

        // the next entry, collected; it stays so when the user comes back to it
        ViewPager pages = recite.findViewById(R.id.vp_recite);
        // Pager indexes start at 0, so item 1 is the entry the counter shows as "2/3".
        pages.setCurrentItem(1);
        untilShown(recite, "2/3");
        ImageView collect = recite.findViewById(R.id.iv_collect);
        collect.performClick();
        // The test waits for the confirming toast instead of reading the icon at once, because the
        // icon is only checked once the collect has gone through.
        TestEnv.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        pages.setCurrentItem(2);
        untilShown(recite, "3/3");
        // The same ImageView serves every page, so on the third entry it must show the
        // not-collected drawable again.
        assertEquals(R.drawable.qbank_answer_more_not_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
        pages.setCurrentItem(1);
        untilShown(recite, "2/3");
        untilShowing(recite, "差强人意：大体上还能使人 满意 。");
        // Back on the second entry the icon returns to collected, which shows that the state
        // follows the entry rather than the view.
        assertEquals(R.drawable.qbank_answer_more_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }
}
