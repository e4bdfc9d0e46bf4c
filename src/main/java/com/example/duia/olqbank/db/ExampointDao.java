/*
 * Queries exampoint rows from the Read_TikuDB database as a tree linked by parent_id, where
 * parent_id 0 marks a first-level point. Most queries are scoped to the sku and subject codes from
 * Cache.getVersion() and keep only rows where at least one of diffculty_level_1, _2 or _3 is above
 * 0. The collected and wrong-answer views take their ids from UserTitleCollect_Dao and
 * UserTitleWrong_Dao and load the matching rows here. getExampointMap combines the tree with
 * results from ChapterInfoDao, Paper_Dao and Userpaper_Dao to keep only weak points. Query
 * failures are printed and leave null or whatever was gathered before the failure.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.ChapterInfo;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.Userpaper;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 根据业务需求，查询考点表信息
 *
 */
public class ExampointDao {

    /**
     * 上下文
     */
    public Context mContext;

    public ExampointDao(Context context) {
        this.mContext = context;
    }

    /**
     * 获取当前sku、科目下的一级考点
     *
     * @return
     */
    public List<Exampoint> getExampointBySubjectAndDifficulty() {
        List<Exampoint> exampoints = null;
        try {
            // Returns first-level points for the current version in ascending serial order. The
            // nested WhereBuilder group joins the three difficulty tests with OR, and that group
            // as a whole is ANDed with the scope filters.
            exampoints = Read_TikuDB
                    .getDB(mContext)
                    .findAll(
                            Selector
                                    .from(Exampoint.class)
                                    .where("sku_id", "=", Cache.getVersion().getSkuCode())
                                    .and("subject_code", "=", Cache.getVersion().getSubjectCode())
                                    .and("parent_id", "=", 0)//获取一级考点
                                    .and(WhereBuilder.b("diffculty_level_2", ">", 0)
                                            .or("diffculty_level_1", ">", 0)
                                            .or("diffculty_level_3", ">", 0))

                                    .orderBy("serial", false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return exampoints;
    }

    /**
     * 根据父考点id获取二级考点个数
     *
     * @param parentId 父考点id
     * @return 二级考点个数
     */
    public int getSecondExampointNumByParentid(int parentId) {

        // Counts children through getExampointByParentid. A null list from a database error counts
        // as 0, so an error and a childless point look the same.
        List<Exampoint> exampoints = getExampointByParentid(parentId);

        return exampoints == null ? 0 : exampoints.size();
    }

    /**
     * 根据父id获取三级考点集合
     *
     * @param id
     * @return
     */
    public List<Exampoint> getExampoint3Byid(int id) {
        // Collects the leaves under id depth-first: a child with no children is added, and
        // otherwise that child's own leaves are added in its place. Example: if 1 has children 2
        // and 3, 2 has leaves 4 and 5, and 3 has none, the result is [4, 5, 3], with each level in
        // serial order.
        List<Exampoint> exampoint3s = new ArrayList<>();
        List<Exampoint> exampoints = getExampointByParentid(id);
        for (Exampoint exampoint1 : exampoints) {
            List<Exampoint> exampointss = getExampointByParentid(exampoint1.getId());
            if (exampointss == null || exampointss.size() == 0) {
                exampoint3s.add(exampoint1);
            } else {
                exampoint3s.addAll(getExampoint3Byid(exampoint1.getId()));
            }
        }
        return exampoint3s;
    }

    /**
     * 根据父id获取二级考点集合
     *
     * @param parentid
     * @return
     */
    public List<Exampoint> getExampointByParentid(int parentid) {
        List<Exampoint> exampoints = null;
        try {
            // Returns the direct children of parentid within the current sku and subject, in
            // ascending serial order. Passing 0 gives the same rows as
            // getExampointBySubjectAndDifficulty.
            exampoints = Read_TikuDB
                    .getDB(mContext)
                    .findAll(
                            Selector
                                    .from(Exampoint.class)
                                    .where("sku_id", "=", Cache.getVersion().getSkuCode())
                                    .and("subject_code", "=", Cache.getVersion().getSubjectCode())
                                    .and("parent_id", "=", parentid)
                                    .and(WhereBuilder.b("diffculty_level_2", ">", 0)
                                            .or("diffculty_level_1", ">", 0)
                                            .or("diffculty_level_3", ">", 0))
                                    .orderBy("serial", false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return exampoints;
    }

    /**
     * 根据父id获取三级考点集合
     *
     * @param parentid
     * @return
     */
    public List<Exampoint> getExampointByParentid_sanji(int parentid) {
        List<Exampoint> exampoints = null;
        try {
            // Uses the same filter as getExampointByParentid but orders by id instead of serial,
            // so the two can return the same rows in different orders.
            exampoints = Read_TikuDB
                    .getDB(mContext)
                    .findAll(
                            Selector
                                    .from(Exampoint.class)
                                    .where("sku_id", "=", Cache.getVersion().getSkuCode())
                                    .and("subject_code", "=", Cache.getVersion().getSubjectCode())
                                    .and("parent_id", "=", parentid)
                                    .and(WhereBuilder.b("diffculty_level_2", ">", 0)
                                            .or("diffculty_level_1", ">", 0)
                                            .or("diffculty_level_3", ">", 0))
                                    .orderBy("id", false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return exampoints;
    }

    /**
     * 根据id获取上级考点id
     */
    public int getParentIdBySonId(int sonId) {
        // Stays 0 when the id is not found or the query fails. Callers cannot tell either case
        // apart from a first-level point, whose parent_id is also 0.
        int first_id = 0;
        try {
            Exampoint exampoint = null;
            exampoint = Read_TikuDB
                    .getDB(mContext)
                    .findFirst(
                            Selector
                                    .from(Exampoint.class)
                                    .where("id", "=", sonId));
            if (exampoint != null) {
                first_id = exampoint.getParent_id();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return first_id;
    }

    /**
     * 获取当前收藏试题第一级考点的信息
     *
     * @return List<Exampoint>
     */
    public List<Exampoint> getFirstExampoint() {
        List<Exampoint> FirstExampointList = null;
        try {
            // Ids come from the collected-question records. The query runs only for a non-empty
            // list, so no ids and a database error both leave the result null. This lookup is by
            // id alone, without the sku, subject or difficulty filters.
            UserTitleCollect_Dao collectdao = new UserTitleCollect_Dao(mContext);
            List<Integer> exampoint1_Ids = collectdao.getFirstExampointId();
            if (exampoint1_Ids != null && exampoint1_Ids.size() > 0) {
                FirstExampointList = Read_TikuDB
                        .getDB(mContext)
                        .findAll(
                                Selector
                                        .from(Exampoint.class)
                                        .where("id", "in", exampoint1_Ids.toArray())
                                        .orderBy("id")); // 根据id排序
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return FirstExampointList;
    }

    /**
     * 获取当前收藏试题所有二级考点信息并分类
     *
     * @return List<List<Exampoint>>
     */
    public List<ArrayList<Exampoint>> getSecondExampoint() {
        // Builds one list of points per id list from getSecondExampointId and keeps that method's
        // outer order, so index i here matches index i there.
        List<ArrayList<Exampoint>> secondExampointLists = new ArrayList<ArrayList<Exampoint>>();
        try {
            UserTitleCollect_Dao collectdao = new UserTitleCollect_Dao(mContext);
            List<ArrayList<Integer>> exampoint2_Id_Lists = collectdao.getSecondExampointId();

            if (exampoint2_Id_Lists != null) {
                for (int i = 0; i < exampoint2_Id_Lists.size(); i++) {
                    ArrayList<Exampoint> secondExampointList = new ArrayList<Exampoint>();
                    // The inner query is by id only and has no orderBy, so rows come back in the
                    // database's own order.
                    secondExampointList = (ArrayList<Exampoint>) Read_TikuDB
                            .getDB(mContext)
                            .<Exampoint>findAll(
                                    Selector
                                            .from(Exampoint.class)
                                            .where("id", "in", exampoint2_Id_Lists.get(i).toArray()));
                    secondExampointLists.add(secondExampointList);
                }
            } else {
                // A null id list yields null rather than an empty list. A DbException midway
                // returns the lists already built.
                secondExampointLists = null;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return secondExampointLists;
    }

    /**
     * 获取当前试题做错试题第一级考点的信息
     *
     * @return List<Exampoint>
     */
    public List<Exampoint> getFirstExampointByWrong() {
        List<Exampoint> FirstExampointList = null;
        try {
            // Mirrors getFirstExampoint, with ids taken from wrong-answer records instead of
            // collected ones.
            UserTitleWrong_Dao wrongdao = new UserTitleWrong_Dao(mContext);
            List<Integer> exampoint1_Ids = wrongdao.getFirstExampointId();
            if (exampoint1_Ids != null && exampoint1_Ids.size() > 0) {
                FirstExampointList = Read_TikuDB
                        .getDB(mContext)
                        .findAll(
                                Selector
                                        .from(Exampoint.class)
                                        .where("id", "in", exampoint1_Ids.toArray())
                                        .orderBy("id")); // 根据id排序
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return FirstExampointList;
    }

    /**
     * 获取当前做错试题所有二级考点信息
     *
     * @return List<List<Exampoint>>
     */
    public List<ArrayList<Exampoint>> getSecondExampointByWrong() {
        List<ArrayList<Exampoint>> secondExampointLists = new ArrayList<ArrayList<Exampoint>>();
        try {
            // Mirrors getSecondExampoint over UserTitleWrong_Dao ids, with the same null and
            // partial-result behaviour.
            UserTitleWrong_Dao collectdao = new UserTitleWrong_Dao(mContext);
            List<ArrayList<Integer>> exampoint2_Id_Lists = collectdao.getSecondExampointId();
            if (exampoint2_Id_Lists != null) {
                for (int i = 0; i < exampoint2_Id_Lists.size(); i++) {
                    ArrayList<Exampoint> secondExampointList = new ArrayList<Exampoint>();
                    secondExampointList = (ArrayList<Exampoint>) Read_TikuDB
                            .getDB(mContext)
                            .<Exampoint>findAll(
                                    Selector
                                            .from(Exampoint.class)
                                            .where("id", "in", exampoint2_Id_Lists.get(i).toArray()));
                    secondExampointLists.add(secondExampointList);
                }

            } else {
                secondExampointLists = null;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return secondExampointLists;
    }

    /**
     * 获取章节弱点所有考点信息
     *
     * @return HashMap<Exampoint,List<Exampoint>>
     */
    public HashMap<Exampoint, List<Exampoint>> getExampointMap() {

        // Maps each first-level point to its second-level points that are active at the current
        // difficulty. It then removes entries with no children, and entries whose point belongs to
        // a chapter that is not weak.
        HashMap<Exampoint, List<Exampoint>> exampointHashMap = new HashMap<Exampoint, List<Exampoint>>();
        int level = Cache.getVersion().getDifficultyCode();//当前难度
        // Only difficulty codes 1 to 3 fill the map. Any other code leaves it empty, so an empty
        // map is returned after the chapter pass.
        switch (level) {
            case 1:
                getMap(exampointHashMap, "diffculty_level_1");
                break;
            case 2:
                getMap(exampointHashMap, "diffculty_level_2");
                break;
            case 3:
                getMap(exampointHashMap, "diffculty_level_3");
                break;
        }
        //获取所有章节
        ChapterInfoDao chapterInfoDao = new ChapterInfoDao(mContext);
        // The chapter list comes from ChapterInfoDao, so it is scoped to the same version codes as
        // the exampoint queries.
        List<ChapterInfo> chapterInfoList = chapterInfoDao.getChapterInfo();
        List<Integer> notWeakness = new ArrayList<>();

        // A chapter's score is the mean score_rate over those of its papers whose Userpaper has
        // status 3; other papers are not counted. Example: rates 70 and 40 give 55, which is not
        // above 60, so the chapter stays weak. Rates 80 and 50 give 65, so its exampoint_id is
        // marked not weak.
        for (int i = 0; i < chapterInfoList.size(); i++) {
            Paper_Dao pdao = new Paper_Dao(mContext);
            double score = 0;//每章的得分率之和
            int sum = 0;//每章的套数
            //查出该章节下所有的试卷
            List<Paper> pl = pdao.getPaperListByChapterCode(chapterInfoList.get(i).getId());
            for (int k = 0; k < pl.size(); k++) {
                // findone_nan_pId looks up a Userpaper for this paper id, using a new
                // Userpaper_Dao for each paper.
                Userpaper up = new Userpaper_Dao(mContext).findone_nan_pId(pl.get(k).getId());
                if (up != null && up.getStatus() == 3) {
                    score += up.getScore_rate();
                    sum++;
                }
            }
            // The sum != 0 test guards the division, so a chapter with no counted papers is kept
            // as weak.
            if (sum != 0 && score / sum > 60) {//该章节为非弱点章节
                notWeakness.add(chapterInfoList.get(i).getExampoint_id());
            }
        }

        // Entries are removed through the iterator, because removing from a HashMap while looping
        // over its entry set otherwise throws ConcurrentModificationException.
        Iterator<Map.Entry<Exampoint, List<Exampoint>>> i = exampointHashMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<Exampoint, List<Exampoint>> temp = i.next();
            if (temp.getValue() == null || temp.getValue().size() == 0) {
                i.remove();
            } else {
                // Chapters link to exampoints through getExampoint_id, so a first-level point is
                // dropped when its id matches a chapter judged not weak.
                if (notWeakness.contains(temp.getKey().getId())) {
                    i.remove();
                }
            }
        }
        return exampointHashMap;
    }

    /**
     * Fills the map in place. Each first-level point in the current sku and subject becomes a key,
     * and its value is the list of its children whose leveltype column is above 0. Children whose
     * ids appear in getSecondExampointIdByDiamond are excluded.
     */
    private void getMap(HashMap<Exampoint, List<Exampoint>> exampointHashMap, String leveltype) {
        try {
            SecondExampointDao secondExampointDao = new SecondExampointDao(mContext);
            // These ids are fetched once and reused for every first-level point in the loop.
            List<Integer> exampointids = secondExampointDao.getSecondExampointIdByDiamond();
            List<Exampoint> exampointList = Read_TikuDB
                    .getDB(mContext)
                    .findAll(
                            Selector.from(Exampoint.class)
                                    .where("sku_id", "=", Cache.getVersion().getSkuCode())
                                    .and("subject_code", "=", Cache.getVersion().getSubjectCode())
                                    .and("parent_id", "=", 0)
                                    .and(WhereBuilder.b("diffculty_level_2", ">", 0)
                                            .or("diffculty_level_1", ">", 0)
                                            .or("diffculty_level_3", ">", 0))
            );
            for (int j = 0; j < exampointList.size(); j++) {
                List<Exampoint> secondExampoint = new ArrayList<Exampoint>();
                // The NOT IN clause is added only when there are ids to exclude; with none, the
                // same query runs without it.
                if (exampointids != null && exampointids.size() > 0) {
                    secondExampoint = Read_TikuDB
                            .getDB(mContext)
                            .findAll(
                                    Selector.from(Exampoint.class)
                                            .where("sku_id", "=", Cache.getVersion().getSkuCode())
                                            .and("subject_code", "=", Cache.getVersion().getSubjectCode())
                                            .and("parent_id", "=", exampointList.get(j).getId())
                                            .and("id", "NOT IN", exampointids.toArray())
                                            .and(leveltype, ">", 0)
                                            .and(WhereBuilder.b("diffculty_level_2", ">", 0)
                                                            .or("diffculty_level_1", ">", 0)
                                                            .or("diffculty_level_3", ">", 0)
                                            )
                    );
                } else {
                    secondExampoint = Read_TikuDB
                            .getDB(mContext)
                            .findAll(
                                    Selector.from(Exampoint.class)
                                            .where("sku_id", "=", Cache.getVersion().getSkuCode())
                                            .and("subject_code", "=", Cache.getVersion().getSubjectCode())
                                            .and("parent_id", "=", exampointList.get(j).getId())
                                            .and(leveltype, ">", 0)
                                            .and(WhereBuilder.b("diffculty_level_2", ">", 0)
                                                            .or("diffculty_level_1", ">", 0)
                                                            .or("diffculty_level_3", ">", 0)
                                            )
                    );
                }
                exampointHashMap.put(exampointList.get(j), secondExampoint);
            }
        } catch (DbException e) {
            // A DbException stops the loop, leaving the keys put so far in the map.
            e.printStackTrace();
        }
    }

    /**
     * 根据考点Id取Exampoint
     *
     * @param id
     * @return
     */
    public Exampoint getExampoint(int id) {
        // Looks up one point by id with no version or difficulty filter. Returns null if the id is
        // absent or the query fails.
        Exampoint exampoint = null;
        try {
            exampoint = Read_TikuDB
                    .getDB(mContext)
                    .findFirst(
                            Selector
                                    .from(Exampoint.class)
                                    .where("id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return exampoint;
    }

    /**
     * 根据考点Id取exampositons
     *
     * @param ids
     * @return List<Exampoint>
     */
    public List<Exampoint> getExampointListByExampointId(List<Integer> ids) {
        List<Exampoint> exampositons = null;
        try {
            // Unlike getExampoint, this keeps only ids with some difficulty column above 0, but it
            // ignores sku and subject. The result follows database order, not the order of ids.
            exampositons = Read_TikuDB
                    .getDB(mContext)
                    .findAll(
                            Selector
                                    .from(Exampoint.class)
                                    .where("id", "in", ids.toArray())
                                    .and(WhereBuilder.b("diffculty_level_2", ">", 0)
                                            .or("diffculty_level_1", ">", 0)
                                            .or("diffculty_level_3", ">", 0)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return exampositons;
    }

}
