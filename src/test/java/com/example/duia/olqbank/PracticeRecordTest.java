/*
 * Tests the user-side practice records through their DAOs on an app prepared by QbankStart: user
 * papers, answers, wrong and collected questions, diamond counts and the forecast score. keep
 * gives each new answer the id from selectByMinId and sync -1 before saving. chapterAnswer grades
 * an answer against the question's answer. testingAnswer records a practice of a second-level exam
 * point together with its parent point. Locally created rows get negative ids that count down,
 * while ids kept from the server stay positive.
 */
package com.example.duia.olqbank;

import android.app.Application;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.SecondExampoint;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.bean.UserTitleWrong;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.OlqbankUserPaperAnswerDao;
import com.example.duia.olqbank.db.OlqbankUserPaperDao;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.db.SecondExampointDao;
import com.example.duia.olqbank.db.Title_Dao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.db.UserTitleCollect_Dao;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;
import com.example.duia.olqbank.db.Userpaper_Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.example.duia.olqbank.QuestionBankDaoTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PracticeRecordTest {

    static UserPaperAnswer keep(Application app, UserPaperAnswer answer) {
        // The id is read before each save, so answers kept one after another get decreasing
        // negative ids, as the first test checks.
        answer.setId(new UserPaperAnswer_Dao(app).selectByMinId());
        answer.setSync(-1);
        new UserPaperAnswer_Dao(app).saveOrUpdateUserPaperAnswer(answer);
        return answer;
    }

    /** A chapter answer as the answer screen keeps it, graded against the question's answer. */
    static UserPaperAnswer chapterAnswer(Application app, int userpaperId, Title title, String answer) {
        // Grading is an exact string match: "A" on question 4021 gives 1 and "正确" on 4022 gives 0
        // in the first test.
        int right = answer.equals(title.getAnswer()) ? 1 : 0;
        return keep(app, new UserPaperAnswer(userpaperId, title.getId(), title.getType_code(), answer, right, "", "", 0,
                0.0, 0, "", "", 1, 0, "chapter", 0, right, Cache.getVersion().getSubjectCode()));
    }

    /** An answer of the practice of a second-level exam point (no user paper), graded right (1) or not. */
    static void testingAnswer(Application app, Title title, int secondPoint, int right) {
        // User paper -1 marks an answer with no paper, and the parent exam point comes from
        // ExampointDao for the given second point.
        keep(app, new UserPaperAnswer(-1, title.getId(), title.getType_code(), "", right, "", "", 0, 0.0, 0, "", "", 1,
                secondPoint, "testing", new ExampointDao(app).getParentIdBySonId(secondPoint), right,
                Cache.getVersion().getSubjectCode()));
    }

    @Test
    public void theUserDatabaseRecordsAPractice() {
        Application app = QbankStart.withBanks();
        Paper paper = new Paper_Dao(app).findBy_id(402);
        Userpaper_Dao papers = new Userpaper_Dao(app);
        // The id comes from selectUserAnswerOrderByMin, and status 1 is what findone_nan_pId reads
        // back just after the save.
        Userpaper userpaper = new Userpaper(papers.selectUserAnswerOrderByMin(), paper.getSku_code(), paper.getName(),
                paper.getSubject_code(), paper.getId(), Cache.getUserid(), System.currentTimeMillis(), 0, 0,
                paper.getTotal_score(), paper.getTotalcount(), 0, 0, 0, 1, 0, "", "", "chapter");
        papers.saveBy_userpaper(userpaper);
        // A locally created paper gets a negative id, unlike papers kept from the server.
        assertTrue(userpaper.getId() < 0);
        assertEquals(1, papers.findone_nan_pId(402).getStatus());

        List<Title> titles = new Title_Dao(app).getTitleListByPaperId(402);
        UserPaperAnswer right = chapterAnswer(app, userpaper.getId(), titles.get(0), "A");
        UserPaperAnswer wrong = chapterAnswer(app, userpaper.getId(), titles.get(1), "正确");
        UserPaperAnswer_Dao answers = new UserPaperAnswer_Dao(app);
        // Answers are looked up by user paper and question id; 4021 and 4022 are the ids of the
        // first two questions returned for paper 402.
        assertEquals(1, answers.selectUserSCPAnswerByQuestionId(userpaper.getId(), 4021).getIs_right());
        assertEquals(0, answers.selectUserSCPAnswerByQuestionId(userpaper.getId(), 4022).getIs_right());
        assertTrue(wrong.getId() < right.getId() && right.getId() < 0);

        UserTitleWrong_Dao wrongs = new UserTitleWrong_Dao(app);
        // Question 4022 enters the chapter wrong list with status 3, and setting status -1 below
        // drops it from both the list and the count.
        wrongs.save_update(new UserTitleWrong(563, "", 567, 402, Cache.getUserid(), 4022, 3, 1, 0, 0, "chapter", ""));
        assertEquals(List.of(4022), ids(wrongs.getUserWrongListByChapter(), UserTitleWrong::getTitle_id));
        // answered right later: out of the wrong questions, counted as right
        UserTitleWrong again = wrongs.find_by_tiId(4022, "chapter");
        again.setStatus(-1);
        wrongs.save_update(again);
        assertEquals(0, wrongs.getUserWrongListByChapter().size());
        assertEquals(0, wrongs.getTitleNum());

        UserTitleCollect_Dao collects = new UserTitleCollect_Dao(app);
        // Collecting question 4021 files it under first-level exam point 1001.
        assertTrue(collects.saveCollect_byTitle(titles.get(0), paper, "chapter"));
        assertEquals(List.of(1001), collects.getFirstExampointId());
        assertEquals(1, collects.getTitleNum());

        SecondExampointDao diamonds = new SecondExampointDao(app);
        // Saving point 1011 twice, with diamond counts 2 and then 3, leaves 3 for parent 1001, so
        // the later save replaces the count rather than adding to it.
        diamonds.saveDiamondNum(new SecondExampoint(1011, 1001, "逻辑填空", 0, 563, "行政能力测试", 567, 1, 2));
        diamonds.saveDiamondNum(new SecondExampoint(1011, 1001, "逻辑填空", 0, 563, "行政能力测试", 567, 1, 3));
        assertEquals(3, diamonds.getDiamondGrossByParentid(1001));
        assertEquals(List.of(1011), diamonds.getSecondExampointIdByDiamond());

        // Finishing the paper sets status 3, score, rate and right count, and saving again under
        // the same id updates that row.
        userpaper.setStatus(3);
        userpaper.setGetScore(1);
        userpaper.setScore_rate(50);
        userpaper.setRight_titles_number(1);
        papers.saveBy_userpaper(userpaper);
        assertEquals(50, papers.findone_nan_pId(402).getScore_rate());
        // Subject 567 now lists just this paper, and getAnswerByIsRight returns 2 with one right
        // and one wrong answer stored.
        assertEquals(List.of(userpaper.getId()), ids(new OlqbankUserPaperDao(app).getUserPaperBySubject(567), Userpaper::getId));
        assertEquals(2, new OlqbankUserPaperAnswerDao(app).getAnswerByIsRight(567));
    }

    @Test
    public void newLocalRowsCountDownBelowEveryKeptId() {
        Application app = QbankStart.fresh();
        Userpaper_Dao papers = new Userpaper_Dao(app);
        // a paper kept from the server has a positive id
        papers.saveBy_userpaper(new Userpaper(17, 563, "", 567, 401, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, "", "", "topic"));
        // With only the positive id 17 stored, the next local id is -2; once -2 is used, it
        // becomes -3.
        assertEquals(-2, papers.selectUserAnswerOrderByMin());
        papers.saveBy_userpaper(new Userpaper(-2, 563, "", 567, 402, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, "", "", "chapter"));
        assertEquals(-3, papers.selectUserAnswerOrderByMin());

        UserTitleWrong_Dao wrongs = new UserTitleWrong_Dao(app);
        // save_update returns the row id: -1 for the first local wrong question and -2 for the
        // next.
        assertEquals(-1, wrongs.save_update(new UserTitleWrong(563, "", 567, 401, 0, 4011, 3, 1, 0, 0, "chapter", "")));
        assertEquals(-2, wrongs.save_update(new UserTitleWrong(563, "", 567, 401, 0, 4012, 1, 1, 0, 0, "chapter", "")));
        assertEquals(2, wrongs.getUserWrongList().size());
    }

    @Test
    public void theForecastScoreWeighsEachExamPointByItsRightShare() {
        Application app = QbankStart.withBanks();
        Title title = new Title_Dao(app).getTitleListByPaperId(401).get(0);
        // Four answers on point 1011, graded 1, 1, 0 and -1.
        for (int right : new int[]{1, 1, 0, -1}) {
            testingAnswer(app, title, 1011, right);
        }
        // 2 right of 3 graded, on a point worth 40, at a rate of 0.5: 13.3
        assertEquals(13.0, new UserPaperAnswer_Dao(app).getForecastScore(1, 0.5), 0);
        // A delta of 0 makes both checks exact: the 13.3 worked out above is expected as 13.0, and
        // with 2 as the first argument the same answers give 0.0.
        assertEquals(0.0, new UserPaperAnswer_Dao(app).getForecastScore(2, 0.5), 0);
    }
}
