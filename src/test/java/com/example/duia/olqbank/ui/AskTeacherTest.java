package com.example.duia.olqbank.ui;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.duia.offlineqbank.R;
import com.example.duia.offlineqbank.TestEnv;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.duia.olqbank.db.Title_Dao;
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

    /** The answer screen's "解析看不懂" (OlqbankAnswerActivity): the question shown goes along as "title_send". */
    private static OlqbankSendQuesActivity answerScreenAskTeacher(Title shown) {
        return Robolectric.buildActivity(OlqbankSendQuesActivity.class,
                new Intent().putExtra("title_send", shown)).setup().get();
    }

    /** The discovery tab's learning planner row: ActivityUtils.startActivity(activity, WebTeacherActivity.class). */
    private static WebTeacherActivity discoveryLearningPlanner() {
        // created: its page is loaded (each resume then tells the page of unread replies, a javascript: call)
        return Robolectric.buildActivity(WebTeacherActivity.class, new Intent()).create().get();
    }

    @Test
    public void aQuestionOnAnAnswerIsPostedToTheSkusForumAndThePlannerPageOpens() {
        Application app = Launch.app();
        StubServer server = StubServer.start();
        TestEnv.network(ConnectivityManager.TYPE_WIFI);
        // the start copies the question banks (welcome screen); a user is logged in (login screen)
        Read_TikuDB.copyExtDB(app);
        Cache.getVersion().setSkuCode(563);
        Users user = new Users();
        user.setId(501);
        user.setUsername("小周");
        LoginUtils.QbankLogion(user, app);
        Title title = new Title_Dao(app).getTitleListByTitleId(Collections.singletonList(4021)).get(0);

        OlqbankSendQuesActivity ask = answerScreenAskTeacher(title);
        assertTrue(((TextView) ask.findViewById(R.id.tv_title)).getText().toString().startsWith("下列词语中没有错别字的是："));
        ((EditText) ask.findViewById(R.id.et_answer_content)).setText("为什么选A不选B？");
        ask.findViewById(R.id.btn_submit).performClick();
        until(ask::isFinishing);
        assertEquals(app.getString(R.string.sendQues_tishi), ShadowToast.getTextOfLatestToast());

        ForumModule.Topic asked = null;
        for (ForumModule.Topic topic : server.forum.topics()) {
            if (topic.title.equals("为什么选A不选B？")) {
                asked = topic;
            }
        }
        assertEquals(390, asked.categoryId);
        assertEquals(23, asked.groupId);
        assertEquals(501, asked.userId);
        assertEquals("为什么选A不选B？", asked.title);
        assertTrue(asked.content.contains("下列词语中没有错别字的是："));

        WebTeacherActivity planner = discoveryLearningPlanner();
        assertEquals("http://api.so.teacher.example/app/learningTeacher",
                shadowOf((WebView) planner.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
