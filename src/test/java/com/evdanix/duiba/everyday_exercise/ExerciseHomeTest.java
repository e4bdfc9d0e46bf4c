package com.evdanix.duiba.everyday_exercise;

import android.view.View;
import android.widget.ListView;

import com.evdanix.duiba.everyday_exercise.activity.CallWarFirstActivity;

import org.junit.Before;
import com.example.duia.offlineqbank.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExerciseHomeTest {

    @Before
    public void setUp() {
        Exercise.start(true);
    }

    @Test
    public void homeShowsTodaysPaperAndTheUsersAnsweredDaysButNotTheMissedOnes() {
        CallWarFirstActivity home = Exercise.home();
        ListView list = home.findViewById(R.id.cw_first_listview);
        assertEquals(2, Exercise.rows(list));

        List<String> today = TestEnv.texts(Exercise.row(home, Exercise.TODAY));
        assertEquals(Exercise.day(0, "yyyy-MM-dd") + " 会计基础第三期", today.get(0));
        assertTrue(today.contains(home.getString(R.string.kjb_exe_answer)));
        assertTrue(today.contains(home.getString(R.string.kjb_exe_every_call)));

        List<String> yesterday = TestEnv.texts(Exercise.row(home, Exercise.YESTERDAY));
        assertEquals(Exercise.day(-1, "yyyy-MM-dd") + " 会计基础第二期", yesterday.get(0));
        assertTrue(yesterday.contains(home.getString(R.string.kjb_exe_item_see_result)));
    }
}
