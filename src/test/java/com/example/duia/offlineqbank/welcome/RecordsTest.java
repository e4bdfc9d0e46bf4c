/*
 * Seeds the question-bank tables the way practice would, then opens the records reached from the
 * me tab and from discovery, checking what they list and what a tap on them starts. setUp marks
 * the stored version as current and copies the bundled bank database, so the DAOs find papers 401
 * and 402 and their titles. The wrong-answer test writes UserTitleWrong rows; the unfinished-paper
 * test writes a started Userpaper with one UserPaperAnswer and then collects the next question
 * through the answer screen; the forecast test writes fifty answers on one exam point. Each record
 * screen is built from the intent its caller started, so the checks follow the app's own
 * navigation.
 */
package com.example.duia.offlineqbank.welcome;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.offlineqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.UserTitleWrong;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.find.OlqbankErrorJLActivity;
import com.example.duia.olqbank.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.db.Title_Dao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.ui.find.OlqbankCollectActivity;
import com.example.duia.olqbank.ui.find.OlqbankNoFinishActivity;
import com.example.duia.olqbank.ui.find.OlqbankScroeYuCeActivity;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.offlineqbank.TestEnv;
import java.util.List;

/** The records the "me" tab opens (wrong answers, unfinished papers, collected questions, the score forecast), from what the practice wrote. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecordsTest {

    private Application app;

    @Before
    public void setUp() {
        app = Launch.app();
        // Marks the stored version as the running one, then copies the bundled bank so papers 401
        // and 402 and their titles can be read by the DAOs below.
        PrefUtils.putInt(app, "current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
        Read_TikuDB.copyExtDB(app);
    }

    @Test
    public void theWrongAnswerRecordListsTheChapterPapersWrongQuestionsAndRedoesThem() {
        // as the chapter practice records two wrong answers of paper 401 (言语理解 练习一)
        UserTitleWrong_Dao wrongs = new UserTitleWrong_Dao(app);
        // Two wrong titles, 4011 and 4013, of the same paper 401, tagged chapter; every other
        // field is the same for both.
        for (int title : new int[]{4011, 4013}) {
            wrongs.save_update(new UserTitleWrong(563, "国家公务员", 567, 401, 0, title, 3, 1, 0, 0, "chapter", "2016-09-01"));
        }

        OlqbankHomeActivity_ home = Launch.me(app);
        // The tap only starts the record screen; Launch.open builds it from that started intent.
        home.findViewById(R.id.ll_centre_cuoti).performClick();
        OlqbankErrorJLActivity record = Launch.open(OlqbankErrorJLActivity.class, shadowOf(home).getNextStartedActivity());
        // The middle tab selects ViewPager page 1, the chapter papers.
        record.findViewById(R.id.tv_error_middle).performClick();
        assertEquals(1, ((ViewPager) record.findViewById(R.id.viewpager_error)).getCurrentItem());

        ListView papers = record.middlePager.view.findViewById(R.id.list);
        // Both wrong answers share paper 401, so they collapse into one row whose count reads 2.
        assertEquals(1, papers.getAdapter().getCount());
        android.view.View row = papers.getAdapter().getView(0, null, papers);
        assertEquals("言语理解 练习一", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2道错题", ((TextView) row.findViewById(R.id.tv_allworngcount)).getText().toString());
        // the exam points' and real papers' records are empty
        assertEquals(android.view.View.VISIBLE, record.rightPager.view.findViewById(R.id.ll_layout_show_no).getVisibility());

        // Redo is on the row's own button, not an item click.
        row.findViewById(R.id.tv_again).performClick();
        Intent redo = shadowOf(record).getNextStartedActivity();
        assertEquals(OlqbankAnswerActivity.class.getName(), redo.getComponent().getClassName());
        // The redo runs as chapter_xiaomiewrong, limited to paper 401's wrong titles.
        assertEquals("chapter_xiaomiewrong", redo.getStringExtra("title_type"));
        assertEquals(401, redo.getIntExtra("paperid", 0));
        // Compared as sets, so the order of the ids in the array does not matter.
        assertEquals(new HashSet<>(Arrays.asList(4011, 4013)), new HashSet<>(redo.getIntegerArrayListExtra("array")));
    }

    @Test
    public void anUnfinishedPaperResumesAndItsCollectedQuestionIsListedAndRedone() {
        // as the chapter practice of paper 402 starts the paper and answers its first question
        Paper paper = new Paper_Dao(app).findBy_id(402);
        List<Title> titles = new Title_Dao(app).getTitleListByPaperId(402);
        Userpaper_Dao papers = new Userpaper_Dao(app);
        // A started chapter paper under the cached user, with no answers counted yet; the answer
        // below is tied to it through started.getId().
        Userpaper started = new Userpaper(papers.selectUserAnswerOrderByMin(), paper.getSku_code(), paper.getName(),
                paper.getSubject_code(), paper.getId(), Cache.getUserid(), System.currentTimeMillis(), 0, 0,
                paper.getTotal_score(), paper.getTotalcount(), 0, 0, 0, 1, 0, "", "", "chapter");
        papers.saveBy_userpaper(started);
        Title first = titles.get(0);
        UserPaperAnswer_Dao answers = new UserPaperAnswer_Dao(app);
        // Answers the first title with its own correct answer, linked to the started paper and
        // tagged chapter.
        UserPaperAnswer answer = new UserPaperAnswer(started.getId(), first.getId(), first.getType_code(), first.getAnswer(),
                1, "", "", 0, 0.0, 0, "", "", 1, 0, "chapter", 0, 1, Cache.getVersion().getSubjectCode());
        // Each answer gets its id from selectByMinId and a sync of -1 before it is saved; the
        // forecast test repeats the same two steps.
        answer.setId(answers.selectByMinId());
        answer.setSync(-1);
        answers.saveOrUpdateUserPaperAnswer(answer);

        OlqbankHomeActivity_ home = Launch.me(app);

        // the unfinished papers: the started chapter paper with one of its questions answered, a tap resumes it
        home.findViewById(R.id.ll_centre_weiwancheng).performClick();
        OlqbankNoFinishActivity noFinish = Launch.open(OlqbankNoFinishActivity.class, shadowOf(home).getNextStartedActivity());
        ListView list = noFinish.findViewById(R.id.list);
        // Only the one started paper is unfinished, so the list has a single row.
        assertEquals(1, list.getAdapter().getCount());
        View paperRow = list.getAdapter().getView(0, null, list);
        assertEquals("章节练习", ((TextView) paperRow.findViewById(R.id.tv_nofinish_type)).getText().toString());
        assertEquals(paper.getName(), ((TextView) paperRow.findViewById(R.id.tv_nofinish_name)).getText().toString());
        // Answered count over the paper's titles: for a paper of twenty titles this reads 1/20.
        assertEquals("1/" + titles.size(), ((TextView) paperRow.findViewById(R.id.tv_nofinish_count)).getText().toString());
        // An item click on row 0 resumes; the started intent carries the paper id and its practice
        // type.
        list.performItemClick(paperRow, 0, list.getAdapter().getItemId(0));
        Intent resume = shadowOf(noFinish).getNextStartedActivity();
        assertEquals("chapter", resume.getStringExtra("title_type"));
        assertEquals(402, resume.getIntExtra("paperid", 0));

        // resumed at the question after the answered one, which is collected from the answer bar's menu
        OlqbankAnswerActivity answering = Launch.open(OlqbankAnswerActivity.class, resume);
        ViewPager pages = answering.findViewById(R.id.olqbank_answer_vp);
        // The test polls until the pager has pages and the menu shows its collect label before it
        // taps anything.
        TestEnv.until(() -> pages.getChildCount() > 0);
        // The menu reads 收藏此题 while the current title is not yet collected.
        TestEnv.until(() -> "收藏此题".equals(((TextView) answering.olqbank_pop_fenxiang.getContentView().findViewById(R.id.collect_string)).getText().toString()));
        // The right bar opens the menu pop-up that holds the collect item.
        answering.findViewById(R.id.olqbank_answer_right_bar).performClick();
        answering.olqbank_pop_fenxiang.getContentView().findViewById(R.id.collectTitle).performClick();
        TestEnv.until(() -> "收藏本题成功".equals(ShadowToast.getTextOfLatestToast()));
        // The current page is the second title, the one after the answered first, so that is the
        // title collected.
        assertEquals(titles.get(1).getId(), answering.titlesList.get(pages.getCurrentItem()).getId());

        // the collected questions: grouped by the first and second exam point, a tap redoes them as collected
        home.findViewById(R.id.ll_centre_shoucang).performClick();
        OlqbankCollectActivity collect = Launch.open(OlqbankCollectActivity.class, shadowOf(home).getNextStartedActivity());
        ExpandableListView points = collect.findViewById(R.id.list);
        ExpandableListAdapter groups = points.getExpandableListAdapter();
        // One first-level point with one second-level point below it, holding the single collected
        // title.
        assertEquals(1, groups.getGroupCount());
        assertEquals(1, groups.getChildrenCount(0));
        View row = groups.getChildView(0, 0, true, null, points);
        String point = ((TextView) row.findViewById(R.id.tv_item)).getText().toString();
        assertEquals("言语理解与表达", ((TextView) groups.getGroupView(0, true, null, points).findViewById(R.id.tv_group)).getText().toString());
        assertEquals("逻辑填空", point);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_item_count)).getText().toString());
        // The group must be expanded for its child to have a flat position: group 0 sits at 0 and
        // its first child at 1.
        points.expandGroup(0);
        points.performItemClick(row, 1, groups.getChildId(0, 0));
        Intent redo = shadowOf(collect).getNextStartedActivity();
        assertEquals(OlqbankAnswerActivity.class.getName(), redo.getComponent().getClassName());
        // Redone as collect, narrowed to the second exam point's name and its one title.
        assertEquals("collect", redo.getStringExtra("title_type"));
        assertEquals(point, redo.getStringExtra("second_exampoint_name"));
        assertEquals(Collections.singletonList(titles.get(1).getId()), redo.getIntegerArrayListExtra("array"));
    }

    @Test
    public void theScorePredictionForecastsFromTheRecordedAnswers() {
        // 50 answers of the practice of exam point 逻辑填空 (1011, first-level 1001, worth 40 at the easy level), 40 right
        Title title = new Title_Dao(app).getTitleListByPaperId(401).get(0);
        UserPaperAnswer_Dao answers = new UserPaperAnswer_Dao(app);
        for (int i = 0; i < 50; i++) {
            // i from 0 to 39 is right and 40 to 49 wrong, giving 40 right of 50; right fills two
            // fields of each answer.
            int right = i < 40 ? 1 : 0;
            UserPaperAnswer answer = new UserPaperAnswer(-1, title.getId(), title.getType_code(), "", right, "", "", 0, 0.0, 0,
                    "", "", 1, 1011, "testing", new ExampointDao(app).getParentIdBySonId(1011), right,
                    Cache.getVersion().getSubjectCode());
            answer.setId(answers.selectByMinId());
            answer.setSync(-1);
            answers.saveOrUpdateUserPaperAnswer(answer);
        }

        FragmentActivity discovery = Launch.discovery(app);
        discovery.findViewById(R.id.rl_find_yuce).performClick();
        OlqbankScroeYuCeActivity forecast = Launch.open(OlqbankScroeYuCeActivity.class, shadowOf(discovery).getNextStartedActivity());
        // leftPager is read by reflection; its view holds the per-level figures.
        View page = ((com.example.duia.olqbank.ui.find.ScoreYCLeftPager) ReflectionHelpers.getField(forecast, "leftPager")).view;
        TextView easy = page.findViewById(R.id.tv_diffculty_chudeng);
        // Waits until the easy figure is shown out of 40 before reading it.
        TestEnv.until(() -> easy.getText().toString().endsWith("/40"));
        // 40 of 50 right on a point worth 40, weighed 40 % for the easy level: 12.8, rounded to 13
        assertEquals("13/40", easy.getText().toString());
        // Nothing was answered at the middle and hard levels, so they read 0 against their maxima
        // of 40 and 20.
        assertEquals("0/40", ((TextView) page.findViewById(R.id.tv_diffculty_zhongdeng)).getText().toString());
        assertEquals("0/20", ((TextView) page.findViewById(R.id.tv_diffculty_kunnan)).getText().toString());
        // The total is the sum over the three levels, 13 + 0 + 0 = 13.
        assertEquals("13", ((TextView) page.findViewById(R.id.tv_scores)).getText().toString());
        // With a forecast present, the top part showing the result is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_score_pager_yes_top).getVisibility());
    }
}
