/*
 * Tests how Read_TikuDB handles the bank files. The first start copies one bank per sku into the
 * files directory and records its version. getDB keeps one DbUtils while the sku stays the same,
 * and falls back to the default xUtils database while the recorded version's file is absent.
 * delInexistence removes user records that the bank no longer backs. The subjects helper reads the
 * current bank's subject list as sku and name pairs, so a change of bank shows in one assertion.
 */
package com.example.duia.olqbank;

import android.app.Application;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.SecondExampoint;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.duia.olqbank.bean.UserTitleWrong;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.ChapterInfoDao;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.duia.olqbank.db.SecondExampointDao;
import com.example.duia.olqbank.db.SkuSubjectDao;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.utils.PrefUtils;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadTikuDBTest {

    private static List<String> subjects(Application app) {
        List<String> names = new ArrayList<>();
        // Each entry reads as sku, a space and the subject name, in the DAO's order, so both the
        // bank and the row order show in the comparison.
        for (SkuSubject subject : new SkuSubjectDao(app).getSkuSubjectlist()) {
            names.add(subject.getSku() + " " + subject.getSubject_name());
        }
        return names;
    }

    @Test
    public void copiesTheBanksOnFirstStartAndReopensWhenTheSkuChanges() {
        Application app = QbankStart.fresh();
        // Bank files are named tiku_<sku>_<version>.db; the version recorded for sku 664 is the
        // string 1, and the current sku becomes 563.
        Read_TikuDB.copyExtDB(app);
        File bank563 = new File(app.getFilesDir(), "tiku_563_1.db");
        assertTrue(bank563.exists());
        assertTrue(new File(app.getFilesDir(), "tiku_664_1.db").exists());
        assertEquals("1", PrefUtils.getString(app, "DBVersion664", ""));
        assertEquals(563, Cache.getVersion().getSkuCode());

        DbUtils bank = Read_TikuDB.getDB(app);
        // Repeated calls with the same sku return the same instance; changing the sku in Cache's
        // static version makes the next call open another bank.
        assertSame(bank, Read_TikuDB.getDB(app));
        assertEquals(List.of("563 行政能力测试", "563 申论"), subjects(app));
        Cache.getVersion().setSkuCode(664);
        assertNotSame(bank, Read_TikuDB.getDB(app));
        assertEquals(List.of("664 行政能力测试", "664 申论"), subjects(app));

        // a later start copies nothing
        assertTrue(bank563.delete());
        Read_TikuDB.copyExtDB(app);
        assertFalse(bank563.exists());
    }

    @Test
    public void aMissingVersionOpensTheEmptyDefaultUntilItsFileComes() throws Exception {
        Application app = QbankStart.withBanks();
        // Version 2 is recorded but only tiku_563_1.db exists, so getDB opens the default
        // database.
        PrefUtils.putString(app, "DBVersion563", "2");
        assertEquals("xUtils.db", Read_TikuDB.getDB(app).getDaoConfig().getDbName());
        // which has no chapter table: xUtils finds nothing (null) there
        assertNull(new ChapterInfoDao(app).getChapterInfo());

        // as a downloaded bank arrives
        Files.copy(new File(app.getFilesDir(), "tiku_563_1.db").toPath(), new File(app.getFilesDir(), "tiku_563_2.db").toPath());
        assertTrue(Read_TikuDB.getDB(app).getDaoConfig().getDbName().endsWith("tiku_563_2.db"));
        assertEquals(3, new ChapterInfoDao(app).getChapterInfo().size());
    }

    @Test
    public void prunesTheUserRecordsWhoseQuestionIsGone() {
        Application app = QbankStart.withBanks();
        Userpaper_Dao papers = new Userpaper_Dao(app);
        // Paper 401 exists in the bank and 499 does not; both get a user paper record.
        for (int paperId : new int[]{401, 499}) {
            papers.saveBy_userpaper(new Userpaper(papers.selectUserAnswerOrderByMin(), 563, "", 567, paperId, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 1, 0, "", "", "chapter"));
        }
        UserTitleWrong_Dao wrongs = new UserTitleWrong_Dao(app);
        // Of these three wrong-question records, only the one for 4011 is expected to survive the
        // prune.
        wrongs.save_update(new UserTitleWrong(563, "", 567, 401, 0, 4011, 3, 1, 1011, 1001, "testing", ""));
        wrongs.save_update(new UserTitleWrong(563, "", 567, 499, 0, 4999, 3, 1, 1011, 1001, "testing", ""));
        wrongs.save_update(new UserTitleWrong(563, "", 567, 401, 0, 4012, 1, 1, 1099, 1001, "testing", ""));
        SecondExampointDao diamonds = new SecondExampointDao(app);
        // Diamond counts are saved for exam points 1011 and 1099; only 1011 should remain after
        // the prune.
        diamonds.saveDiamondNum(new SecondExampoint(1011, 1001, "", 0, 563, "", 567, 1, 3));
        diamonds.saveDiamondNum(new SecondExampoint(1099, 1001, "", 0, 563, "", 567, 1, 3));

        Read_TikuDB.delInexistence(app);
        assertEquals(List.of(401), QuestionBankDaoTest.ids(papers.getUserPaperAll(), Userpaper::getPaper_id));
        assertEquals(List.of(4011), QuestionBankDaoTest.ids(wrongs.getUserWrongList(), UserTitleWrong::getTitle_id));
        assertEquals(List.of(1011), diamonds.getSecondExampointIdByDiamond());
    }
}
