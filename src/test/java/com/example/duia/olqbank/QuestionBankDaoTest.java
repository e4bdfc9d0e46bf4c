/*
 * Checks the question bank's DAO queries against the bank that QbankStart.withBanks() supplies,
 * comparing the ids of the returned rows in order, so each assertion pins both which rows come
 * back and the query's ordering. The first test walks the lists the practice screens read. It then
 * changes the shared Cache version and a saved city preference to show how they filter the topic
 * papers. The second test answers questions through PracticeRecordTest and shows an exam point's
 * list moving from its unanswered questions to the full set once none remain.
 */
package com.example.duia.olqbank;

import android.app.Application;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.ChapterInfo;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.TypeCodeSort;
import com.example.duia.olqbank.db.ChapterInfoDao;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.db.Parent_TitleDao;
import com.example.duia.olqbank.db.SkuSubjectDao;
import com.example.duia.olqbank.db.SpecialPracticeInfoDao;
import com.example.duia.olqbank.db.Title_Dao;
import com.example.duia.olqbank.utils.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankDaoTest {

    /** The ids of the rows, in their order. */
    static <T> List<Integer> ids(List<T> rows, Function<T, Integer> id) {
        // Applies the extractor to each row in turn, so the result has the rows' length and order;
        // an empty rows list gives an empty list.
        List<Integer> ids = new ArrayList<>();
        for (T row : rows) {
            ids.add(id.apply(row));
        }
        return ids;
    }

    @Test
    public void listsWhatThePracticeScreensShow() {
        Application app = QbankStart.withBanks();
        // Subjects come grouped per sku, one inner list per group; the assertions read the first
        // two groups by index.
        List<List<SkuSubject>> subjects = new SkuSubjectDao(app).getSubjectBySku();
        assertEquals(List.of(567, 568), ids(subjects.get(0), SkuSubject::getSubject_code));
        assertEquals(List.of(665, 666), ids(subjects.get(1), SkuSubject::getSubject_code));
        // Expected as 302, 301, 304, which is not ascending, so this pins the query's own ordering
        // rather than id order.
        assertEquals(List.of(302, 301, 304), ids(new ChapterInfoDao(app).getChapterInfo(), ChapterInfo::getId));
        assertEquals(List.of(401, 402), ids(new Paper_Dao(app).getPaperListByChapterCode(301), Paper::getId));
        assertEquals(List.of(501, 502), ids(new Paper_Dao(app).getPaperListByTopic(), Paper::getId));

        List<Exampoint> points = new ExampointDao(app).getExampointBySubjectAndDifficulty();
        assertEquals(List.of(1001, 1002), ids(points, Exampoint::getId));
        // Joins the first exam point's name and its three difficulty counts into one string, so a
        // single assertion checks all four fields.
        assertEquals("言语理解与表达 6/4/2", points.get(0).getName() + " " + points.get(0).getDiffculty_level_1()
                + "/" + points.get(0).getDiffculty_level_2() + "/" + points.get(0).getDiffculty_level_3());
        assertEquals(List.of(1011, 1012), ids(new ExampointDao(app).getExampointByParentid(1001), Exampoint::getId));

        SpecialPracticeInfoDao specials = new SpecialPracticeInfoDao(app);
        assertEquals(List.of(701, 704), ids(specials.getFirstSpecial(), SpecialPracticeInfo::getId));
        assertEquals(List.of(702, 703), ids(specials.getSecondSpecialById(701), SpecialPracticeInfo::getId));
        assertEquals(List.of(4011, 4012, 4013, 4021, 4022, 5011, 5012), ids(new Title_Dao(app).getTitleListBySpecial(702), Title::getId));

        // the paper's questions by the answer card's types; the material's children after them
        List<Title> titles = new Title_Dao(app).getTitleListByPaperId(401);
        // The outer loop runs over the answer card's type list and the inner one over the paper's
        // questions, so ids are grouped by the type list's order and, within one type, kept in the
        // paper's order; a question with parent id 0 goes to the card, any other to the children.
        List<Integer> card = new ArrayList<>();
        List<Integer> children = new ArrayList<>();
        for (TypeCodeSort type : new Constants().addTitleCode(app)) {
            for (Title title : titles) {
                if (title.getType_code() == type.getTypeValue()) {
                    (title.getParent_id() == 0 ? card : children).add(title.getId());
                }
            }
        }
        assertEquals(List.of(4012, 4013, 4011, 4015, 4014, 4016, 4017, 4018), card);
        assertEquals(List.of(4019, 4020), children);
        assertEquals("材料分析题", new Constants().addTitleCode(app).get(10).getName());
        assertEquals(11, new Parent_TitleDao(app).getTitl_parentBytId(9001).getType_code());

        // the civil-service sku lists the real papers of the chosen city
        Cache.getVersion().setSkuCode(664);
        // Cache's version is static and shared, so setting sku 664 and subject 665 here changes
        // what the next DAO call reads.
        Cache.getVersion().setSubjectCode(665);
        assertEquals(List.of(601, 603), ids(new Paper_Dao(app).getPaperListByTopic(), Paper::getId));
        // Saving city id 3 narrows the same query from 601 and 603 to 602.
        SharePreUtil.saveStringData(app, "olqbank_gwy_city_id", "3");
        assertEquals(List.of(602), ids(new Paper_Dao(app).getPaperListByTopic(), Paper::getId));
    }

    @Test
    public void anExamPointPracticeAsksItsUnansweredQuestionsFirst() {
        Application app = QbankStart.withBanks();
        Title_Dao titles = new Title_Dao(app);
        List<Title> first = titles.getTitleListByExampointId(1011);
        assertEquals(List.of(4011, 4012, 4013, 4015, 4021, 4022), ids(first, Title::getId));
        // Answers seven of the eight ids, leaving out 5012, each through
        // PracticeRecordTest.testingAnswer with exam point 1011.
        for (Title title : titles.getTitleListByTitleId(List.of(4011, 4012, 4013, 4015, 4021, 4022, 5011, 5012))) {
            if (title.getId() != 5012) {
                PracticeRecordTest.testingAnswer(app, title, 1011, 1);
            }
        }
        // The first call returned six ids; once seven are answered, the list holds only 5012, the
        // one left unanswered.
        assertEquals(List.of(5012), ids(titles.getTitleListByExampointId(1011), Title::getId));
        PracticeRecordTest.testingAnswer(app, titles.getTitleListByTitleId(List.of(5012)).get(0), 1011, 1);
        // all answered: they come again
        assertEquals(ids(first, Title::getId), ids(titles.getTitleListByExampointId(1011), Title::getId));
    }
}
