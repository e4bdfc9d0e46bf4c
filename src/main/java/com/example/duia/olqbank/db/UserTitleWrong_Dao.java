/*
 * Reads and writes the user's wrong-answer records in the local table user_title_wrong, through
 * the xUtils DbUtils handle returned by USer_DB.getDB for the stored context. Records are grouped
 * by a source tag ("testing", "special", "chapter" or "topic"), by first- and second-level exam
 * point, by paper id and by title id. Most queries also filter on the subject code and SKU code
 * from the current Cache.getVersion(), so their results follow whichever version is cached. New
 * records get negative ids through selectByMinId, called from save_update. Each database method
 * catches DbException, prints it, and returns a fallback (empty list, 0, false, null or the bean's
 * id) instead of throwing.
 */
package com.example.duia.olqbank.db;

import android.content.Context;
import android.database.Cursor;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.UserTitleWrong;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class UserTitleWrong_Dao {

	/**
	 * The context is used only to obtain the database handle again on every call.
	 */
	private Context mContext;

	public UserTitleWrong_Dao(Context context) {
		mContext = context;
	}

	/**
	 * Returns the bean's id after saving. If saving throws, the id still comes back, and it may be
	 * a newly assigned negative id that was never stored.
	 */
	public int save_update(UserTitleWrong bean) {
		try {

			// An id of 0 marks a bean that has not been saved yet. It receives the next negative
			// id: for example, if the smallest stored id is -3, the bean gets -4, so locally
			// created rows stay apart from positive ids.
			if (bean.getId() == 0) {
				// 新记录使用临时负数id，由selectByMinId计算
				int id = selectByMinId();
				int nextId = id - 1;
				bean.setId(id);
			}

			// saveOrUpdate writes by id, so a bean whose id already exists overwrites that row.
			USer_DB.getDB(mContext).saveOrUpdate(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean.getId();
	}

	/**
	 * 查询id最小的记录，计算下一个临时（负数）id
	 * 
	 * @return
	 */
	public int selectByMinId() {

		// -1 is also what is returned when the query throws.
		int id = -1;
		try {
			// Loads the whole table; orderBy with false sorts ascending, so element 0 holds the
			// smallest id.
			List<UserTitleWrong> mlist = USer_DB.getDB(mContext).findAll(
					Selector.from(UserTitleWrong.class).orderBy("id", false));
			if (mlist != null && mlist.size() > 0) {
				// 有值需要取最小id然后自减
				id = mlist.get(0).getId();
				// Examples: ids {2, 5} give a smallest id of 2, which is positive, so the result
				// is -1. Ids {-3, 4} give -3 - 1 = -4.
				if (id > 0) {
					// 从负数开始
					id = -1;
				} else {
					// id不大于0 递减
					id = id - 1;
				}

			} else {
				// An empty table starts the negative sequence at -1.
				id = -1;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * 根据题目id和错题来源查询第一条错题
	 * 
	 * @param titleId
	 * @param wrongTitleSource
	 * @return
	 */
	public UserTitleWrong find_by_tiId(int titleId, String wrongTitleSource) {
		try {
			// Returns the first row matching both the title and the source, or null when nothing
			// matches or the query throws.
			UserTitleWrong temp = USer_DB.getDB(mContext)
					.findFirst(
							Selector.from(UserTitleWrong.class)
									.where("title_id", "=", titleId)
									.and("wrongtitle_source", "==",
											wrongTitleSource));
			return temp;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取设置那只需要一级考点的考点，一级考点
	 * 
	 * @return
	 */
	public List<Integer> getFirstExampointId() {
		List<Integer> mList = new ArrayList<Integer>();
		
		Cursor cursor = null;
		try {
			// Only rows with status 1 and the "testing" source for the current subject and SKU are
			// read. Ids are distinct and ascending, and getSecondExampointId relies on this order
			// for its indexes.
			cursor = USer_DB.getDB(mContext).execQuery(
					"SELECT DISTINCT exampoint1_id FROM user_title_wrong where subject_code = "
							+ Cache.getVersion().getSubjectCode()
							+ " and status = 1 and sku_id = "
							+ Cache.getVersion().getSkuCode()
							+ " and wrongtitle_source = 'testing' ORDER BY exampoint1_id ");
			if(cursor!=null){
				while (cursor.moveToNext()) {
					mList.add(cursor.getInt(0));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return mList;
	}

	/**
	 * 获取获取设置二级考点的考点，二级考点根据一级考点的ID创建集合
	 * 
	 * @return
	 */
	public List<ArrayList<Integer>> getSecondExampointId() {
		List<ArrayList<Integer>> mList1 = new ArrayList<ArrayList<Integer>>();
		Cursor cursor = null;
		try {
			// Index i of the result belongs to element i of this list. For example, first-level
			// ids [3, 7] give [[second-level ids under 3], [second-level ids under 7]].
			List<Integer> mList = getFirstExampointId();
			ArrayList<Integer> mList2 = null;
			for (int i = 0; i < mList.size(); i++) {
				mList2 = new ArrayList<Integer>();
				// Runs one query per first-level id, with the same subject, SKU, status and source
				// filters; these inner queries have no ORDER BY.
				cursor = USer_DB
						.getDB(mContext)
						.execQuery(
								"SELECT DISTINCT exampoint2_id FROM user_title_wrong where subject_code = "
										+ Cache.getVersion().getSubjectCode()
										+ " and status = 1 and sku_id = "
										+ Cache.getVersion().getSkuCode()
										+ " and wrongtitle_source = 'testing' and exampoint1_id = "
										+ String.valueOf(mList.get(i)));
				if(cursor!=null){
					while (cursor.moveToNext()) {
						mList2.add(cursor.getInt(0));
					}
					// 每次循环的游标用完即关闭
					cursor.close();
					// Setting the cursor to null keeps the finally block from closing it a second
					// time. The finally block closes only a cursor left open when an exception
					// interrupts the loop.
					cursor = null;
				}
				// An empty inner list is still added, so the indexes stay aligned with the
				// first-level ids.
				mList1.add(mList2);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return mList1;
	}

	/**
	 * 一级考点为章节，根据一级考点ID获取身下子类题目TitleId
	 * 
	 * @param ExampointId
	 * @return
	 */
	public List<Integer> getTitleIdByFirstExampointId(int ExampointId) {
		List<Integer> mList = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// DISTINCT means a title recorded several times under this exam point appears only
			// once.
			cursor = USer_DB.getDB(mContext).execQuery(
					"SELECT DISTINCT title_id FROM user_title_wrong where "
							+ "exampoint1_id = " + ExampointId
							+ "  and subject_code = "
							+ Cache.getVersion().getSubjectCode()
							+ " and status = 1 and sku_id = "
							+ Cache.getVersion().getSkuCode()
							+ " and wrongtitle_source = 'testing'");
			if(cursor!=null){
				while (cursor.moveToNext()) {
					mList.add(cursor.getInt(0));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return mList;
	}

	/**
	 * 二级考点为章节，根据二级考点ID获取身下子类题目TitleId
	 * 
	 * @param ExampointId
	 * @return
	 */
	public List<Integer> getTitleIdBySecondExampointId(int ExampointId) {
		List<Integer> mList = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// Same as the first-level lookup, but it matches on exampoint2_id.
			cursor = USer_DB.getDB(mContext).execQuery(
					"SELECT DISTINCT title_id FROM user_title_wrong where "
							+ "exampoint2_id = " + ExampointId
							+ "  and subject_code = "
							+ Cache.getVersion().getSubjectCode()
							+ " and status = 1 and sku_id = "
							+ Cache.getVersion().getSkuCode()
							+ " and wrongtitle_source = 'testing'");
			if(cursor!=null){
				while (cursor.moveToNext()) {
					mList.add(cursor.getInt(0));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return mList;
	}

	/**
	 * 获取 章节试卷id
	 * 
	 * @return
	 */
	public List<Integer> getChapterPaperId() {
		List<Integer> mList = new ArrayList<Integer>();

		Cursor cursor = null;
		try {
			// Distinct paper ids of active "chapter" rows for the current subject and SKU.
			// getTopicPaperId differs only in using the "topic" tag.
			cursor = USer_DB.getDB(mContext).execQuery(
					"SELECT DISTINCT paper_id FROM user_title_wrong where "
							+ "subject_code = "
							+ Cache.getVersion().getSubjectCode()
							+ " and status = 1 and sku_id = "
							+ Cache.getVersion().getSkuCode()
							+ " and wrongtitle_source = 'chapter'");
			if(cursor!=null){
				while (cursor.moveToNext()) {
					mList.add(cursor.getInt(0));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return mList;
	}

	/**
	 * 获取 专题试卷id
	 * 
	 * @return
	 */
	public List<Integer> getTopicPaperId() {
		List<Integer> mList;
		Cursor cursor = null;
		mList = new ArrayList<Integer>();
		try {
			// Same query as getChapterPaperId, with the source tag "topic".
			cursor = USer_DB.getDB(mContext).execQuery(
					"SELECT DISTINCT paper_id FROM user_title_wrong where "
							+ "subject_code = "
							+ Cache.getVersion().getSubjectCode()
							+ " and status = 1 and sku_id = "
							+ Cache.getVersion().getSkuCode()
							+ " and wrongtitle_source = 'topic'");
			if(cursor!=null){
				while (cursor.moveToNext()) {
					mList.add(cursor.getInt(0));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return mList;
	}

	/**
	 * 根据试卷id获取错题数量
	 * 
	 * @param paperId
	 * @return
	 */
	public int getWrongNumByPaperId(int paperId) {
		List<UserTitleWrong> userTitleWrongList = null;
		try {
			// Counts every row for the paper whatever its status, source, subject or SKU, and
			// repeated titles are counted each time. Returns 0 when the query fails or returns
			// null.
			userTitleWrongList = USer_DB.getDB(mContext).findAll(
					Selector.from(UserTitleWrong.class).where("paper_id", "=",
							paperId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userTitleWrongList == null ? 0 : userTitleWrongList.size();
	}

	/**
	 * 根据试卷id查询错题Id
	 * 
	 * @param paperId
	 * @return
	 */
	public ArrayList<Integer> getWrongTitleIds(int paperId) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		try {
			List<UserTitleWrong> userTitleWrongList = USer_DB.getDB(mContext)
					.findAll(
							Selector.from(UserTitleWrong.class).where(
									"paper_id", "=", paperId));
			if (userTitleWrongList != null) {
				for (UserTitleWrong item : userTitleWrongList) {
					// Adds one entry per row, so a title stored twice appears twice.
					ids.add(item.getTitle_id());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * 根据试卷id获取status为-1的错题数量
	 * 
	 * @param paperId
	 * @return
	 */
	public int getNoWrongNumByPaperId(int paperId) {
		List<UserTitleWrong> userTitleWrongList = null;
		try {
			// Counts only rows of this paper whose status is -1; getWrongNumByPaperId counts every
			// row regardless of status.
			userTitleWrongList = USer_DB
					.getDB(mContext)
					.findAll(
							Selector.from(UserTitleWrong.class)
									.where("paper_id", "=", paperId)
									.and("status", "=", -1));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userTitleWrongList == null ? 0 : userTitleWrongList.size();
	}

	/**
	 * 根据paperId获取错题集合
	 * 
	 * @param paperId
	 * @return
	 */
	public List<Integer> getTitleIdByPaperId(int paperId) {
		List<Integer> mList;
		Cursor cursor = null;
		mList = new ArrayList<Integer>();
		try {
			// Filters only on paper and status 1, with no subject, SKU or source condition.
			cursor = USer_DB.getDB(mContext).execQuery(
					"SELECT DISTINCT title_id FROM user_title_wrong where "
							+ "paper_id = " + paperId + " and status = 1 ");
			if(cursor!=null){
				while (cursor.moveToNext()) {
					mList.add(cursor.getInt(0));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return mList;
	}

	/**
	 * 获取当前科目错题总数
	 * 
	 * @return
	 */
	public int getTitleNum() {
		List<Integer> mList;
		Cursor cursor = null;
		mList = new ArrayList<Integer>();
		try {
			// Has no source filter, so it counts distinct titles across all four sources of the
			// current subject and SKU. It returns 0 on error.
			cursor = USer_DB.getDB(mContext).execQuery(
					"SELECT DISTINCT title_id FROM user_title_wrong where "
							+ "subject_code = "
							+ Cache.getVersion().getSubjectCode()
							+ " and status = 1 and sku_id = "
							+ Cache.getVersion().getSkuCode());
			if(cursor!=null){
				while (cursor.moveToNext()) {
					mList.add(cursor.getInt(0));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return mList.size();
	}

	/**
	 * 删除二级考点错题记录，条件：错题来源为testing
	 * 
	 * @param second_exampoint_id
	 */
	public void deleteBySecondExampoint(int second_exampoint_id) {

		try {
			// Removes only "testing" rows; rows from other sources that share the same
			// exampoint2_id are kept. There is no subject or SKU condition.
			USer_DB.getDB(mContext).delete(
					UserTitleWrong.class,
					WhereBuilder.b("wrongtitle_source", "=", "testing")
							.and("exampoint2_id", "=", second_exampoint_id));

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除二级专项错题记录，条件：错题来源为special
	 * 
	 * @param special2_id
	 */
	public void deleteBySecondSpecialId(int special2_id) {

		try {
			// Removes only "special" rows with this special2_id, across every subject and SKU.
			USer_DB.getDB(mContext).delete(
					UserTitleWrong.class,
					WhereBuilder.b("wrongtitle_source", "=", "special")
							.and("special2_id", "=", special2_id));

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据paperId和错题来源删除错题
	 * 
	 * @param paper_id
	 * @param paperType
	 */
	public void delete_By_paperId(int paper_id, String paperType) {

		try {
		
			// paperType is compared against the source column; subject and SKU are not checked.
			USer_DB.getDB(mContext).delete(
					UserTitleWrong.class,
					WhereBuilder.b("paper_id", "==", paper_id).and(
							"wrongtitle_source", "==", paperType));

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据title_id和错题来源删除错题
	 * 
	 * @param title_id
	 * @param paperType
	 */
	public void delete_By_titleId(int title_id, String paperType) {

		try {
			USer_DB.getDB(mContext).delete(
					UserTitleWrong.class,
					WhereBuilder.b("title_id", "==", title_id).and(
							"wrongtitle_source", "==", paperType));

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据id删除错题 条件为id
	 * 
	 * @param id
	 */
	public void delete_By_Id(int id) {

		try {
			// Deletes by primary key, which may be a negative local id from save_update.
			USer_DB.getDB(mContext).delete(UserTitleWrong.class,
					WhereBuilder.b("id", "==", id));

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取当前sku的错题集合
	 * 
	 * @return
	 */
	public List<UserTitleWrong> getUserWrongList() {
		List<UserTitleWrong> userTitleWrongs = null;
		try {
			// Returns rows of every source, status and subject for the current SKU, or null when
			// the query throws.
			userTitleWrongs = USer_DB.getDB(mContext).findAll(
					Selector.from(UserTitleWrong.class).where(
							"sku_id",
							"=",
							Cache.getVersion().getSkuCode()));

		} catch (DbException e) {
			e.printStackTrace();
		}
		return userTitleWrongs;
	}

	
	/**
	 * 根据题目id删除不存在的错题
	 * @param ids
	 * @return
	 */
	public boolean delInexistenceWrong(List<Integer> ids){
		boolean flag = false;
		try {
			// First loads the rows whose title_id is in the list, then deletes exactly those rows.
			List<UserTitleWrong> userTitleWrongs = USer_DB.getDB(mContext).findAll(
					Selector.from(UserTitleWrong.class).where(
							"title_id",
							"in",
							ids.toArray()));
			
			USer_DB.getDB(mContext).deleteAll(userTitleWrongs);
			// The flag becomes true once both calls return without a DbException, even when no row
			// matched.
			flag = true;
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 根据考点id删除不存在的错题(字段名，一级考点/二级考点)
	 * @param ids
	 * @param column_exam
	 * @return
	 */
	public boolean delInexistenceWrongByExampoint(List<Integer> ids,String column_exam){
		boolean flag = false;
		try {
			// column_exam is used directly as the column name, such as exampoint1_id or
			// exampoint2_id.
			List<UserTitleWrong> userTitleWrongs = USer_DB.getDB(mContext).findAll(
					Selector.from(UserTitleWrong.class).where(
							column_exam,
							"in",
							ids.toArray()));
			
			USer_DB.getDB(mContext).deleteAll(userTitleWrongs);
			flag = true;
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 获取当前sku下testing错题的二级考点id
	 * 
	 * @return
	 */
	public List<Integer> getSecondExampointIdBysku() {
		List<Integer> mList = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// Filters on SKU, the "testing" source and ids above 0 only, with no subject or status
			// condition; results are sorted ascending.
			cursor = USer_DB
					.getDB(mContext)
					.execQuery(
							"SELECT DISTINCT exampoint2_id FROM user_title_wrong where sku_id = "
									+ Cache.getVersion().getSkuCode()
									+ " and wrongtitle_source = 'testing' AND exampoint2_id > 0  ORDER BY exampoint2_id ");
			if(cursor!=null){
				while (cursor.moveToNext()) {
					mList.add(cursor.getInt(0));
				}
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return mList;
	}
	
	/**
	 * 获取当前sku下testing错题的一级考点id
	 * 
	 * @return
	 */
	public List<Integer> getFirstExampointIdBysku() {
		List<Integer> mList = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// Same as the second-level version, but for exampoint1_id.
			cursor = USer_DB
					.getDB(mContext)
					.execQuery(
							"SELECT DISTINCT exampoint1_id FROM user_title_wrong where sku_id = "
									+ Cache.getVersion().getSkuCode()
									+ " and wrongtitle_source = 'testing'  AND exampoint1_id > 0  ORDER BY exampoint1_id ");
			if(cursor!=null){
				while (cursor.moveToNext()) {
					mList.add(cursor.getInt(0));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return mList;
	}
	

	
	/**
	 * 获取 错题集合 根据题库类型
	 * 
	 * @return
	 */
	public List<UserTitleWrong> getUserWrongListByTesting() {
		List<UserTitleWrong> userTitleWrongs = null;
		try {
			// Active "testing" rows for the current SKU and subject, or null on error. The By
			// methods that follow differ only in the source tag.
			userTitleWrongs = USer_DB
					.getDB(mContext)
					.findAll(
							Selector.from(UserTitleWrong.class)
									.where("sku_id",
											"=",
											Cache.getVersion().getSkuCode())
									.and("subject_code",
											"=",
											Cache.getVersion().getSubjectCode())
									.and("status", "=", 1)
									.and("wrongtitle_source", "=", "testing"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userTitleWrongs;
	}
	
	/**
	 * 获取 错题集合 根据题库类型
	 * 
	 * @return
	 */
	public List<UserTitleWrong> getUserWrongListBySpecial() {
		List<UserTitleWrong> userTitleWrongs = null;
		try {
			// Same filters as getUserWrongListByTesting, with the tag "special".
			userTitleWrongs = USer_DB
					.getDB(mContext)
					.findAll(
							Selector.from(UserTitleWrong.class)
									.where("sku_id",
											"=",
											Cache.getVersion().getSkuCode())
									.and("subject_code",
											"=",
											Cache.getVersion().getSubjectCode())
									.and("status", "=", 1)
									.and("wrongtitle_source", "=", "special"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userTitleWrongs;
	}
	
	/**
	 * 获取 错题集合 根据题库类型
	 * 
	 * @return
	 */
	public List<UserTitleWrong> getUserWrongListByChapter() {
		List<UserTitleWrong> userTitleWrongs = null;
		try {
			// Same filters, with the tag "chapter".
			userTitleWrongs = USer_DB
					.getDB(mContext)
					.findAll(
							Selector.from(UserTitleWrong.class)
									.where("sku_id",
											"=",
											Cache.getVersion().getSkuCode())
									.and("subject_code",
											"=",
											Cache.getVersion().getSubjectCode())
									.and("status", "=", 1)
									.and("wrongtitle_source", "=", "chapter"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userTitleWrongs;
	}
	
	/**
	 * 获取 错题集合 根据题库类型
	 * 
	 * @return
	 */
	public List<UserTitleWrong> getUserWrongListByTopic() {
		List<UserTitleWrong> userTitleWrongs = null;
		try {
			// Same filters, with the tag "topic".
			userTitleWrongs = USer_DB
					.getDB(mContext)
					.findAll(
							Selector.from(UserTitleWrong.class)
									.where("sku_id",
											"=",
											Cache.getVersion().getSkuCode())
									.and("subject_code",
											"=",
											Cache.getVersion().getSubjectCode())
									.and("status", "=", 1)
									.and("wrongtitle_source", "=", "topic"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userTitleWrongs;
	}
}
