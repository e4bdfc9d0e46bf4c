/*
 * Robolectric tests of browsing by category. In the first, the category list loads its entries, a
 * tap on 家庭作业 opens that category's topic list, and a teacher chosen from a popup narrows the
 * list. In the second, opening a topic list for an unknown category makes the screen show a toast
 * and close. Loads happen asynchronously, so each check polls with TestEnv.until before it reads a
 * view.
 */
package com.evdanix.duiba.kjb_lib;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdanix.duiba.kjb_lib.activity.CategoryListActivity;
import com.evdanix.duiba.kjb_lib.activity.TopicListActivity;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;

import org.junit.Before;
import com.example.duia.offlineqbank.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumCategoryTest {

    @Before
    public void setUp() {
        Forum.start();
    }

    @Test
    public void categoryListOpensATopicListAndHomeworkFiltersByTeacher() {
        // The list is started from the host activity, and Forum.next returns the activity that the
        // start produced.
        IntentUtil.jumpCategoryListActivity(Forum.host());
        CategoryListActivity categories = Forum.next(CategoryListActivity.class);
        ListView list = categories.findViewById(R.id.kjb_category_list_lv);
        // The categories are fetched, so the adapter is null or empty until the response arrives.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(TestEnv.texts(list).containsAll(Arrays.asList("求助", "家庭作业", "分享")));

        // The categories are fetched first; the tap on 家庭作业 opens its topics.
        int homework = TestEnv.texts(list).indexOf("家庭作业");
        // Uses the row's child view at the same index as its adapter position, which holds only
        // while every row is laid out from the top.
        list.performItemClick(list.getChildAt(homework), homework, homework);
        TopicListActivity topics = Forum.next(TopicListActivity.class);
        ListView topicList = topics.findViewById(R.id.shaixuan_xlv);
        // Waits for exactly two rows, so a partly filled list is never compared.
        until(() -> Forum.titles(topicList).size() == 2);
        assertEquals(Arrays.asList("第二章作业第一题", "第一章作业第三题"), Forum.titles(topicList));

        topics.findViewById(R.id.shaixuan_teacher_layout).performClick();
        // The teacher choice appears in a PopupWindow opened after the click, so the test waits
        // until Robolectric records it.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow teachers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView teacherList = (ListView) teachers.getContentView();
        // Position 0 is the 全部老师 entry, so real teachers start at position 1.
        assertEquals(Arrays.asList("全部老师", "李老师", "赵老师"), TestEnv.texts(teacherList));
        // Position 1 selects 李老师.
        teacherList.performItemClick(teacherList.getChildAt(1), 1, 1);
        // The list reloads for the chosen teacher and drops from two rows to one.
        until(() -> Forum.titles(topicList).size() == 1);
        assertEquals(Collections.singletonList("第一章作业第三题"), Forum.titles(topicList));
        // The chosen teacher's name replaces the filter label.
        assertEquals("李老师", ((android.widget.TextView) topics.findViewById(R.id.shaixuan_select_tv)).getText().toString());
    }

    @Test
    public void aMissingCategoryToastsAndCloses() {
        // 999 is expected to name no category, which drives the screen down its error path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class).putExtra("categoryID", 999);
        TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        // The screen closes itself once the lookup fails, and the toast is read only after that.
        until(topics::isFinishing);
        assertEquals(topics.getString(R.string.kjb_lib_category_exception), ShadowToast.getTextOfLatestToast());
    }
}
