/*
 * Reads the rows that link one special practice to its exam points from the Read_TikuDB database,
 * matching on special_practice_id. A DbException is only printed, and a null result is replaced by
 * an empty list, so the caller always gets a list it can iterate.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.bean.SpecialPracticeExampoint;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class SpecialPracticeExampointDao {

	public Context mContext;
	public SpecialPracticeExampointDao(Context context) {
		mContext=context;
	}
	//根据专项练习Id获取 关联的考点Id列表
	public List<SpecialPracticeExampoint> getExampointIdsBySpecialId(int SpecialId){
		List<SpecialPracticeExampoint> list=new ArrayList<SpecialPracticeExampoint>();
		try {
			list= Read_TikuDB.getDB(mContext).findAll(Selector.from(SpecialPracticeExampoint.class).where("special_practice_id", "=", SpecialId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list == null) {
			list = new ArrayList<SpecialPracticeExampoint>();
		}
		return list;
	}
}
