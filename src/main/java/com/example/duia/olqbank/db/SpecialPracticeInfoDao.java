/*
 * Walks the two-level special practice tree stored in Read_TikuDB and maps a special practice to
 * question ids. Tree queries keep only rows with the sku and subject codes of Cache.getVersion(),
 * so results follow the currently selected version. getTitleIdBySpecialId chains
 * SpecialPracticeExampointDao and TitleExampointDao: the special practice gives its exam points,
 * and each exam point gives the titles under it.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.SpecialPracticeExampoint;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class SpecialPracticeInfoDao {
	public Context mContext;
	public SpecialPracticeInfoDao(Context context) {
		mContext=context;
	}
	//获取数据库表中第一层的专项练习
	public List<SpecialPracticeInfo> getFirstSpecial(){
		List<SpecialPracticeInfo> list=new ArrayList<SpecialPracticeInfo>();
		try {
			// parent_id 0 marks a first-level entry; its children are read by getSecondSpecialById
			// with that entry's id.
			list= Read_TikuDB .getDB(mContext).findAll(Selector.from(SpecialPracticeInfo.class).where("parent_id", "=", 0).and("skuId","=",Cache.getVersion().getSkuCode()).and("subId","=",Cache.getVersion().getSubjectCode()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list == null) {
			list = new ArrayList<SpecialPracticeInfo>();
		}
		return list;

	}
	//根据父类获取第二层专项练习
	public List<SpecialPracticeInfo> getSecondSpecialById(int ParentId){
		List<SpecialPracticeInfo> list=new ArrayList<SpecialPracticeInfo>();
		try {
			list= Read_TikuDB.getDB(mContext).findAll(Selector.from(SpecialPracticeInfo.class).where("parent_id", "=", ParentId).and("skuId","=",Cache.getVersion().getSkuCode()).and("subId","=",Cache.getVersion().getSubjectCode()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list == null) {
			list = new ArrayList<SpecialPracticeInfo>();
		}
		return list;
	}
	//根据专项练习Id获取 关联的考点Id列表,并依次获取题目ID列表
	public List<Integer> getTitleIdBySpecialId(int specialId){
		List<Integer> list=new ArrayList<Integer>();
		SpecialPracticeExampointDao specialPracticeExampointDao =new SpecialPracticeExampointDao(mContext);
		TitleExampointDao titleExampointDao =new TitleExampointDao(mContext);
		// Ids are appended per exam point with no deduplication, so a title linked to two of the
		// special's exam points appears twice; a special with no exam points gives an empty list.
		List<SpecialPracticeExampoint> exampointIds= specialPracticeExampointDao.getExampointIdsBySpecialId(specialId);

		for (SpecialPracticeExampoint specialPracticeExampoint : exampointIds) {
			list.addAll(titleExampointDao.getTitleIdByExampoint(specialPracticeExampoint.getExampoint_id()));
		}
		if (list == null) {
			list = new ArrayList<Integer>();
		}
		return list;
	}
	//根据专项练习ID号返回专项练习
	public SpecialPracticeInfo getSpecialById(int SpecialId){
		// Stays null when the query throws; callers must also handle a null coming back from
		// findFirst.
		SpecialPracticeInfo part=null;
		try {
			part= Read_TikuDB.getDB(mContext).findFirst(Selector.from(SpecialPracticeInfo.class).where("id", "=", SpecialId).and("skuId","=",Cache.getVersion().getSkuCode()).and("subId","=",Cache.getVersion().getSubjectCode()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return part;
	}
}
