/*
 * Stores and queries a user's collected questions in the local user_title_collect table through
 * the xUtils DbUtils handle returned by USer_DB.getDB. Saving looks up a question's third-level
 * exam points, climbs two parent links to reach the second and first levels, and writes one row
 * per exam point. Rows created here get negative ids from selectByMinId, counting down below the
 * current smallest stored id. The read methods filter by the subject code of Cache.getVersion() or
 * by every subject in the current sku, returning distinct exam point or question ids. Every
 * database error is printed and swallowed, so callers only see false, null or partial results.
 */
package com.example.duia.olqbank.db;

import android.content.Context;
import android.database.Cursor;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.TitleExampoint;
import com.example.duia.olqbank.bean.UserTitleCollect;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class UserTitleCollect_Dao {

    /**
     * Context handed to each helper DAO and to every USer_DB.getDB lookup; it is set once by the
     * constructor.
     */
    public Context mContext;

    public UserTitleCollect_Dao(Context context) {
        this.mContext = context;
    }

    /***
     * 把一个题的所有考点都存下来，title_source:testing,analog,history,error
     */
    public boolean saveCollect_byTitle(Title title, Paper paper, String title_source) {
        // Only DbException is caught, so any other runtime error leaves the method uncaught.
        try {
            //查询所有考点
            TitleExampointDao titleExampontdao = new TitleExampointDao(mContext);
            // One TitleExampoint is expected per third-level exam point of the question; each one
            // becomes its own collect row below.
            List<TitleExampoint> titleExampoints = titleExampontdao.getThirdlyTestingByTitleId(title.getId());
            // 循环找出这个题目的三级考点
            ExampointDao exampontdao = new ExampointDao(mContext);
            // Reads the smallest id once, before the loop, and then hands out decreasing ids
            // locally. For example, with ids -3 and 5 stored, id starts at -4, so three exam
            // points are saved as -4, -5 and -6.
            int id = selectByMinId();//先算出id
            for (int i = 0; i < titleExampoints.size(); i++) {
                int thirdlyId = titleExampoints.get(i).getEp_id();
                // The second level is the parent of the third, and the first level is the parent
                // of that, so the tree is expected to be exactly three levels deep.
                int secondlyId = exampontdao.getParentIdBySonId(thirdlyId);
                int firstlyId = exampontdao.getParentIdBySonId(secondlyId);

                UserTitleCollect collect = new UserTitleCollect(paper.getSku_code(), "", paper.getSubject_code(), paper.getId(),
                        Cache.getUserid(), title.getId(), title.getType_code(), 0,
                        "" + System.currentTimeMillis(), "", "", 0, "", thirdlyId, secondlyId, firstlyId, title.getDes(), title_source);
                // Only a record that has no id yet takes the next negative id; the post-decrement
                // keeps later rows in this loop from reusing it.
                if (collect.getId() == 0) {
                    collect.setId(id--);
                }
                // saveOrUpdate overwrites a stored row that has the same id, so the unique
                // negative ids are what keep the rows for different exam points apart.
                USer_DB.getDB(mContext).saveOrUpdate(collect);
                // True is returned only after the last exam point is saved. With an empty exam
                // point list the loop never runs and the method returns false.
                if (i == titleExampoints.size() - 1) {
                    return true;
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 把一个题的所有考点都存下来，collect_source:testing,analog,history,error
     */
    public boolean saveCollect_byTitle_offqbank(Title title, Paper paper, String collect_source) {
        try {
            //查询所有考点
            TitleExampointDao titleExampoint_dao = new TitleExampointDao(mContext);

            List<TitleExampoint> titleExampoints = titleExampoint_dao.getThirdlyTestingByTitleId(title.getId());
            // 循环找出这个题目的三级考点
            ExampointDao exampontdao = new ExampointDao(mContext);
            // Computed before the branch, so it is used both for the single row and for the first
            // row of the per-exam-point loop.
            int id = selectByMinId();//先算出id
            /**
             * 如果是智能模拟等题库外的做题记录只需要生成一个互动习题即可，不需要每一个考点都生成一份
             */
            if (!collect_source.contains("testing")) {
                // A duplicate check on the pair of question id and source, so saving the same
                // question from the same source twice leaves one row.
                UserTitleCollect userTitleCollect = find_byTitle_ID(title, collect_source);
                if (userTitleCollect == null) {
                    UserTitleCollect collect = new UserTitleCollect(paper.getSku_code(), "", paper.getSubject_code(), paper.getId(),
                            Cache.getUserid(), title.getId(), title.getType_code(), 0,
                            "" + System.currentTimeMillis(), "", "", 0, "", 0, 0, 0, title.getDes(), collect_source);
                    if (collect.getId() == 0) {
                        collect.setId(id--);
                    }
                    USer_DB.getDB(mContext).saveOrUpdate(collect);
                    // True means a new row was written. If a row already existed the branch is
                    // skipped and the method ends at return false, even though nothing failed.
                    return true;
                }
            } else {
                for (int i = 0; i < titleExampoints.size(); i++) {
                    int thirdlyId = titleExampoints.get(i).getEp_id();
                    int secondlyId = exampontdao.getParentIdBySonId(thirdlyId);
                    int firstlyId = exampontdao.getParentIdBySonId(secondlyId);

                    UserTitleCollect collect = new UserTitleCollect(paper.getSku_code(), "", paper.getSubject_code(), paper.getId(),
                            Cache.getUserid(), title.getId(), title.getType_code(), 0,
                            "" + System.currentTimeMillis(), "", "", 0, "", thirdlyId, secondlyId, firstlyId, title.getDes(), collect_source);
                    if (collect.getId() == 0) {
                        collect.setId(id--);
                    }
                    if (!collect_source.contains("testing")) {
                        UserTitleCollect userTitleCollect = find_byTitle_ID(title, collect_source);
                        if (userTitleCollect == null) {
                            USer_DB.getDB(mContext).saveOrUpdate(collect);
                        }
                    } else {//模拟测试，专项练习可以有多个
                        // In this branch a question can get one row per exam point, and a new id
                        // each time, so repeated saves add rows instead of replacing them.
                        USer_DB.getDB(mContext).saveOrUpdate(collect);
                    }

                    // As in saveCollect_byTitle, true comes only from the last iteration, so an
                    // empty exam point list returns false.
                    if (i == titleExampoints.size() - 1) {
                        return true;
                    }
                }
            }


        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 找到最小id 所以 id== o 就 -1下去
     *
     * @return
     */
    public int selectByMinId() {
        // Default of -1 for an empty table or a failed query, so the first id handed out is always
        // negative.
        int id = -1;
        try {
            // orderBy with false sorts ascending, so the first element holds the smallest id in
            // the table.
            List<UserTitleCollect> iList = USer_DB.getDB(mContext).findAll(Selector.from(UserTitleCollect.class).orderBy("id", false));
            if (iList != null && iList.size() > 0) {

                UserTitleCollect userTitleCollect = iList.get(0);
                int maxAnser = userTitleCollect.getId();

                // A positive smallest id means no negative ids exist yet, so counting starts at
                // -1. Otherwise it steps one below the smallest: a smallest id of -7 gives -8.
                if (maxAnser > 0) {
                    id = -1;
                } else {
                    id = maxAnser - 1;
                }
            } else {
                id = -1;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 根据Title的ID  找到这个Collect
     * 同一个题目可能有多个UserTitleCollect  所以要加collect_source查找
     *
     * @param title
     * @return
     */
    public UserTitleCollect find_byTitle_ID(Title title, String collect_source) {
        UserTitleCollect userTitleCollect = null;
        try {

            // Matches both the question id and collect_source, because one question can have a row
            // per source. Returns null when nothing matches or the query fails.
            userTitleCollect = USer_DB.getDB(mContext).findFirst(Selector.from(UserTitleCollect.class).
                    where("title_id", "==", title.getId()).and("collect_source", "=", collect_source));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return userTitleCollect;
    }

    /**
     * 根据Title的ID  找到第一个Collect
     *
     * @param title
     * @return
     */
    public UserTitleCollect find_byTitle_ID(Title title) {
        UserTitleCollect userTitleCollect = null;
        try {
            // Returns whichever row the database yields first for this question, regardless of
            // source or exam point.
            userTitleCollect = USer_DB.getDB(mContext).findFirst(Selector.from(UserTitleCollect.class).
                    where("title_id", "==", title.getId()));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return userTitleCollect;
    }

    /**
     * 根据Title的ID 删除对应的所有userTitleCollect
     */
    public boolean dele_byTitle_ID(Title title) {
        boolean result = false;
        try {
            // Removes every row for the question across all sources and exam points. The result is
            // true whenever no exception occurs, even if no row matched.
            USer_DB.getDB(mContext).delete(UserTitleCollect.class, WhereBuilder.b("title_id", "=", title.getId()));
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据Titleid 和 collect_source 删除userTitleCollect
     *
     * @param title
     * @return
     */

    public boolean dele_byTitle_ID(Title title, Paper paper, String collect_source) {
        boolean result = false;
        try {
            // Narrows the delete to one source, so rows saved for the same question under other
            // sources stay.
            USer_DB.getDB(mContext).delete(UserTitleCollect.class,
                    WhereBuilder.b("title_id", "=", title.getId()).and("collect_source", "=", collect_source));
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前sku下所有科目的收藏
     *
     * @return
     */
    public List<UserTitleCollect> getUserCollectList() {
        List<UserTitleCollect> userTitleCollectList = null;
        SkuSubjectDao skuSubjectDao = new SkuSubjectDao(mContext);

        // The subject codes of the current sku become the values of the IN filter, so collects for
        // subjects outside the sku are left out.
        List<SkuSubject> skuSubjectlist = skuSubjectDao.getSkuSubjectlist();
        ArrayList<Integer> skuSubject = new ArrayList<>();
        for (SkuSubject subject : skuSubjectlist) {
            skuSubject.add(subject.getSubject_code());
        }

        try {
            // The result stays null if the query throws, so callers must handle null as well as an
            // empty list.
            userTitleCollectList = USer_DB.getDB(mContext).findAll(Selector.from(UserTitleCollect.class)
                    .where("subject_code", "in", skuSubject.toArray()));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return userTitleCollectList;
    }

    /**
     * 获取收藏的  找到的一级考点id
     * 是排序过的
     *
     * @return
     */
    public List<Integer> getFirstExampointId() {
        List<Integer> firstExampointIdList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The subject code is concatenated straight into the SQL. DISTINCT with ORDER BY gives
            // each first-level id once, in ascending order. Rows saved without exam points carry 0
            // and so can appear here as id 0.
            cursor = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT exampoint1_id FROM user_title_collect where subject_code = "
                    + Cache.getVersion().getSubjectCode() + " ORDER BY  exampoint1_id");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    firstExampointIdList.add(cursor.getInt(0));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return firstExampointIdList;
    }

    /**
     * 获取收藏的  在每一个一级考点下找到的二级考点id
     *
     * @return
     */
    public List<ArrayList<Integer>> getSecondExampointId() {
        List<ArrayList<Integer>> secondExampointId = new ArrayList<>();
        Cursor c = null;
        try {
            // The outer list is built in the same order as this list, so index i of the result
            // holds the second-level ids under the i-th first-level id.
            List<Integer> firstExampointList = getFirstExampointId();//先找到一级考点id
            for (int i = 0; i < firstExampointList.size(); i++) {
                ArrayList<Integer> tempExampointList = new ArrayList<>();
                c = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT exampoint2_id FROM user_title_collect where exampoint1_id = "
                        + String.valueOf(firstExampointList.get(i)) + "  and subject_code = " + Cache.getVersion().getSubjectCode());
                if (c != null) {
                    while (c.moveToNext()) {
                        tempExampointList.add(c.getInt(0));
                    }
                    // Each per-iteration cursor is closed before the next query replaces c; the
                    // finally block then covers only the last cursor or one left open by an
                    // exception.
                    c.close();
                }
                // A list is added for every first-level id, even when its query finds nothing,
                // which keeps the indexes of the two lists aligned.
                secondExampointId.add(tempExampointList);

            }

        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return secondExampointId;
    }

    /**
     * 获取一级考点下所有titleid
     *
     * @param firstExampointId
     * @return
     */
    public List<Integer> getTitleIdByFirstExampointId(int firstExampointId) {
        List<Integer> titleId = new ArrayList<>();
        Cursor c = null;
        try {
            // DISTINCT is needed because one question can have several rows under the same
            // first-level point, one for each of its third-level points.
            c = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT title_id FROM user_title_collect where exampoint1_id = "
                    + firstExampointId + "  and subject_code = " + Cache.getVersion().getSubjectCode());
            if (c != null) {
                while (c.moveToNext()) {
                    titleId.add(c.getInt(0));
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return titleId;
    }

    /**
     * 获取二级考点下所有titleid
     *
     * @param secondExampointId
     * @return
     */
    public List<Integer> getTitleIdBySecondExampointId(int secondExampointId) {
        List<Integer> titleId = new ArrayList<>();
        Cursor c = null;
        try {
            // Same query as the first-level version but filtered on exampoint2_id, again limited
            // to the current subject.
            c = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT title_id FROM user_title_collect where exampoint2_id = "
                    + secondExampointId + "  and subject_code = " + Cache.getVersion().getSubjectCode());
            if (c != null) {
                while (c.moveToNext()) {
                    titleId.add(c.getInt(0));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return titleId;
    }

    /**
     * 计算收藏的title数量
     *
     * @return
     */
    public int getTitleNum() {
        List<Integer> titleId = new ArrayList<>();
        Cursor c = null;
        try {
            // Counts distinct question ids, so a question stored once per exam point or per source
            // counts once. If the query fails, the count is whatever was read before the error,
            // often 0.
            c = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT title_id FROM user_title_collect where subject_code = "
                    + Cache.getVersion().getSubjectCode());
            if (c != null) {
                while (c.moveToNext()) {
                    titleId.add(c.getInt(0));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return titleId.size();
    }

    /**
     * 删除 titleid集合《 删除收藏数据
     *
     * @param collectTitleIds
     * @return
     */
    public boolean delInexistenceCollect(List<Integer> collectTitleIds) {
        boolean result = false;
        try {
            // Loads the matching rows first and then deletes them as entities, so every row for
            // each listed question is removed whatever its source or exam point.
            List<UserTitleCollect> userTitleCollectList = USer_DB.getDB(mContext)
                    .findAll(Selector.from(UserTitleCollect.class).where("title_id", "in", collectTitleIds.toArray()));
            USer_DB.getDB(mContext).deleteAll(userTitleCollectList);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 删除 考点id集合《 删除收藏数据
     *
     * @param collectFirstExampointIds
     * @param exampointTable 考点id所在的列名
     * @return
     */
    public boolean delInexistenceCollectByExampoint(List<Integer> collectFirstExampointIds, String exampointTable) {
        boolean result = false;
        try {
            // exampointTable is used as the column name in the IN filter, so the caller must pass
            // a real column such as exampoint1_id, exampoint2_id or exampoint3_id.
            List<UserTitleCollect> userTitleCollectList = USer_DB.getDB(mContext).findAll(Selector.from(UserTitleCollect.class)
                    .where(exampointTable, "in", collectFirstExampointIds.toArray()));
            USer_DB.getDB(mContext).deleteAll(userTitleCollectList);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取当前sku下所有科目收藏的一级考点id
     *
     * @return
     */
    public List<Integer> getFirstExampointIdBysku() {
        List<Integer> firstExampointIdList = new ArrayList<>();
        SkuSubjectDao skuSubjectDao = new SkuSubjectDao(mContext);

        List<SkuSubject> skuSubjectlist = skuSubjectDao.getSkuSubjectlist();
        StringBuffer sbSkuSubject = new StringBuffer();
        for (SkuSubject subject : skuSubjectlist) {
            // Builds a comma-separated list of subject codes for the SQL IN clause. For example,
            // codes 1 and 2 give "1,2,".
            sbSkuSubject.append(subject.getSubject_code() + ",");
        }
        String skuSubjectonts = sbSkuSubject.toString();
        // Drops the trailing comma, giving "1,2". The sku must have at least one subject; with an
        // empty list the substring end would be -1, which throws StringIndexOutOfBoundsException,
        // and that is not caught here.
        skuSubjectonts = skuSubjectonts.substring(0, skuSubjectonts.toString().length() - 1);//去除最后一个逗号

        Cursor cursor = null;
        try {
            // exampoint1_id > 0 keeps out the rows saved with 0 ids by the non-testing path in
            // saveCollect_byTitle_offqbank. No ORDER BY is given, so the order is not fixed,
            // unlike getFirstExampointId.
            cursor = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT exampoint1_id FROM user_title_collect"
                     + " where subject_code in ( " + skuSubjectonts + " ) AND exampoint1_id > 0 ");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    firstExampointIdList.add(cursor.getInt(0));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return firstExampointIdList;
    }

    /**
     * 获取当前sku下所有科目收藏的二级考点id
     *
     * @return
     */

    public List<Integer> getSecondExampointIdBysku() {
        List<Integer> secondExampointIdList = new ArrayList<>();
        SkuSubjectDao skuSubjectDao = new SkuSubjectDao(mContext);

        // Builds the same subject code list as getFirstExampointIdBysku, with the same need for at
        // least one subject.
        List<SkuSubject> skuSubjectlist = skuSubjectDao.getSkuSubjectlist();
        StringBuffer sbSkuSubject = new StringBuffer();
        for (SkuSubject subject : skuSubjectlist) {
            sbSkuSubject.append(subject.getSubject_code() + ",");
        }
        String skuSubjectonts = sbSkuSubject.toString();
        skuSubjectonts = skuSubjectonts.substring(0, skuSubjectonts.toString().length() - 1);//去除最后一个逗号

        Cursor cursor = null;
        try {
            // Same filter as the first-level version, but on exampoint2_id, so the 0 ids of rows
            // saved without exam points are left out.
            cursor = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT exampoint2_id FROM user_title_collect"
                    + " where subject_code in ( " + skuSubjectonts + " ) AND exampoint2_id > 0 ");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    secondExampointIdList.add(cursor.getInt(0));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return secondExampointIdList;
    }

    /**
     * 获取当前sku下所有科目收藏的三级考点id
     *
     * @return
     */
    public List<Integer> getThirdExampointIdBysku() {
        // Despite the local name, this list collects third-level ids from exampoint3_id.
        List<Integer> secondExampointIdList = new ArrayList<>();
        SkuSubjectDao skuSubjectDao = new SkuSubjectDao(mContext);

        List<SkuSubject> skuSubjectlist = skuSubjectDao.getSkuSubjectlist();
        StringBuffer sbSkuSubject = new StringBuffer();
        for (SkuSubject subject : skuSubjectlist) {
            sbSkuSubject.append(subject.getSubject_code() + ",");
        }
        String skuSubjectonts = sbSkuSubject.toString();
        skuSubjectonts = skuSubjectonts.substring(0, skuSubjectonts.toString().length() - 1);//去除最后一个逗号

        Cursor cursor = null;
        try {
            // Filtering exampoint3_id > 0 leaves only rows tied to a real third-level exam point,
            // which rows saved with all-zero exam points lack.
            cursor = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT exampoint3_id FROM user_title_collect"
                    + " where subject_code in ( " + skuSubjectonts + " ) AND exampoint3_id > 0 ");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    secondExampointIdList.add(cursor.getInt(0));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return secondExampointIdList;
    }

    /**
     * 根据试卷id删除题目收藏
     *
     * @param paperid
     */
    public void delByPaperId(int paperid){
        try {
            // Removes every collect row saved for this paper, across all questions and sources.
            // Failures are only printed, and the void return gives callers no sign of them.
            USer_DB.getDB(mContext).delete(UserTitleCollect.class, WhereBuilder.b("paper_id", "=", paperid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
