/*
 * Lists exercise chapters with their papers in an expandable list and sends a tapped paper either
 * to answering or to its report. initView builds the views and an adapter and installs the
 * child-click handler, and initData loads chapters and papers off the main thread, drops chapters
 * without papers and hands the two lists to the adapter or shows an empty notice. mChapterInfoList
 * and mPaperList are parallel, so index i of the paper list holds the papers of chapter i. In lock
 * mode, any chapter after the first opens only once a saved per-chapter preference marks it
 * unlocked.
 */
package com.example.duia.olqbank.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.adapter.OlqbankChapterListAdapter;
import com.example.duia.olqbank.bean.ChapterInfo;
import com.example.duia.olqbank.bean.ChapterItemInfo;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.ChapterInfoDao;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.ui.OlqbankChapterReportActivity;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.ToastUtil;
import com.example.olqbankbase.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 做题（章节页面）
 */
public class OlqbankChapterFragment extends OlqbankBaseFragment {

	public ExpandableListView elv_olqbank_chapter;
	public OlqbankChapterListAdapter mChapterListAdapter;

	public LinearLayout ll_layout_show_no;// 当显示暂无数据的时候就显示这个

	public ArrayList<ChapterInfo> mChapterInfoList;
	public ArrayList<ArrayList<Paper>> mPaperList;

	public TextView tv_show;

