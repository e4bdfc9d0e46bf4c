package com.evdanix.duiba.everyday_exercise;

import android.app.Application;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.evdanix.duiba.everyday_exercise.activity.CallWarFirstActivity;
import com.evdanix.duiba.kjb_lib.Forum;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.fragment.OlqbankHomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily exercise as the app opens it: the home page's 每日一练, for sku 563's group (23). */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExerciseHomeTest {

    @Test
    public void theHomesDailyExerciseListsTodaysPaperOfTheSkusGroupButNotTheMissedOnes() {
        // the seeded account (小周) logged in on an earlier start; it answered no paper of group 23
        Users user = new Users();
        user.setId(501);
        user.setUsername("小周");
        user.setVip("0");
        StubServer server = StubServer.start();
        Application app = Launch.app(user);
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        OlqbankHomeActivity_ home = Launch.home(app);
        // 每日一练 is on the home page OlqbankHomePageFragment, which no tab of the home shows (its
        // bank tab holds OlqbankHomeFragment): hosted on the later start's home, which it takes
        // for its screen, as Launch.discovery hosts the discovery tab
        OlqbankHomePageFragment page = new OlqbankHomePageFragment();
        home.getSupportFragmentManager().beginTransaction().add(R.id.home_content, page).commitNow();
        page.getView().findViewById(R.id.qbank_tv_meiriyilian).performClick();
        CallWarFirstActivity exercise = Launch.open(CallWarFirstActivity.class, shadowOf(home).getNextStartedActivity());
        ListView list = exercise.findViewById(R.id.cw_first_listview);
        TestEnv.until(() -> Exercise.rows(list) > 0);

        // today's paper (2301); yesterday's (2300), which the user missed, is not listed
        assertEquals(1, Exercise.rows(list));
        List<String> today = TestEnv.texts(Exercise.row(exercise, 2301));
        assertEquals(Exercise.day(0, "yyyy-MM-dd") + " 公务员每日一练第二期", today.get(0));
        assertTrue(today.contains(exercise.getString(R.string.kjb_exe_answer)));
        assertTrue(today.contains(exercise.getString(R.string.kjb_exe_every_call)));

        // a pull-to-refresh that the network fails ends its refresh; the rows stay
        server.setOffline(true);
        View header = list.getAdapter().getView(0, null, list);
        Forum.pullDown(list);
        assertTrue(header.getLayoutParams().height > 0);
        TestEnv.until(() -> header.getLayoutParams().height == 0);
        assertEquals(1, Exercise.rows(list));
    }

    @Test
    @Config(application = Application.class)
    public void theHomeOpenedBeforeTheLibraryIsSetUpClosesWithoutACrash() {
        // a plain host that never started the library (no sku, group or user is known), in a new
        // process, which has no init of another test's
        ReflectionHelpers.setStaticField(KJBUtils.class, "isNotKjbSelf", false);
        CallWarFirstActivity exercise = Robolectric.buildActivity(CallWarFirstActivity.class).setup().get();
        assertTrue(exercise.isFinishing());
    }
}
