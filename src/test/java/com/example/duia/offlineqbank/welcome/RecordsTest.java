package com.example.duia.offlineqbank.welcome;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.offlineqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.UserTitleWrong;
import com.example.duia.olqbank.bean.VersionInfo;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.find.OlqbankErrorJLActivity;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.welcome_banner.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The records the "me" tab opens, from what the practice wrote. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecordsTest {

    private Application app;

    @Before
    public void setUp() {
        // a new process: the app's statics from an earlier test's process are gone
        ReflectionHelpers.setStaticField(Cache.class, "user", null);
        ReflectionHelpers.setStaticField(VersionInfo.class, "versionInfo", null);
        ReflectionHelpers.setStaticField(Read_TikuDB.class, "db", null);
        ReflectionHelpers.setStaticField(ShareUtil.class, "welcomeBannerSP", null);
        app = Launch.app();
        PrefUtils.putInt(app, "current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
        Read_TikuDB.copyExtDB(app);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, type);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theWrongAnswerRecordListsTheChapterPapersWrongQuestionsAndRedoesThem() {
        // as the chapter practice records two wrong answers of paper 401 (言语理解 练习一)
        UserTitleWrong_Dao wrongs = new UserTitleWrong_Dao(app);
        for (int title : new int[]{4011, 4013}) {
            wrongs.save_update(new UserTitleWrong(563, "国家公务员", 567, 401, 0, title, 3, 1, 0, 0, "chapter", "2016-09-01"));
        }

        OlqbankHomeActivity_ home = open(OlqbankHomeActivity_.class, new Intent(app, OlqbankHomeActivity_.class));
        home.findViewById(R.id.rb_me).performClick();
        home.findViewById(R.id.ll_centre_cuoti).performClick();
        OlqbankErrorJLActivity record = open(OlqbankErrorJLActivity.class, shadowOf(home).getNextStartedActivity());
        record.findViewById(R.id.tv_error_middle).performClick();
        assertEquals(1, ((ViewPager) record.findViewById(R.id.viewpager_error)).getCurrentItem());

        ListView papers = record.middlePager.view.findViewById(R.id.list);
        assertEquals(1, papers.getAdapter().getCount());
        android.view.View row = papers.getAdapter().getView(0, null, papers);
        assertEquals("言语理解 练习一", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2道错题", ((TextView) row.findViewById(R.id.tv_allworngcount)).getText().toString());
        // the exam points' and real papers' records are empty
        assertEquals(android.view.View.VISIBLE, record.rightPager.view.findViewById(R.id.ll_layout_show_no).getVisibility());

        row.findViewById(R.id.tv_again).performClick();
        Intent redo = shadowOf(record).getNextStartedActivity();
        assertEquals(OlqbankAnswerActivity.class.getName(), redo.getComponent().getClassName());
        assertEquals("chapter_xiaomiewrong", redo.getStringExtra("title_type"));
        assertEquals(401, redo.getIntExtra("paperid", 0));
        assertEquals(new HashSet<>(Arrays.asList(4011, 4013)), new HashSet<>(redo.getIntegerArrayListExtra("array")));
    }
}
