/*
 * Stores and reads MsgInfo rows. Most methods hand a column name and value to DbHelper.
 * findAllBySkuId instead builds its own ORMLite query on the SQLiteHelperOrm helper so it can
 * combine two conditions with an ordering. Message identity uses the "msgId" column and grouping
 * uses "skuId".
 */
package com.evdanix.zhibo.db;

import android.content.ContentValues;
import android.content.Context;

import com.evdanix.zhibo.bean.MsgInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MsgInfoDao {

	private static MsgInfoDao instance = null;

	public static MsgInfoDao getInstance() {
		if (instance == null) {
			instance = new MsgInfoDao();
		}
		return instance;
	}
	

	public int add(MsgInfo msgInfo,Context context) {
		return DbHelper.getInstance().create(msgInfo,context);
	}
	public int deleteBySkuId(int skuId,Context context) {
		return DbHelper.getInstance().remove(MsgInfo.class, "skuId",skuId,context);
	}
	public int deleteByMsgId(int msgID,Context context) {
		return DbHelper.getInstance().remove(MsgInfo.class, "msgId",msgID,context);
	}
	/**
	 * Applies cv to every row with this skuId. If cv sets hasClean to true, those rows drop out of
	 * findAllBySkuId, which only returns rows whose hasClean is false.
	 */
	public int cleanBySkuId(int skuId,ContentValues cv,Context context){
		return DbHelper.getInstance().update(MsgInfo.class, cv,"skuId", skuId,context);
	}
	//通过ID 更新
	public int update(int msgID,ContentValues cv,Context context){
		return DbHelper.getInstance().update(MsgInfo.class, cv,"msgId", msgID,context);
	}
	/**
	 * Returns the sku's uncleaned messages, newest publishTime first, because ORMLite's orderBy
	 * with false sorts descending. A SQLException yields an empty list rather than null. The
	 * finally block calls closeSingle for MsgInfo on both the normal and the error path.
	 */
	public List<MsgInfo> findAllBySkuId(String skuId,Context context){
		List<MsgInfo> list = null;
		 SQLiteHelperOrm helper = SQLiteHelperOrm.getHelper(context);
     	try{
     		Dao<MsgInfo, ?> dao = helper.getDao(MsgInfo.class);
     		QueryBuilder<MsgInfo, ?> queryBuilder = dao.queryBuilder();
    	 	 queryBuilder.where().eq("skuId",skuId).and().eq("hasClean", false);
    	 	 list = queryBuilder.orderBy("publishTime",false).query();
         }catch (SQLException e) {
        	 return new ArrayList<MsgInfo>();
         }finally {
        	if(helper != null){
                 helper.closeSingle(MsgInfo.class);
        	}
         }
		return list;
	}
	/**
	 * True if at least one row carries this msgId.
	 */
	public boolean isExist(int msgID,Context context){
		List<MsgInfo> list = DbHelper.getInstance().queryForEq(MsgInfo.class, "msgId", msgID, context);
		if (list.size() > 0) {
			return true;
		}		
		return false;
	}
}
