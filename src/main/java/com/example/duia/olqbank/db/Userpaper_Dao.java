/*
 * Reads and writes Userpaper rows through the database handle that USer_DB.getDB returns for the
 * stored context, using xUtils selectors and one raw SQL query. Every method prints and swallows
 * the exception it catches, so failures show up as null, an empty list, -2 or false instead of as
 * thrown errors. Several queries filter on subject or sku codes read from Cache.getVersion() at
 * call time, so their results follow the current version.
 */
package com.example.duia.olqbank.db;

import android.content.Context;
import android.database.Cursor;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Userpaper;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 卷子信息 数据访问操作类
 */
public class Userpaper_Dao {
    public Context mContext;
    public Userpaper_Dao(Context context){
        this.mContext = context;
    }

    /**
     *删除卷子信息
     * @param userpaperId
     */
    public void deleteBy_UserpaperID(int userpaperId){
        try {
            USer_DB.getDB(mContext).deleteById(Userpaper.class,userpaperId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 存储用户卷子信息
     * @param userpaper
     */
    public void saveBy_userpaper(Userpaper userpaper){
        try {
            // saveOrUpdate inserts when no row has this id and updates the existing row otherwise,
            // so saving the same paper twice keeps one row.
            USer_DB.getDB(mContext).saveOrUpdate(userpaper);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按卷子paperid取得用户卷子
     * @param paperId
     * @return
     */
    public List<Userpaper> getUserPaperByPaperId(int paperId){
        List<Userpaper> userpapers =null;
        try {
            userpapers = USer_DB.getDB(mContext).findAll(Selector.from(Userpaper.class).where("paper_id", "=", paperId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userpapers;
    }

    /**
     * 用于判断找个卷子paperid  是否存在
     * @return
     */
    public Userpaper findone_nan_pId(int paper_id){
        Userpaper userpaper = null;
        try {
            // Null means either that nothing matched or that the query failed.
            userpaper = USer_DB.getDB(mContext).findFirst(  Selector.from(Userpaper.class).where("paper_id","=",paper_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userpaper;
    }
    /**
     * 每次新建一张卷子时得到新的本地卷子id
     * @return
     */
    public int selectUserAnswerOrderByMin() {
        List<Userpaper> userpapers = null;
        int id = -1;
        try {
            // With the descending flag false the list is in ascending id order, so element 0 holds
            // the smallest id.
            userpapers = USer_DB.getDB(mContext).findAll(  Selector.from(Userpaper.class).orderBy("id",false));
            if(userpapers != null  && userpapers.size() > 0){
                id = userpapers.get(0).getId();
                // A smallest id above zero means no local negative id exists yet, so the counter
                // restarts from -1; an id of 0 or below is kept.
                if(id>0){
                    id = -1;
                }
            }else{
                id = -1;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Example: ids {-3, 4, 9} give -3 and then -4; no rows, only positive ids or a failed
        // query all give -1 and then -2, so each new local id is below every existing one.
        --id;//若有卷子id＜0，则减1，两个负数相减,负数越多越小。
        return id;
    }

    /**
     * 取得所有未做完或者做完未交的卷子
     * @return
     */
    public List<Userpaper> getUserPaper(){
        List<Userpaper> userpapers =null;
        try {
            // Statuses 1 and 2 under the current version's subject code; null when the query
            // throws.
            userpapers = USer_DB.getDB(mContext).findAll(Selector.from(Userpaper.class).where("status", "in", new int[]{1, 2}).and("subject_code", "=",  Cache.getVersion().getSubjectCode()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userpapers;
    }


    /**
     * 取得所有已经做完的卷子
     * @return
     */
    public List<Userpaper> getUserPaperByAccomplish(){
        List<Userpaper> userpapers =null;
        try {
            userpapers = USer_DB.getDB(mContext).findAll(Selector.from(Userpaper.class).where("status", "=", 3));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Unlike the other list getters, this one turns null into an empty list so callers can
        // iterate without a check.
        if(userpapers==null){
            userpapers = new ArrayList<>();
        }
        return userpapers;
    }

    /**
     * 取得用户最新5份已做完的卷子成绩
     * @return
     */
    public List<Integer> getUserPaperBy5(){
        List<Integer> userpapers =new ArrayList<>();
        Cursor cursor = null;
        try {
            // Raw SQL that picks the getScore column of finished 'topic' papers for the current
            // subject, newest end_time first, so element 0 is the latest score and at most five
            // values come back.
            String sql = "SELECT getScore FROM Userpaper  WHERE status = 3 AND subject_code = "+  Cache.getVersion().getSubjectCode() +" AND userpaper_source = 'topic' ORDER BY end_time DESC LIMIT 5";
            cursor = USer_DB.getDB(mContext).execQuery(sql);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    userpapers.add(cursor.getInt(0));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userpapers;
    }
    /**
     * 取得当前sku的所有卷子
     * @return
     */
    public List<Userpaper> getUserPaperAll(){
        List<Userpaper> userpapers =null;
        try {
            userpapers = USer_DB.getDB(mContext).findAll(Selector.from(Userpaper.class).where("sku_id","=",Cache.getVersion().getSkuCode()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userpapers;
    }

    /**
     * 删除服务器判断为已经不存在的卷子，若本地没有就会忽略。
     * @param inexistenceArray
     *          服务器判断为不存在的paper id
     * @return
     */
    public boolean delInexistencePaper(List<Integer> inexistenceArray){
        boolean isSuccess = true;
        try {
            // Loads the matching rows first and then deletes that list; ids with no local row
            // match nothing. Only a DbException turns the result to false.
            List<Userpaper> userpapers = USer_DB.getDB(mContext).findAll(Selector.from(Userpaper.class).where("paper_id","in",inexistenceArray.toArray()));
            USer_DB.getDB(mContext).deleteAll(userpapers);
        } catch (DbException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }


    public List<Userpaper> getUserPaperByTime(int AppSkuId){
        List<Userpaper> userpapers =null;
        try {
            // Passing true requests descending begin_time order, so the most recently started
            // paper comes first; null on failure.
            userpapers = USer_DB.getDB(mContext).findAll(Selector.from(Userpaper.class).where("sku_id","=",AppSkuId).orderBy("begin_time",true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userpapers;
    }

}
