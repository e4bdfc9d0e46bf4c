/*
 * Stores and queries UserPaperAnswer rows in the user database from USer_DB. It looks rows up by
 * user paper, title, answer source, exam point and special ids, saves and deletes in bulk, and
 * computes a forecast score. Several lookups and deletes keyed by exampoint_id, special1_id or
 * special2_id only touch rows whose user_paper_id is -1. getForecastScore builds on
 * getFirstExampoint, which lists the first-level exam points answered for the subject code held by
 * Cache, and weighs each point's accuracy by that point's score from ExampointDao. Each database
 * call catches DbException and only prints it; depending on the method, a failed read gives null
 * or an empty list.
 */
package com.example.duia.olqbank.db;

import android.content.Context;
import android.database.Cursor;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class UserPaperAnswer_Dao {
    /**
     * This context is passed to USer_DB.getDB on every call, and to ExampointDao inside
     * getForecastScore.
     */
    public Context mContext = null;

    public UserPaperAnswer_Dao(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * 通过userpaperId 查询得到titleid 和expamoint_id 的实体类
     *
     * @param user_paper_id
     * @param titleId
     * @param exampoint_id
     * @return
     */
    public UserPaperAnswer findBy_pid_titId_expId_difId(int user_paper_id, Title titleId, int exampoint_id, String paper_type, int special2_id) {
        UserPaperAnswer userPaperAnswer = null;
        // A user_paper_id of 0 skips the query and returns null. Otherwise findFirst returns the
        // first row that matches all five columns.
        if (user_paper_id != 0) {
            try {
                userPaperAnswer = USer_DB.getDB(mContext).findFirst(
                        Selector.from(UserPaperAnswer.class)
                                .where("user_paper_id", "=", user_paper_id)
                                .and("title_id", "=", titleId.getId())
                                .and("answer_source", "=", paper_type)
                                .and("exampoint_id", "=", exampoint_id)
                                .and("special2_id", "=", special2_id));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return userPaperAnswer;
    }

    /**
     * 通过userpaperId 查询得到titleid 的实体类
     *
     * @param user_paper_id
     * @param titleId
     * @return
     */
    public UserPaperAnswer findBy_pid_titId_difId(int user_paper_id, Title titleId, int exampoint_id) {
        UserPaperAnswer userPaperAnswer = null;
        if (user_paper_id != 0) {
            try {
                // Matches only on user_paper_id and the title's id, so it returns the first row
                // for that title in the paper, whatever its answer_source.
                userPaperAnswer = USer_DB.getDB(mContext).findFirst(Selector.from(UserPaperAnswer.class).where("user_paper_id", "=", user_paper_id).and("title_id", "=", titleId.getId()));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return userPaperAnswer;
    }

    /**
     * 通过userpaperId 查询得到titleid 的实体类
     *
     * @param user_paper_id
     * @param titleId
     * @param exampoint_id
     * @return
     */
    public UserPaperAnswer findBy_pid_titId_difId(int user_paper_id, Title titleId, int exampoint_id, String paper_type) {
        UserPaperAnswer userPaperAnswer = null;
        if (user_paper_id != 0) {
            try {
                // Works like the three-argument overload, but answer_source must also equal
                // paper_type.
                userPaperAnswer = USer_DB.getDB(mContext).findFirst(Selector.from(UserPaperAnswer.class).where("user_paper_id", "=", user_paper_id).and("title_id", "=", titleId.getId()).and("answer_source", "=", paper_type));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return userPaperAnswer;
    }

    /**
     * 通过userpaperId 查询得到titleid 和expamoint_id 的实体类列表
     *
     * @param user_paper_id
     * @param titleId
     * @param exampoint_id
     * @return
     */
    public List<UserPaperAnswer> findBy_pid_titId_oneexpId_difId(int user_paper_id, Title titleId, int exampoint_id, String paper_type, int specialId) {
        List<UserPaperAnswer> userPaperAnswer = null;
        // A user_paper_id of 0 returns null without querying. Otherwise every matching row is
        // returned, not just the first.
        if (user_paper_id != 0) {
            try {
                if ("ssx_tiku".equals("gongwuyuan_olqbank")) {
                    userPaperAnswer = USer_DB.getDB(mContext).findAll(
                            Selector.from(UserPaperAnswer.class)
                                    .where("user_paper_id", "=", user_paper_id)
                                    .and("title_id", "=", titleId.getId())
                                    .and("answer_source", "=", paper_type)
                                    .and("special2_id", "=", specialId)
                    );
                } else {
                    // Here exampoint_id is matched against the first_exampoint_id column, together
                    // with the paper, title, answer_source and special2_id.
                    userPaperAnswer = USer_DB.getDB(mContext).findAll(
                            Selector.from(UserPaperAnswer.class)
                                    .where("user_paper_id", "=", user_paper_id)
                                    .and("title_id", "=", titleId.getId())
                                    .and("answer_source", "=", paper_type)
                                    .and("first_exampoint_id", "=", exampoint_id)
                                    .and("special2_id", "=", specialId)
                    );
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return userPaperAnswer;
    }

    /**
     * userpapAanser 最小id
     */
    public int selectByMinId() {
        // The starting value is -1, so a DbException also yields -1, unlike the item DAO's
        // version, which returns 0 in that case.
        int maxUseranser_id = -1;
        try {
            // Ascending id order puts the smallest id at index 0.
            List<UserPaperAnswer> userPaperAnswer = USer_DB.getDB(mContext).findAll(
                    Selector.from(UserPaperAnswer.class)
                            .orderBy("id", false));

            if (userPaperAnswer != null && userPaperAnswer.size() > 0) {
                maxUseranser_id = userPaperAnswer.get(0).getId();
                // Ids that are all positive give -1, a smallest id of -5 gives -6, and an empty
                // table gives -1.
                if (maxUseranser_id > 0) {
                    maxUseranser_id = -1;
                } else {
                    maxUseranser_id--;
                }
            } else {
                maxUseranser_id = -1;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return maxUseranser_id;
    }

    /**
     * 插入和更新答案列表
     *
     * @param userPaperAnswer
     */
    public void saveOrUpdateUserPaperAnswer(UserPaperAnswer userPaperAnswer) {
        try {
            // Inserts the answer, or updates the stored row that has the same id.
            USer_DB.getDB(mContext).saveOrUpdate(userPaperAnswer);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存所有的
     *
     * @param userPaperAnswerArray
     */
    public void saveBy_userpaperAnswerArray(List<UserPaperAnswer> userPaperAnswerArray) {
        try {
            // All rows are written through one saveOrUpdateAll call; a DbException is only
            // printed.
            USer_DB.getDB(mContext).saveOrUpdateAll(userPaperAnswerArray);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据id删除UserPaerAnswer数据
     *
     * @param id
     */
    public void deleteUPAbyId(int id) {
        try {
            USer_DB.getDB(mContext).deleteById(UserPaperAnswer.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据userPaperid删除UserPaerAnswer数据
     *
     * @param user_paper_id
     */
    public void delete_By_UserpaperId(int user_paper_id) {
        // A user_paper_id of 0 deletes nothing. SQLite treats "==" the same as "=".
        if (user_paper_id != 0) {
            try {
                USer_DB.getDB(mContext).delete(UserPaperAnswer.class, WhereBuilder.b("user_paper_id", "==", user_paper_id));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 根据userPId查询UserPaerAnswerd
     *
     * @param user_paper_id
     * @return
     */
    public List<UserPaperAnswer> findAll_By_UserpaperId(int user_paper_id) {
        List<UserPaperAnswer> userPaperAnswers = null;
        if (user_paper_id != 0) {
            try {
                userPaperAnswers = USer_DB.getDB(mContext).findAll(Selector.from(UserPaperAnswer.class).where("user_paper_id", "==", user_paper_id));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        /**
         * 判断非空返回
         */
        if (userPaperAnswers == null) {
            userPaperAnswers = new ArrayList<UserPaperAnswer>();
        }
        return userPaperAnswers;
    }

    /**
     * 查询二级考点下 second_is_right 为 1 的答案
     *
     * @param secondExampoint
     * @return
     */
    public List<UserPaperAnswer> getTitleIdBySecondExampoint(
            int secondExampoint) {
        List<UserPaperAnswer> answerlist = null;
        try {
            // Returns only the rows with user_paper_id -1 for this exampoint_id whose
            // second_is_right is 1, or null on a DbException.
            answerlist = USer_DB
                    .getDB(mContext)
                    .findAll(
                            Selector.from(UserPaperAnswer.class)
                                    .where("user_paper_id", "=", -1)
                                    .and("exampoint_id", "=",
                                            secondExampoint)
                                    .and("second_is_right", "=", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return answerlist;
    }

    public void deleteAnswerBySecondExampointId(int secondExampointId) {
        try {
            // Deletes only the rows with user_paper_id -1 for this exam point, so rows that belong
            // to a real user paper stay.
            USer_DB.getDB(mContext).delete(UserPaperAnswer.class, WhereBuilder.b("exampoint_id", "=", secondExampointId).and("user_paper_id", "=", -1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAnswerBySecondSpecialId(int special2_id) {
        try {
            // Same rule keyed on special2_id: only the rows with user_paper_id -1 are removed.
            USer_DB.getDB(mContext).delete(UserPaperAnswer.class, WhereBuilder.b("special2_id", "=", special2_id).and("user_paper_id", "=", -1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public UserPaperAnswer selectUserSCPAnswerByQuestionId(int userPaperId, int titId) {
        UserPaperAnswer userPaperAnswerSC = null;
        if (userPaperId != 0) {
            try {
                // Same match as the three-argument findBy_pid_titId_difId, but it takes the title
                // id as a plain int. A userPaperId of 0 returns null.
                userPaperAnswerSC = USer_DB.getDB(mContext).findFirst(Selector.from(UserPaperAnswer.class).where("user_paper_id", "=", userPaperId).and("title_id", "=", titId));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return userPaperAnswerSC;
    }


    /**
     * 获取所有测试和章节的答案
     *
     * @return
     */
    public List<UserPaperAnswer> getAnswerByExpAndChp() {
        List<UserPaperAnswer> answerlist = null;
        try {
            // Matches answers from the testing and chapter sources for the subject code currently
            // held by Cache.getVersion(). Only rows whose second_is_right is 0 or 1 are kept, and
            // a DbException gives null.
            answerlist = USer_DB.getDB(mContext).findAll(
                    Selector.from(UserPaperAnswer.class)
                            .where("answer_source", "in", new String[]{"testing", "chapter"})
                            .and("subject_code", "=", Cache.getVersion().getSubjectCode())
                            .and("second_is_right", "in", new int[]{0, 1}));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return answerlist;
    }

    /**
     * 获取所有一级考点
     *
     * @return
     */
    public List<Integer> getFirstExampoint() {
        // The list exists before the query, so the result is never null; on a failure it is empty
        // or partly filled.
        List<Integer> firstExampointList = new ArrayList<Integer>();

        Cursor cursor = null;
        try {

            if ("gongwuyuan_olqbank".equals("zhicheng_olqbank")) {
                cursor = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT first_exampoint_id FROM user_paper_answer "
                        + "WHERE answer_source in( 'testing'  ) "
                        + " AND subject_code = " + Cache.getVersion().getSubjectCode());
            } else {
                // The subject code is joined straight into the SQL text. DISTINCT gives one entry
                // per exam point, so answers on points 3, 3 and 7 yield 3 and 7.
                cursor = USer_DB.getDB(mContext).execQuery("SELECT DISTINCT first_exampoint_id FROM user_paper_answer "
                        + "WHERE answer_source in( 'testing' , 'chapter' ) "
                        + " AND subject_code = " + Cache.getVersion().getSubjectCode());
            }

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 0 is the only selected column, first_exampoint_id.
                    firstExampointList.add(cursor.getInt(0));
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when the query or the reading fails.
            if (cursor != null) {
                cursor.close();
            }
        }
        return firstExampointList;
    }

    /**
     * 获取当前的预测分（实际分）
     *
     * @param diffculty
     * @param diffcultyRate
     * @return
     */
    public double getForecastScore(int diffculty, double diffcultyRate) {
        double forecastScore = 0;
        // This list is not filtered by difficulty, so a point with no answers at the requested
        // level has sum 0 and adds nothing.
        List<Integer> firstExampointList = getFirstExampoint();
        for (int i = 0; i < firstExampointList.size(); i++) {
            // Each exam point takes two queries. sum counts rows whose second_is_right is 0 or 1,
            // and right counts the rows equal to 1, both filtered by source, subject,
            // diffculty_level and this point. A DbException skips only this point.
            try {
                // 这个考点的答题总数
                double sum = USer_DB.getDB(mContext).findAll(
                        Selector.from(UserPaperAnswer.class)
                                .where("answer_source", "in", new String[]{"testing", "chapter"})
                                .and("subject_code", "=", Cache.getVersion().getSubjectCode())
                                .and("diffculty_level", "=", diffculty)
                                .and("first_exampoint_id", "=", firstExampointList.get(i))
                                .and("second_is_right", "in", new int[]{0, 1})).size();
                // 这个考点的正确数目
                double right = USer_DB.getDB(mContext).findAll(
                        Selector.from(UserPaperAnswer.class)
                                .where("answer_source", "in", new String[]{"testing", "chapter"})
                                .and("subject_code", "=", Cache.getVersion().getSubjectCode())
                                .and("diffculty_level", "=", diffculty)
                                .and("first_exampoint_id", "=", firstExampointList.get(i))
                                .and("second_is_right", "=", 1)).size();
                // 该考点的分值
                Exampoint exampoint = new ExampointDao(mContext).getExampoint(firstExampointList.get(i));
                // A point missing from ExampointDao, or one with no score, adds nothing, and sum 0
                // adds 0 instead of dividing. For example, 3 right out of 4, a score of 10 and a
                // rate of 0.8 give 0.75 × 10 × 0.8 = 6.0.
                if (exampoint != null && exampoint.getScore() != null) {
                    forecastScore += (sum == 0 ? 0 : (right / sum) * exampoint.getScore() * diffcultyRate);
                }

            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Math.rint rounds to the nearest whole number, with ties going to the even one, so a
        // total of 8.5 returns 8.0 and 9.5 returns 10.0.
        return Math.rint(forecastScore);
    }

    /**
     * 获得二级考点下的答案数据
     *
     * @param secondExampoint
     * @return
     */
    public List<UserPaperAnswer> getAnswerBySecondExampoint(int secondExampoint) {
        List<UserPaperAnswer> answerlist = null;
        try {
            // Returns the rows with user_paper_id -1 for one second-level exam point, right or
            // wrong, or null on a DbException.
            answerlist = USer_DB
                    .getDB(mContext)
                    .findAll(
                            Selector.from(UserPaperAnswer.class)
                                    .where("user_paper_id", "=", -1)
                                    .and("exampoint_id", "=",
                                            secondExampoint));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return answerlist;
    }

    public List<UserPaperAnswer> getAnswerBySecondSpecial(int customId) {
        List<UserPaperAnswer> answerlist = null;
        try {
            // Same as the exam-point lookup, but keyed on special2_id; it returns null on a
            // DbException.
            answerlist = USer_DB
                    .getDB(mContext)
                    .findAll(
                            Selector.from(UserPaperAnswer.class)
                                    .where("user_paper_id", "=", -1)
                                    .and("special2_id", "=",
                                            customId));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return answerlist;
    }

    /**
     * 获取所有的答案数据
     *
     * @return
     */
    public List<UserPaperAnswer> getAllUserPaperAnswer() {
        List<UserPaperAnswer> userPaperAnswers = null;
        try {
            userPaperAnswers = USer_DB.getDB(mContext).findAll(Selector.from(UserPaperAnswer.class));
        } catch (DbException e) {
            e.printStackTrace();
        }

        /**
         * 判断非空返回
         */
        if (userPaperAnswers == null) {
            userPaperAnswers = new ArrayList<UserPaperAnswer>();
        }
        return userPaperAnswers;
    }

    public List<UserPaperAnswer> getAnswerBySpecial(int specialId) {
        List<UserPaperAnswer> answerlist = null;
        try {
            // Keyed on special1_id and limited to rows with user_paper_id -1. A failure gives an
            // empty list instead of null.
            answerlist = USer_DB
                    .getDB(mContext)
                    .findAll(
                            Selector.from(UserPaperAnswer.class)
                                    .where("user_paper_id", "=", -1)
                                    .and("special1_id", "=",
                                            specialId));

        } catch (DbException e) {
            e.printStackTrace();
        }
        if (answerlist == null) {
            answerlist = new ArrayList<UserPaperAnswer>();
        }
        return answerlist;
    }

    public List<UserPaperAnswer> getAnswerRightBySpecial(int specialId) {
        List<UserPaperAnswer> answerlist = null;
        try {
            // Adds second_is_right = 1 to the getAnswerBySpecial filter, so the result is the
            // correctly answered subset for the same specialId.
            answerlist = USer_DB
                    .getDB(mContext)
                    .findAll(
                            Selector.from(UserPaperAnswer.class)
                                    .where("user_paper_id", "=", -1)
                                    .and("special1_id", "=",
                                            specialId)
                                    .and("second_is_right", "=", 1));

        } catch (DbException e) {
            e.printStackTrace();
        }
        if (answerlist == null) {
            answerlist = new ArrayList<UserPaperAnswer>();
        }
        return answerlist;
    }
}
