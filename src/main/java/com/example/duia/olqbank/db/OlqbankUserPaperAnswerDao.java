/*
 * Counts a subject's or sku's correctly answered questions and collects its wrong ones by
 * combining two stores. Finished user papers come from OlqbankUserPaperDao, their answer rows
 * (UserPaperAnswer) and wrong-title rows (UserTitleWrong) are read from USer_DB, and the
 * sku-to-subject mapping comes from Read_TikuDB. The sku methods call the per-subject methods once
 * for every SkuSubject row of the sku, and sum the counts or join the lists. Query failures are
 * printed rather than thrown, so callers get partial totals or lists.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.bean.UserTitleWrong;
import com.example.duia.olqbank.bean.Userpaper;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class OlqbankUserPaperAnswerDao extends UserPaperAnswer_Dao {

	public OlqbankUserPaperAnswerDao(Context mContext) {
		super(mContext);
	}

	/**
	 * 根据subjectId获取正确的习题数目
	 * @return 正确的习题数
	 */
	public int getAnswerByIsRight(int subjectId){
		List<UserPaperAnswer> answerlist = new ArrayList<UserPaperAnswer>();
		List<UserTitleWrong> titleWrong = new ArrayList<UserTitleWrong>();
		try {

			// Only papers returned by getUserPaperBySubject contribute, and each paper's right
			// answers take a separate query, so n papers cost n queries.
			List<Userpaper> userpaperList = new OlqbankUserPaperDao(mContext).getUserPaperBySubject(subjectId);
			for (Userpaper userpaper : userpaperList) {
				List<UserPaperAnswer> list = USer_DB.getDB(mContext).findAll(
						Selector
								.from(UserPaperAnswer.class)
								.where("user_paper_id", "=",
										userpaper.getId())
								.and("is_right", "=",
										1));
				if (list != null && list.size() > 0) {
					answerlist.addAll(list);
				}
			}
			if (answerlist == null) {
				answerlist = new ArrayList<UserPaperAnswer>();
			}
			// 获取错题

			titleWrong =  USer_DB.getDB(mContext).findAll(Selector.from(UserTitleWrong.class).where("status", "=", -1)
					.and("subject_code", "=", subjectId)
					.and(WhereBuilder.b("wrongtitle_source","=","topic").or("wrongtitle_source", "=", "chapter")));
			// The wrong-title query keeps rows with status -1 from the topic or chapter source;
			// WhereBuilder groups the two source tests so the OR stays inside the AND chain.
			if (titleWrong == null) {

				titleWrong = new ArrayList<UserTitleWrong>();
			}

		} catch (DbException e) {
			// A failure abandons the remaining queries, but both lists start empty rather than
			// null, so the rows gathered so far still count.
			e.printStackTrace();
		}
		// For example, 12 right paper answers plus 3 matching wrong-title rows returns 15.
		return answerlist.size()+titleWrong.size();
	}


	/**
	 * 根据subjectId获取错误的习题
	 * @return 错误的习题
	 */
	public List<UserPaperAnswer>  getAnswerByIsWrong(int subjectId){
		List<UserPaperAnswer> answerlist = new ArrayList<UserPaperAnswer>();
		// The filter here is second_is_right != 1, and the try sits inside the loop, so a paper
		// whose query fails is skipped while the others still contribute.
		List<Userpaper> userpaperList = new OlqbankUserPaperDao(mContext).getUserPaperBySubject(subjectId);
		for (Userpaper userpaper : userpaperList) {
			try {
				List<UserPaperAnswer> list = USer_DB.getDB(mContext).findAll(
						Selector
								.from(UserPaperAnswer.class)
								.where("user_paper_id", "=",
										userpaper.getId())
								.and("second_is_right", "!=",
										1));
				if (list != null && list.size() > 0) {
					answerlist.addAll(list);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		if (answerlist == null) {
			answerlist = new ArrayList<UserPaperAnswer>();
		}
		return answerlist;
	}

	/**
	 * 根据subjectId获取做错的习题
	 * @return 错误的习题
	 */
	public List<UserTitleWrong>  getAnswerByIsWrong1(int subjectId){
		List<UserTitleWrong> wronglist = new ArrayList<>();
		List<Userpaper> userpaperList = new OlqbankUserPaperDao(mContext).getUserPaperBySubject(subjectId);
		for (Userpaper userpaper : userpaperList) {
			try {
				// Rows are matched by the paper's paper_id rather than the user paper's own id.
				List<UserTitleWrong> list = USer_DB.getDB(mContext).findAll(
						Selector
								.from(UserTitleWrong.class)
								.where("paper_id", "=",
										userpaper.getPaper_id())
								.and("is_right", "!=", 1));
				if (list != null && list.size() > 0) {
					wronglist.addAll(list);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		// This query adds the "testing" rows of the subject passed in subjectId.
		try {
			// These rows are added even when the subject has no finished papers. No duplicate
			// check is made against the rows above, so a row matching both queries appears twice.
			List<UserTitleWrong> list = USer_DB.getDB(mContext).findAll(  Selector.from(UserTitleWrong.class).where("status", "=", 1)
					.and("wrongtitle_source", "=", "testing")
					.and("subject_code", "=", subjectId));
			//获取考试的
			if(list !=null) {
				wronglist.addAll(list);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}


		if (wronglist == null) {
			wronglist = new ArrayList<UserTitleWrong>();
		}
		return wronglist;
	}

	/**
	 * 根据sku获取错误的组卷
	 */
	public List<UserTitleWrong> getWrongAnswerBySku(int skuId){
		List<UserTitleWrong> wrongAnswer = new ArrayList<>();
		try {
			// The wrong rows of each sku subject are appended in SkuSubject order, so a subject
			// listed twice for the sku adds its rows twice.
			List<SkuSubject> skuSubjectList = Read_TikuDB.getDB(mContext).findAll(Selector
							.from(SkuSubject.class).where("sku", "=", skuId));
			for (SkuSubject skuSubject : skuSubjectList) {
				List<UserTitleWrong> list = getAnswerByIsWrong1(skuSubject
						.getSubject_code());
				if (list != null && list.size() > 0) {
					wrongAnswer.addAll(list);
				}
			}
		} catch (Exception e) {
			// Catching Exception ends the loop on any failure, but the rows already added are
			// kept.
			e.printStackTrace();
		}
		return wrongAnswer;
	}
	/**
	 * 根据sku获取正确的组卷
	 */
	public int getRightAnswerBySku(int skuId){
		// Sums getAnswerByIsRight over the sku's subjects; for example, subjects scoring 10 and 7
		// give 17.
		int rightNum = 0;
		try {
			List<SkuSubject> skuSubjectList = Read_TikuDB.getDB(mContext).findAll(Selector.from(SkuSubject.class).where("sku", "=", skuId));
			for (SkuSubject skuSubject : skuSubjectList) {
				rightNum += getAnswerByIsRight(skuSubject
						.getSubject_code());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rightNum;
	}
}
