/*
 * Stores and reads VedioList rows through the shared DbHelper singleton, one thin method per
 * operation. Each method names the column it matches on and passes the caller's Context through.
 * The class keeps no state besides its lazily created instance, so callers go through getInstance,
 * and every result is DbHelper's return value unchanged.
 */
package com.evdanix.zhibo.db;

import android.content.ContentValues;
import android.content.Context;

import com.evdanix.zhibo.bean.VedioList;

import java.util.List;

public class LivingInfoDao {
	private static LivingInfoDao instance=null;

	public static LivingInfoDao getInstance() {
    	if(instance == null){
    		instance = new LivingInfoDao();
    	}
    	return instance;
    }
	
	public int add(VedioList online, Context context) {
		return DbHelper.getInstance().create(online,context);
	}
	public int deleteBySkuId(int skuId, Context context) {
		return DbHelper.getInstance().remove(VedioList.class, "skuId",skuId,context);
	}
	public int deleteAll(VedioList online, Context context) {
		return DbHelper.getInstance().removeAll(online,context);
	}
	/**
	 * Matches on the "liveId" column, the same column isExist checks, so an id that isExist
	 * reports is the one this call removes.
	 */
	public int deleteByLivingId(int LivingID, Context context) {
		return DbHelper.getInstance().remove(VedioList.class, "liveId",LivingID,context);
	}
	//通过 title 更新
	public int update(String title,ContentValues cv,Context context){
		return DbHelper.getInstance().update(VedioList.class, cv,"title", title,context);
	}
	/**
	 * skuId is a String here, while deleteBySkuId takes an int for the same column.
	 */
	public  List<VedioList> findAllBySkuId(String skuId,Context context){
		return DbHelper.getInstance().queryForAll(VedioList.class, "publishTime", false, "skuId", skuId, context);
	}
	
	public  List<VedioList> findALLById( String Id,Context context){
		return DbHelper.getInstance().queryForAll(VedioList.class, "id", false, "id", Id, context);
	}
	
	public List<VedioList> findAll(Context context){
		return DbHelper.getInstance().queryForAll(VedioList.class, "rightDate", true,context);
	}
	
	/**
	 * True when the equality query on "liveId" returns one or more rows; the rows themselves are
	 * discarded.
	 */
	public boolean isExist(int LivingID,Context context){
		List<VedioList> list = DbHelper.getInstance().queryForEq(VedioList.class, "liveId", LivingID, context);
		if (list.size() > 0) {
			return true;
		}
		return false;
	}
}
