/*
 * Selects question rows from Read_TikuDB for practice sessions: by paper, by id list, by
 * second-level exam point, by special practice, and for tasks drawn from specials, chapter papers
 * or past exam papers. Most selectors first build an id pool through the other DAOs. They then run
 * a query that excludes ids found in UserPaperAnswer_Dao and, if that query returns too few rows,
 * repeat it without the exclusion. A failed query is printed and leaves the result at its earlier
 * value, which in several methods is null. Two raw SQL methods count and page the top-level
 * questions under a first-level special practice.
 */
package com.example.duia.olqbank.db;

import android.content.Context;
import android.database.Cursor;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.ParentTitle;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目表Dao
 */
public class Title_Dao {
	public Context mContext;
	public Title_Dao(Context context) {
		mContext=context;
	}
	/**
	 * @param TitleParentId
	 * @return 通过根据传入的父id 这个父id是指某道题目id  根据这个题目id  获取到一个整套题目的题库信息 */
	public ParentTitle getTitlByParentId(int TitleParentId){
		// Reads the first ParentTitle row with this id; the result is null when the query throws.
		ParentTitle part=null;
		try {
			part= Read_TikuDB.getDB(mContext).findFirst(Selector.from(ParentTitle.class).where("id", "=", TitleParentId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return part;

	}
	/**
	 * @param secondExampointId
	 * @return 根据二级考点ID获取题目，该方法最多获取六道题目*/
	public List<Title> getTitleListByExampointId(int secondExampointId ){
		List<Title> list=new ArrayList<Title>();
		// Passes all five difficulty levels, 10 to 50, so the result is narrowed only by the
		// unanswered-first rule and the cap of six.
		List<Title> listAll=getTitleListByDiffculty(secondExampointId,new int[]{10,20,30,40,50});
		if (listAll == null) {
			return list;
		}
		for (int i = 0; i < listAll.size(); i++) {
			// Keeps the first six in query order; with 9 matches, indices 0 to 5 are copied and 6
			// to 8 are dropped.
			if (i < 6) {
				list.add(listAll.get(i));
			}
		}
		return list;
	}
	/**
	 * @param secondExampointId
	 * @param difficulty 难度等级列表
	 * @return 查看该二级考点下指定难度且未做过的试题，若没有则不排除做过的试题
	 */
	public List<Title> getTitleListByDiffculty(int secondExampointId,int[] difficulty){
		List<Title> list=null;
		// These are the question types allowed here; the set has six codes, more than the four
		// used by the task and special selectors.
		int[] type_code=new int[]{Constants.TYPE_CODE_danxuan,Constants.TYPE_CODE_duoxuan,Constants.TYPE_CODE_panduan,Constants.TYPE_CODE_tiankong,Constants.TYPE_CODE_budingxiang,Constants.TYPE_CODE_fenlu};
		List<UserPaperAnswer> answerlist = new UserPaperAnswer_Dao(mContext).getTitleIdBySecondExampoint(secondExampointId);
		ArrayList<Integer> answerIdlist = new ArrayList<Integer>();
		// The placeholder 0 keeps the NOT IN list non-empty when UserPaperAnswer_Dao returns no
		// answers.
		answerIdlist.add(0);
		if(answerlist!=null&&answerlist.size()>0){
			for (int i = 0; i < answerlist.size(); i++) {
				answerIdlist.add(answerlist.get(i).getTitle_id());
			}
		}
		try {
			// The candidate ids are the titles of the point's child exam points, as read by
			// getTitleIdBysecondExampoint.
			List<Integer> ListId = new TitleExampointDao(mContext).getTitleIdBysecondExampoint(secondExampointId);
			list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("id", "in", ListId.toArray()).and("diffculty_level","in",difficulty).and("type_code", "in", type_code).and("id", "NOT IN", answerIdlist.toArray()));
			// Falls back to the same filters without the answered exclusion only when no
			// unanswered question is left, so answered questions come back once all of them have
			// been done.
			if(list == null || list.size() <= 0){
				list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("id", "in", ListId.toArray()).and("diffculty_level","in",difficulty).and("type_code", "in", type_code));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * @param paperId
	 * @return 根据相应的试卷id，在数据库的试题表中查询到具体的题目信息   按id升序排序*/
	public List<Title> getTitleListByPaperId(int paperId){
		List<Title> list=null;
			try {
			// orderBy with false sorts by id in ascending order.
			list= Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("paper_id", "=", paperId).orderBy("id", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**通过试题Id列表查询 返回题目列表 */
	public List<Title> getTitleListByTitleId(List<Integer> titleId){
		List<Title> list=null;
			try {
			// titleId must be non-null, because toArray is called on it.
			list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("id", "in",titleId.toArray()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**通过试题Id列表查询 返回指定题型且非子题的题目列表 */
	public List<Title> getTitleListByTitleIdByType(List<Integer> titleId){
		List<Title> list=null;
		int[] type_code=new int[]{Constants.TYPE_CODE_danxuan,Constants.TYPE_CODE_duoxuan,Constants.TYPE_CODE_panduan,Constants.TYPE_CODE_budingxiang};
			try {
			// parent_id = 0 keeps only top-level questions and drops sub-questions that belong to
			// a parent title.
			list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("id", "in",titleId.toArray()).and("type_code", "IN", type_code).and("parent_id", "=", 0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/** 通过相应的 专项练习id，统计其下属专项练习关联考点中的题目数
	 * @param specialId 传入专项练习考点 的主键id
	 * @return 该考点下关系的题目数 */
	public int getTitleSumByspecialId(int specialId){
		Cursor cursor =null;
		int titleSum = 0;
		try {
			// The nested selects take these steps: the child special practices whose parent_id is
			// specialId; their linked exampoint_id values; the exam points of the current sku and
			// subject whose parent_id is one of those; the titles linked to those points. The
			// outer select then counts the top-level titles with type codes 1, 2, 3 or 7.
			cursor=Read_TikuDB.getDB(mContext).execQuery("select count() FROM ti_title WHERE parent_id = 0 AND  type_code IN(1,2,3,7) AND id IN( SELECT title_id FROM ti_title_exampoint WHERE ep_id IN( SELECT id FROM ti_exampoint WHERE sku_id = "+Cache.getVersion().getSkuCode()+" AND subject_code = "+Cache.getVersion().getSubjectCode()+" AND parent_id IN( SELECT exampoint_id FROM ti_special_practice_exampoint WHERE special_practice_id IN( SELECT id FROM ti_special_practice_info  WHERE parent_id = "+specialId+")))) ORDER BY id ");
			// titleSum stays 0 when no row comes back or when the query throws.
			if(cursor.moveToFirst()){ 
				titleSum = cursor.getInt(0);
			}	
			
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return titleSum ;
	}
	
	/** 通过相应的 专项练习id 以及所做多少道题，来获得题目id列表
	 * @param specialId 传入专项练习 的主键id
	 * @param count 专项练习下做了多少道题目
	 * @return  根据做过的题目数，按id顺序取出三道题的id列表，*/
	public ArrayList<Integer> getTitleIdByRandom(int specialId,int count){
		Cursor cursor =null;
		ArrayList<Integer> list=new ArrayList<Integer>();
		try {
			// Uses the same pool as getTitleSumByspecialId and returns at most three ids, ending
			// at position count; the offset is count-3, clamped at 0. For count 10 the offset is
			// 7, which gives the 8th to 10th ids; for count 2 the offset is 0, which gives the
			// first three.
			cursor = Read_TikuDB.getDB(mContext).execQuery("select id FROM ti_title WHERE parent_id = 0 AND  type_code IN(1,2,3,7) AND id IN( SELECT title_id FROM ti_title_exampoint WHERE ep_id IN( SELECT id FROM ti_exampoint WHERE sku_id = "+Cache.getVersion().getSkuCode()+" AND subject_code = "+Cache.getVersion().getSubjectCode()+" AND parent_id IN( SELECT exampoint_id FROM ti_special_practice_exampoint WHERE special_practice_id IN( SELECT id FROM ti_special_practice_info  WHERE parent_id = "+specialId+")))) ORDER BY id  LIMIT 3 OFFSET "+ (count-3>=0?count-3:0));
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(0));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		if(list==null){
			list=new ArrayList<Integer>();
		}
		return list;
	}
	
	/**
	 * @param number 题目数量
	 * @return 从所有专项练习中获取指定数量的任务题目，优先未做过的题目*/
	public List<Title> getTitleListByTaskSpecial(int number){	
		List<Title> list=new ArrayList<Title>();
		int[] type_code=new int[]{Constants.TYPE_CODE_danxuan,Constants.TYPE_CODE_duoxuan,Constants.TYPE_CODE_panduan,Constants.TYPE_CODE_budingxiang};
		SpecialPracticeInfoDao dao=new SpecialPracticeInfoDao(mContext);
		UserPaperAnswer_Dao answerDao = new UserPaperAnswer_Dao(mContext);
		ArrayList<Integer> listTitleId= new ArrayList<Integer>();
		List<SpecialPracticeInfo> firstSpecialList = dao.getFirstSpecial();
		// Collects the titles of every second-level special under every first-level special of the
		// current version. Duplicates across specials are kept in the list, but the IN filter
		// matches each Title row only once.
		for (SpecialPracticeInfo specialPracticeInfo : firstSpecialList) {
			List<SpecialPracticeInfo> SecondSpecialsList = dao.getSecondSpecialById(specialPracticeInfo.getId());
			for (SpecialPracticeInfo specialPracticeInfo2 : SecondSpecialsList) {
				listTitleId.addAll(dao.getTitleIdBySpecialId(specialPracticeInfo2.getId()));
			}
		}
		List<Integer> answer =new ArrayList<Integer>();
		List<UserPaperAnswer> answerList = answerDao.getAllUserPaperAnswer();
		for (UserPaperAnswer paperAnswer : answerList) {
			answer.add(paperAnswer.getTitle_id());
		}
		answer.add(0);
		try {
			// If fewer than number unanswered questions remain, the second query replaces this
			// result instead of topping it up. It returns the first number titles by id, answered
			// or not. For number 10 with 4 unanswered questions, those 4 are discarded and the
			// first 10 by id are returned.
			list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("id", "IN", listTitleId.toArray()).and("id","NOT IN", answer.toArray()).and("type_code", "IN", type_code).and("parent_id", "=", 0).orderBy("id",false).limit(number));
			if(list==null || list.size() < number){
				list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("id", "IN", listTitleId.toArray()).and("type_code", "IN", type_code).and("parent_id", "=", 0).orderBy("id",false).limit(number));

			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * @param Special2Id 二级专项id号
	 * @return 获取一个二级专项的15道题目，优先未做过的题目*/
	public List<Title> getTitleListBySpecial(int Special2Id){	
		List<Title> list=new ArrayList<Title>();
		int[] type_code=new int[]{Constants.TYPE_CODE_danxuan,Constants.TYPE_CODE_duoxuan,Constants.TYPE_CODE_panduan,Constants.TYPE_CODE_budingxiang};
		SpecialPracticeInfoDao dao=new SpecialPracticeInfoDao(mContext);
		UserPaperAnswer_Dao answerDao = new UserPaperAnswer_Dao(mContext);
		ArrayList<Integer> listTitleId= new ArrayList<Integer>();
		// The pool is the titles of this one second-level special, reached through its exam
		// points.
		listTitleId.addAll(dao.getTitleIdBySpecialId(Special2Id));
		
		List<Integer> answer =new ArrayList<Integer>();
		// Answers come from getAnswerBySecondSpecial and may be null; in that case only the
		// placeholder 0 is left in the exclusion list.
		List<UserPaperAnswer> answerList = answerDao.getAnswerBySecondSpecial(Special2Id);
		if(answerList!= null){
			for (UserPaperAnswer paperAnswer : answerList) {
				answer.add(paperAnswer.getTitle_id());
			}
		}
		answer.add(0);
		try {
			list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("id", "IN", listTitleId.toArray()).and("id","NOT IN", answer.toArray()).and("type_code", "IN", type_code).and("parent_id", "=", 0).orderBy("id",false).limit(15));
			// Falls back only when nothing unanswered is left, unlike the task selector's
			// fewer-than-number test; with 4 unanswered matches, those 4 are returned rather than
			// 15.
			if(list==null || list.size() == 0){
				list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("id", "IN", listTitleId.toArray()).and("type_code", "IN", type_code).and("parent_id", "=", 0).orderBy("id",false).limit(15));

			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
		
	/**
	 * @param number 题目数量
	 * @return 根据数量获取任务章节练习题目，优先未做过的题目*/
	public List<Title> getTitleListByTaskChapter(int number){	
		List<Title> list=new ArrayList<Title>();
		Paper_Dao paperDao = new Paper_Dao(mContext);
		UserPaperAnswer_Dao answerDao = new UserPaperAnswer_Dao(mContext);
				
		List<Integer> answer =new ArrayList<Integer>();
		List<UserPaperAnswer> answerList = answerDao.getAllUserPaperAnswer();
		for (UserPaperAnswer paperAnswer : answerList) {
			answer.add(paperAnswer.getTitle_id());
		}
		answer.add(0);
		
		List<Integer> listpaper = new ArrayList<Integer>();
		// The pool is every title in the chapter papers from getPaperListByChapter, with no
		// type_code or parent_id filter, so sub-questions can be returned too.
		List<Paper> paperList = paperDao.getPaperListByChapter();
		for (Paper paper : paperList) {
			listpaper.add(paper.getId());
		}
		try {
			// Follows the same replace-on-shortfall rule as getTitleListByTaskSpecial, in
			// ascending id order and capped at number.
			list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("paper_id", "IN", listpaper.toArray()).and("id", "NOT IN", answer.toArray()).orderBy("id",false).limit(number));
			if(list==null || list.size() < number){
				list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("paper_id", "IN", listpaper.toArray()).orderBy("id",false).limit(number));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;	
	}
	
	
	/**
	 * @param number 题目数量
	 * @return 根据数量获取历年真题练习题目，优先未做过的题目*/
	public List<Title> getTitleListByTaskTopic(int number){	
		List<Title> list=new ArrayList<Title>();
		Paper_Dao paperDao = new Paper_Dao(mContext);
		UserPaperAnswer_Dao answerDao = new UserPaperAnswer_Dao(mContext);
				
		List<Integer> answer =new ArrayList<Integer>();
		List<UserPaperAnswer> answerList = answerDao.getAllUserPaperAnswer();
		for (UserPaperAnswer paperAnswer : answerList) {
			answer.add(paperAnswer.getTitle_id());
		}
		answer.add(0);

		List<Integer> listpaper = new ArrayList<Integer>();
		// The pool is the titles of the papers from getPaperListByTopicNotCity; otherwise the
		// selection matches getTitleListByTaskChapter.
		List<Paper> paperList = paperDao.getPaperListByTopicNotCity();
		for (Paper paper : paperList) {
			listpaper.add(paper.getId());
		}
		
		try {
			list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("paper_id", "IN", listpaper.toArray()).and("id", "NOT IN", answer.toArray()).orderBy("id",false).limit(number));
			if(list==null || list.size() < number){
				list=Read_TikuDB.getDB(mContext).findAll(Selector.from(Title.class).where("paper_id", "IN", listpaper.toArray()).orderBy("id",false).limit(number));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;	
	}	
}
