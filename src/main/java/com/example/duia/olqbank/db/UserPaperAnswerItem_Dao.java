/*
 * Works on the UserPaperAnswerItem rows of the user database from USer_DB: it saves lists, deletes
 * rows by row list, id or user_paper_id, and reads rows by answer_id or all at once. saveList
 * depends on selectByMinId to give unsaved items negative ids that sit below every id already
 * stored. Every method catches DbException and only prints it, and the list reads then return
 * null.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.bean.UserPaperAnswerItem;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class UserPaperAnswerItem_Dao {
	private Context mContext = null;

	public UserPaperAnswerItem_Dao(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void saveList(List<UserPaperAnswerItem> userPaperAnswerItem) {
		if (userPaperAnswerItem != null) {
			try {
				// maxid is decremented before each use. With an empty table selectByMinId returns
				// -1, so the first two items with id 0 get -2 and -3. Items that already have a
				// non-zero id keep it and are saved or updated under that id.
				int maxid = this.selectByMinId();
				for (UserPaperAnswerItem userPaperAnswerItem1 : userPaperAnswerItem) {
					if (userPaperAnswerItem1.getId() == 0) {
						maxid--;
						userPaperAnswerItem1.setId(maxid);
					}
					USer_DB.getDB(mContext).saveOrUpdate(userPaperAnswerItem1);
				}
			} catch (DbException e) {
				// A failure ends the loop, so the items after the one that failed are not written.
				e.printStackTrace();
			}
		}
	}

	public int selectByMinId() {
		int maxUseranser_id = 0;
		try {
			// orderBy with false sorts in ascending order, so element 0 holds the smallest id.
			List<UserPaperAnswerItem> userPaperAnswerItem = USer_DB.getDB(mContext).findAll(Selector.from(UserPaperAnswerItem.class).orderBy("id", false));
			if (userPaperAnswerItem != null && userPaperAnswerItem.size() > 0) {
				maxUseranser_id = userPaperAnswerItem.get(0).getId();
				// If even the smallest id is positive, the next id is -1. Otherwise it is one
				// below the smallest, so a smallest id of -3 gives -4.
				if (maxUseranser_id > 0) {
					maxUseranser_id = -1;
				} else {
					maxUseranser_id--;
				}
			} else {
				maxUseranser_id = -1;
			}
		} catch (DbException e) {
			// A DbException leaves the starting value, so the method returns 0.
			e.printStackTrace();
		}

		return maxUseranser_id;
	}

	/**
	 * 删除传入的所有paperanseritem数据
	 * 
	 * @param userPaperAnswerItemList
	 */
	public void deleteAllUPAI(List<UserPaperAnswerItem> userPaperAnswerItemList) {
		try {
			// A null or empty list is skipped without touching the database.
			if (userPaperAnswerItemList != null && userPaperAnswerItemList.size() > 0) {
				USer_DB.getDB(mContext).deleteAll(userPaperAnswerItemList);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据id删除paperanseitem数据
	 * 
	 * @param id
	 */
	public void delete_By_id(int id) {
		try {
			USer_DB.getDB(mContext).deleteById(UserPaperAnswerItem.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void delete_By_userpaperid(int userpaper_id) {
		try {
			USer_DB.getDB(mContext).delete(UserPaperAnswerItem.class, WhereBuilder.b("user_paper_id", "=", userpaper_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据答案id，查询题目的UDPI
	 * 
	 * @param answerId
	 * @return
	 */
	public List<UserPaperAnswerItem> getUPAIByAnswerId(int answerId) {
		List<UserPaperAnswerItem> userPaperAnswerItems = null;
		try {
			// The matching rows come back ordered by ascending title_order.
			userPaperAnswerItems = USer_DB.getDB(mContext).findAll(Selector.from(UserPaperAnswerItem.class).where("answer_id", "=", answerId).orderBy("title_order", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userPaperAnswerItems;
	}

	/**
	 * 获取所有UserPaperAnswerItem数据
	 * 
	 * @return
	 */
	public List<UserPaperAnswerItem> aa() {
		List<UserPaperAnswerItem> userPaperAnswerItems = null;
		try {
			userPaperAnswerItems = USer_DB.getDB(mContext).findAll(Selector.from(UserPaperAnswerItem.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userPaperAnswerItems;
	}
}