	/**
	 * Read from the "isLockMode" argument; without arguments every chapter is open.
	 */
	private boolean isLockMode = false;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.fragment_olqbank_chapter, null);

		elv_olqbank_chapter = (ExpandableListView) view
				.findViewById(R.id.elv_olqbank_chapter);
		ll_layout_show_no = (LinearLayout) view
				.findViewById(R.id.ll_layout_show_no);
		tv_show = (TextView) view.findViewById(R.id.tv_show);

		if(getArguments()!=null){
			isLockMode = getArguments().getBoolean("isLockMode");
		}
		mChapterListAdapter =getadapter();

		elv_olqbank_chapter.setAdapter(mChapterListAdapter);
		
		elv_olqbank_chapter
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// The unlock flag is stored per chapter under "chapterCodeLock" plus the
						// chapter id and reads as false until saved.
						boolean chapterLock = PrefUtils
								.getBoolean(
										context,
										"chapterCodeLock"
												+ mChapterInfoList.get(
														groupPosition).getId(),
										false);
						// The id of the following chapter is passed on, and the last chapter
						// passes its own id; with three chapters, a tap in group 2 uses the id at
						// index 2.
						int next_ChapterId = mChapterInfoList
								.get(groupPosition+1>=mChapterInfoList.size()?groupPosition: groupPosition+1).getId();
						ChapterInfo chapterInfo = mChapterInfoList
								.get(groupPosition);

						// The first chapter is always open, and any chapter is open when lock mode
						// is off or its flag is set.
						if (groupPosition==0 || chapterLock||!isLockMode) {
							int paperId = mPaperList.get(groupPosition)
									.get(childPosition).getId();
							Userpaper userPaper = null;
							userPaper = new Userpaper_Dao(context)
									.findone_nan_pId(paperId);
							if (userPaper != null) {
								int status = userPaper.getStatus();
								// Statuses 1 and 2 reopen answering, 3 opens the report, and any
								// other status does nothing.
								switch (status) {
								case 1:// 开启
								case 2:// 已做过
									jump_answerActivity(paperId, next_ChapterId,chapterInfo.getName());
									break;
								case 3:// 结束

									jump_OlqbankChapterReportActivity(paperId,
											next_ChapterId);
									break;

								default:
									break;
								}
							} else {// 第一次进入的
								// No saved user paper means the paper was never started, so
								// answering opens.
								jump_answerActivity(paperId, next_ChapterId,chapterInfo.getName());
							}
						} else {
							
							ToastUtil.showToast(context, "上一章至少有一套试卷正确率达到60%，才能解锁本章哟！快继续努力做题吧!");
						}

						// Returning false leaves the list's default child-click handling in place.
						return false;
					}
				});

		return view;
	}

	@Override
	public void initData() {

		new AsyncTask<View, View, ChapterItemInfo>() {

			@Override
			protected ChapterItemInfo doInBackground(View... params) {
				// Runs off the main thread; papers are queried chapter by chapter in list order,
				// which keeps the two lists aligned by index.
				ChapterItemInfo chapterItemInfo = new ChapterItemInfo();
				ChapterInfoDao chapterInfoDao = new ChapterInfoDao(context);
				List<ChapterInfo> chapterinfos = chapterInfoDao
						.getChapterInfo();
				ArrayList<ArrayList<Paper>> paperLists = new ArrayList<ArrayList<Paper>>();
				// When the chapter query returns null, a new ChapterItemInfo without lists set
				// here is returned.
				if (chapterinfos == null) {
					chapterItemInfo = new ChapterItemInfo();
				} else {
					for (int i = 0; i < chapterinfos.size(); i++) {
						List<Paper> paper = new Paper_Dao(context)
								.getPaperListByChapterCode(chapterinfos.get(i)
										.getId());
						paperLists.add((ArrayList<Paper>) paper);
					}
					chapterItemInfo
							.setChapterInfos((ArrayList<ChapterInfo>) chapterinfos);
					chapterItemInfo.setPaperLists(paperLists);
				}
				return chapterItemInfo;
			}

		
			@Override
			protected void onPostExecute(ChapterItemInfo result) {
				
				if(result!=null&&result.getChapterInfos()!=null&&result.getPaperLists()!=null){
					// drop chapters that have no papers
					Iterator<ArrayList<Paper>> iter1 = result.getPaperLists().iterator();
						Iterator<ChapterInfo> iter2 = result.getChapterInfos().iterator();
						// Both iterators advance together so removing an empty chapter keeps the
						// lists aligned; for example, chapters A, B, C with 2, 0 and 1 papers
						// become A and C.
						while(iter1.hasNext()&&iter2.hasNext()){
						ArrayList<Paper> papers = iter1.next();
						iter2.next();
						if(papers==null||papers.size()==0){
							iter1.remove();
							iter2.remove();
						}
				    }
				}
				
				// Reached with an empty list after filtering too, such as when every chapter had
				// no papers, which shows the empty notice.
				if (result != null && result.getChapterInfos() != null
						&& result.getChapterInfos().size() > 0) {
					mChapterInfoList = result.getChapterInfos();
					mPaperList = result.getPaperLists();

					if (ll_layout_show_no != null)
						ll_layout_show_no.setVisibility(View.GONE);
					mChapterListAdapter
							.updateData(mChapterInfoList, mPaperList);
				} else {
					ll_layout_show_no.setVisibility(View.VISIBLE);
					show_nodateview();
				}
			}
		}.execute();

	}

	public void show_nodateview() {
		tv_show.setText("空空如也 敬请期待");
	}

	public void onLock(int isLock) {
	}

	/**
	 * Answering receives the paper id, chapter name, the "chapter" title type and the next chapter
	 * id.
	 */
	public void jump_answerActivity(int paperid, int next_ChapterId,String chapter_name) {
		mActivity.startActivity(new Intent(mActivity, OlqbankAnswerActivity.class)
		.putExtra("paperid", paperid)
		.putExtra("chapter_name", chapter_name)
		.putExtra("title_type", "chapter")
		.putExtra("next_ChapterId", next_ChapterId));
	}
	
	public OlqbankChapterListAdapter getadapter(){
		return new OlqbankChapterListAdapter(
				context); 
	}

	public void jump_OlqbankChapterReportActivity(int paperid,
			int next_ChapterId) {
		// The report receives the same extras as answering except the chapter name.
		mActivity.startActivity(new Intent(mActivity,
				OlqbankChapterReportActivity.class).putExtra("paperid", paperid)
				.putExtra("title_type", "chapter")
				.putExtra("next_ChapterId", next_ChapterId));
	}

}
