/*
 * Follows one ordered path from a collected question to a question posted to the forum, then to
 * the planner web page. It copies the question banks, records question 4021 as collected from
 * paper 402, and logs a user in. It then opens the collection from the "me" tab, redoes the
 * question on the answer screen and asks about it. The forum of the server started by StubServer
 * must then hold a topic with the question's text, the user's id and fixed category and group ids.
 * The collection has an entry only because of the save step, and the topic carries id 501 only
 * because of the login, so both must come first.
 */
package com.example.duia.olqbank.ui;

import android.app.Application;
import android.widget.ExpandableListView;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.duia.offlineqbank.R;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.db.Title_Dao;
import com.example.duia.olqbank.db.UserTitleCollect_Dao;
import com.example.duia.olqbank.ui.find.OlqbankCollectActivity;
import com.example.duia.olqbank.ui.find.OlqbankSendQuesActivity;
import com.example.duia.olqbank.ui.find.WebTeacherActivity;
import com.example.duia.olqbank.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.ForumModule;
import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AskTeacherTest {

    @Test
    public void aQuestionOnAnAnswerIsPostedToTheSkusForumAndThePlannerPageOpens() {
        Application app = Launch.app();
        StubServer server = StubServer.start();
        // Wi-Fi is reported so that the question is sent to the server.
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        // the start copies the question banks (welcome screen); a question of paper 402 was collected in its practice
        Read_TikuDB.copyExtDB(app);
        // Title 4021 is read from the copied bank; the one-element id list gives a one-element
        // result, taken with get(0).
        Title title = new Title_Dao(app).getTitleListByTitleId(Collections.singletonList(4021)).get(0);
        new UserTitleCollect_Dao(app).saveCollect_byTitle(title, new Paper_Dao(app).findBy_id(402), "chapter");
        OlqbankHomeActivity_ home = Launch.me(app);
        // a user logs in (login screen)
        Users user = new Users();
        // Id 501 is the value later found as the topic's userId.
        user.setId(501);
        user.setUsername("小周");
        LoginUtils.QbankLogion(user, app);

        // the "me" tab's collected questions redo it on the answer screen, whose "解析看不懂" asks the teachers
        home.findViewById(R.id.ll_centre_shoucang).performClick();
        OlqbankCollectActivity collect = Launch.open(OlqbankCollectActivity.class, shadowOf(home).getNextStartedActivity());
        ExpandableListView points = collect.findViewById(R.id.list);
        // Expanding group 0 creates its child rows. The click passes child (0, 0)'s view, flat
        // position 1 (group row 0, then its first child) and the child's id.
        points.expandGroup(0);
        points.performItemClick(points.getExpandableListAdapter().getChildView(0, 0, true, null, points), 1,
                points.getExpandableListAdapter().getChildId(0, 0));
        OlqbankAnswerActivity answer = Launch.open(OlqbankAnswerActivity.class, shadowOf(collect).getNextStartedActivity());
        answer.findViewById(R.id.olqbank_answer_tiwen_layout).performClick();
        OlqbankSendQuesActivity ask = Launch.open(OlqbankSendQuesActivity.class, shadowOf(answer).getNextStartedActivity());
        assertTrue(((TextView) ask.findViewById(R.id.tv_title)).getText().toString().startsWith("下列词语中没有错别字的是："));
        ((EditText) ask.findViewById(R.id.et_answer_content)).setText("为什么选A不选B？");
        ask.findViewById(R.id.btn_submit).performClick();
        // The ask screen is left to finish before the toast and the server's topics are read.
        until(ask::isFinishing);
        assertEquals(app.getString(R.string.sendQues_tishi), ShadowToast.getTextOfLatestToast());

        ForumModule.Topic asked = null;
        // Every topic is scanned and the last one with that title wins; if none matches, asked
        // stays null and the next line throws NullPointerException.
        for (ForumModule.Topic topic : server.forum.topics()) {
            if (topic.title.equals("为什么选A不选B？")) {
                asked = topic;
            }
        }
        // The fixed category and group ids are checked as given; the content must also carry the
        // question's stem.
        assertEquals(390, asked.categoryId);
        assertEquals(23, asked.groupId);
        assertEquals(501, asked.userId);
        assertEquals("为什么选A不选B？", asked.title);
        assertTrue(asked.content.contains("下列词语中没有错别字的是："));

        // the home's 报班 button opens the learning planner (its title bar hides the button, initTitle,
        // but its listener still opens it); created: its page is loaded (each resume then tells the
        // page of unread replies, a javascript: call)
        home.findViewById(R.id.iv_apply).performClick();
        // Only create runs: a resume would load a javascript: URL, and the last loaded URL would
        // then no longer be the planner page.
        WebTeacherActivity planner = Robolectric.buildActivity(WebTeacherActivity.class, shadowOf(home).getNextStartedActivity()).create().get();
        assertEquals("http://api.so.teacher.example/app/learningTeacher",
                shadowOf((WebView) planner.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
