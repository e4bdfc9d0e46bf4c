/*
 * Loads sku/subject rows from the question-bank database opened by Read_TikuDB.getDB, which picks
 * its file from the Cache sku. getSubArraylist builds placeholder entries from resource arrays,
 * and getSubjectBySku walks them, switching the Cache sku so each query reads that sku's file.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.olqbankbase.R;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class SkuSubjectDao {

	private Context mContext;

	public SkuSubjectDao(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * 按sku分别获取各自的科目列表
	 * @return　list of list
	 */
	public List<List<SkuSubject>> getSubjectBySku() {
		List<List<SkuSubject>> lists= new ArrayList<List<SkuSubject>>();
		try {
			List<SkuSubject> subArraylist = getSubArraylist();
			// The caller's sku is restored in the finally block even if a query throws midway.
			int skuCode = Cache.getVersion().getSkuCode();
			try {
			for (int i = 0; i < subArraylist.size(); i++) {
				// Must precede getDB: the sku decides which tiku_<sku>_<version>.db file is
				// opened.
				Cache.getVersion().setSkuCode(subArraylist.get(i).getSku());
				List<SkuSubject> skuSubjectList = Read_TikuDB.getDB(mContext).findAll(Selector.from(SkuSubject.class).
																			where("sku", "=", subArraylist.get(i).getSku()));
				// One inner list per sku, in the same order as the resource arrays.
				lists.add(skuSubjectList);
			}
			} finally {
				Cache.getVersion().setSkuCode(skuCode);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return lists;
	}
	/**
	 * 根据sku获取科目
	 * @return
	 */
	public List<SkuSubject> getSkuSubjectlist() {
		List<SkuSubject> skuSubjectList = new ArrayList<SkuSubject>();
		try {
			// Returns the current sku's subjects ordered by subject_code; on failure the empty
			// list created above is returned.
			skuSubjectList = Read_TikuDB.getDB(mContext).findAll(Selector.from(SkuSubject.class).
					where("sku", "=", Cache.getVersion().getSkuCode()).orderBy("subject_code", false));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return skuSubjectList;
	}
	
	/**
	 * 根据科目的id查找sku表中的值
	 * @param subject_id 科目id
	 * @return
	 */
	public SkuSubject getSkuSubjectBySubjectId(int subject_id) {
		SkuSubject skuSubjectList = null;
		try {
			// The subject_id argument is matched against the subject_code column of the current
			// sku's file; null when not found.
			skuSubjectList = 
					Read_TikuDB.getDB(mContext).findFirst(Selector.from(SkuSubject.class).where("subject_code", "=", subject_id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return skuSubjectList;
	}
	
	/**
	 * 　根据资源配置手动组装一个sku list
	 * @return skuList
	 */
	public List<SkuSubject> getSubArraylist() {
		List<SkuSubject> skuSubjectList = new ArrayList<SkuSubject>();
		String[] skuNames = mContext.getResources().getStringArray(R.array.olqbank_sku_name);
		int[]  skus = mContext.getResources().getIntArray(R.array.olqbank_sku);
		for (int i = 0; i < skus.length; i++) {
			// skus[i] is paired with skuNames[i] by index; the other constructor arguments are
			// fixed placeholders.
			skuSubjectList.add(new SkuSubject(0, skus[i], skuNames[i], 0, ""));
		}
		return skuSubjectList;
	}
}
