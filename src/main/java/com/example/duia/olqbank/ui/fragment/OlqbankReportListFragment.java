/*
 * Builds the answer-sheet list for one finished paper. getValue loads the user's paper record, its
 * answers and all titles for the intent's "paperid", and readyPaper turns them into ReadyPaper
 * sections for ReadyPaperAdapter. Sections for standalone titles come first, one per type code in
 * the order from Constants.addTitleCode, followed by sections of grouped child titles in the same
 * type order. Each entry carries the stored right/wrong flag. Tapping an entry or the "all" button
 * opens the answer page in full-analysis mode at an index, while the wrong-analysis button passes
 * only the ids of wrongly answered titles.
 */
package com.example.duia.olqbank.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.olqbank.adapter.ReadyPaperAdapter;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.BmList;
import com.example.duia.olqbank.bean.ParentTitle;
import com.example.duia.olqbank.bean.ReadyPaper;
import com.example.duia.olqbank.bean.ReadyPaperMap;
import com.example.duia.olqbank.bean.SortTitleComplite;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.TypeCodeSort;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.Parent_TitleDao;
import com.example.duia.olqbank.db.Title_Dao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.utils.ToastUtil;
import com.example.olqbankbase.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 报告列表页
 */
public class OlqbankReportListFragment extends OlqbankBaseFragment {

	public TextView report_jiexi_wrong;// 错题解析
	public TextView report_jiexi_all;// 全部解析
	
	public ListView listView;// 列表

	public Userpaper userpaper = new Userpaper(); 	// 用户表
	/**
	 * Stays 0 when no record exists for the paper, and is passed to the answer page as is.
	 */
	public int userPaperId;
	public int paperId;									    // 试卷ID
	/**
	 * Answers of this attempt. It stays empty when no record exists, which the wrong-analysis
	 * button treats as nothing answered.
	 */
	public ArrayList<UserPaperAnswer> userpaperanswer = new ArrayList<UserPaperAnswer>();// 数据库答题信息表集合
	public ArrayList<Title> titlelist = new ArrayList<Title>();	// 题的集合

	public String paperType = "";	// 试卷类型
	/**
	 * Sections handed to the adapter, rebuilt on each readyPaper call.
	 */
	private ArrayList<ReadyPaper> arrReady = new ArrayList<ReadyPaper>();	// listView集合
	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.fragment_chapter_reportright, null);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initData() {
		paperType = getActivity().getIntent().getStringExtra("title_type");
		listView = (ListView) view.findViewById(R.id.report_listview);
		report_jiexi_wrong = (TextView) view.findViewById(R.id.report_jiexi_wrong);
		report_jiexi_all = (TextView) view.findViewById(R.id.report_jiexi_all);
		report_jiexi_all.setOnClickListener(onclick);
		report_jiexi_wrong.setOnClickListener(onclick);
		getValue();
	}

	
	/**
	 * 点击事件
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Logs an analytics event labelled by paper type (only testing, chapter or topic are
			// logged), then decides what to do. No answers at all shows wrong_benfen, at least one
			// answer with is_right 0 opens the wrong-analysis page, and answers with none wrong
			// show wrong_all.
			if (v.getId() == R.id.report_jiexi_wrong) {// 错题解析
				
				if ("testing".equals(paperType)) {
					MobclickAgent.onEvent(context, "错题解析", "考点");
				}else if("chapter".equals(paperType)){
					MobclickAgent.onEvent(context, "错题解析", "章节");
				}else if("topic".equals(paperType)){
					MobclickAgent.onEvent(context, "错题解析", "真题");
				}
				ArrayList<Integer> arr = startTurn();
				if (userpaperanswer.size() == 0) {//没做题--怎么来怎么回
					ToastUtil.showToast(getActivity(),
							R.string.wrong_benfen);
				} else {//所有错题
					if (arr != null && arr.size() > 0) {//有错题
						jump_woring_OlqbankAnswerActivity(arr);
					} else if (userpaperanswer.size() > 0 && arr.size() == 0) {
						ToastUtil.showToast(getActivity(),
								R.string.wrong_all);
					}
				}
			
			}
			if (v.getId() == R.id.report_jiexi_all) {// 全部解析
				// The "all" button always starts at index 0.
				jump_OlqbankAnswerActivity(0);
				
			}
		}
	};

	/**
	 * 通过试卷id得到相应的值(数据库中获取)
	 */
	public void getValue() {
		// A missing "paperid" extra reads as 0. The casts need the DAOs to return ArrayList
		// instances.
		paperId = getActivity().getIntent().getIntExtra("paperid", 0);
		userpaper = getUserpaper_Dao().findone_nan_pId(paperId);
		titlelist = (ArrayList<Title>) getTitle_Dao().getTitleListByPaperId(paperId);//根据试卷id获得题目集合
		if (userpaper != null) {
			userPaperId = userpaper.getId();
			userpaperanswer = (ArrayList<UserPaperAnswer>) getUserPaperAnswer_Dao().findAll_By_UserpaperId(userPaperId);
			if (userpaperanswer != null  && userpaperanswer.size()>0) {
			}
		}
		readyPaper();// 布局准备
		

	}
	
	/**
	 * 数据加载准备
	 */
	public void readyPaper() {
		ArrayList<TypeCodeSort> arrSort = new Constants().addTitleCode(context);
		ArrayList<Title> simpleTitle=new ArrayList<Title>();//所有单一题 集合
		ArrayList<Title> complex=new ArrayList<Title>();//所有复杂题 
		// Titles with parent id 0 stand alone; every other title is a child of a grouped question.
		for (int i = 0; i < titlelist.size(); i++) {// 将单一复杂考题分离出来
			if (titlelist.get(i).getParent_id() == 0) {
				simpleTitle.add(titlelist.get(i));
			}else {
				complex.add(titlelist.get(i));
			}
		}
		ArrayList<ArrayList<Title>> complexSon = new ArrayList<ArrayList<Title>>();// 复杂题型按照题目单位集合
		ArrayList<Title> complexSonTwo = new ArrayList<Title>();// 复杂题型按照题目单位集合
		Title titleone;//复杂主题
		// Groups the children by parent id. The first remaining child seeds a group, every other
		// child with the same parent joins it, and the group is removed before the next round.
		// E.g. children 10 (parent 7), 20 (parent 9) and 12 (parent 7) give groups [10,12] and
		// [20].
		while (complex.size() > 0) {// 将复杂考题大题分离出来，分批次存放
			titleone = complex.get(0);// 复杂大题的取值
			complexSonTwo = new ArrayList<Title>();
			complexSonTwo.add(titleone);
			for (int h = 0; h < complex.size(); h++) {// 存入是同类型的否则略过
				if (complex.get(h).getParent_id() == titleone.getParent_id()  && complex.get(h).getId() !=titleone.getId()  ) {
					complexSonTwo.add(complex.get(h));
				} 
			}
			complexSon.add(complexSonTwo);// 存入集合
			if(complexSonTwo.size()>0){
				complex.removeAll(complexSonTwo);//移除复杂考题已经存入的值 
			}
		}
		ArrayList<Title> titlesListnewnew=new ArrayList<Title>();
		arrReady = new ArrayList<ReadyPaper>();
		ReadyPaper simple_hashmap = new ReadyPaper();
		ArrayList<ReadyPaperMap> single = new ArrayList<ReadyPaperMap>();// 一类题使用,key值为titleId，value为是否做错,是否是0，复杂
		ReadyPaperMap srp = new ReadyPaperMap();// serializable集合
		// For each type code in arrSort order, collects the standalone titles of that type, in
		// their paper order, into one section with every flag preset to -1; codes with no titles
		// get no section. E.g. titles 5 (A), 3 (B) and 8 (A) with the order A, B give sections
		// A:[5,8] and B:[3].
		for (int d = 0; d < arrSort.size(); d++) {// 考题简单分类(根据typecode)排序
			simple_hashmap = new ReadyPaper();
			single = new ArrayList<ReadyPaperMap>();
			int typecodem = arrSort.get(d).getTypeValue();
			for (int h = 0; h < simpleTitle.size(); h++) {// 小初始化,数据为-1(未做)
				srp = new ReadyPaperMap();
				if (simpleTitle.get(h).getType_code() == typecodem) {// 相同类型考题放在同一分类

					srp.setIfDo(-1);// 是否做对题，标志符
					srp.setPosit(0);
					srp.setTitleId(simpleTitle.get(h).getId());// 题ID
					srp.setTypeCode(simpleTitle.get(h).getType_code());// 题型Typecode
					single.add(srp);// 待答题详细信息
					titlesListnewnew.add(simpleTitle.get(h)); // 调换过后的题目

				}
			}
			if (single.size() > 0) {
				simple_hashmap.setTypecode(typecodem);// 每组Typecode
				simple_hashmap.setArr(single);// 每组集合详细信息
				arrReady.add(simple_hashmap);// 大总结arrReady集合、
			}
		}
		
		
		/***
		 * 复杂考题重新调整顺序
		 */
		ArrayList<SortTitleComplite> complexSoncopy = new ArrayList<SortTitleComplite>();
		SortTitleComplite sort;
		ArrayList<Title> complexSoncopySon = new ArrayList<Title>();// 复杂题型按照题目单位集合
		ArrayList<BmList> escpalist = new ArrayList<BmList>();// 复杂题型按照题目单位集合
		for (int g = 0; g < arrSort.size(); g++) {
			sort = new SortTitleComplite();
			complexSoncopySon = new ArrayList<Title>();// 复杂题型按照题目单位集合
			escpalist = new ArrayList<BmList>();// 复杂题型按照题目单位集合
			int typeCodeB = arrSort.get(g).getTypeValue();// block
			// A group belongs to this type code when its parent title's own type code matches.
			// Groups whose parent is not found in the parent table are skipped for every code.
			for (int d = 0; d < complexSon.size(); d++) {// complexSon
				int parent = complexSon.get(d).get(0).getParent_id();// 大题Id
				ParentTitle ptitle = getParent_TitleDao()
						.getTitl_parentBytId(complexSon.get(d).get(0).getParent_id());
				if (ptitle != null) {
					int typeCodeP = getParent_TitleDao()
							.getTitl_parentBytId(
									complexSon.get(d).get(0)
											.getParent_id())
							.getType_code();// 复杂大题typecode

					if (typeCodeB == typeCodeP) {// 放置于集合中
						ArrayList<Title> temp = complexSon.get(d);
						ArrayList<Title> tempnew = new ArrayList<Title>();// 复杂题型按照题目单位集合
						for (int q = 0; q < arrSort.size(); q++) {
							for (int jk = 0; jk < temp.size(); jk++) {
								if (temp.get(jk).getType_code() == arrSort.get(q).getTypeValue()) {
									tempnew.add(temp.get(jk));
								}
							}
						}
						// Children in a group are ordered by ascending title id; null entries and
						// equal ids compare as equal.
						Collections.sort(temp,new Comparator<Title>() {

							@Override
							public int compare(Title lhs, Title rhs) {
								if (lhs == null || rhs == null) {
									return 0;
								} else if (lhs.getId() == rhs.getId()) {
									return 0;
								} else {
									return lhs.getId() > rhs.getId() ? 1 : -1;
								}
							}
						});
						escpalist.add(new BmList(temp.get(0).getParent_id(),
								temp));
					}
				}
			}

			// Groups of one type code are ordered by ascending parent id and then concatenated, so
			// each grouped question's children stay together in the section.
			Collections.sort(escpalist, new Comparator<BmList>() {

				@Override
				public int compare(BmList lhs, BmList rhs) {
					if (lhs == null || rhs == null) {
						return 0;
					} else if (lhs.getParentId() == rhs.getParentId()) {
						return 0;
					} else {
						return lhs.getParentId() > rhs.getParentId() ? 1
								: -1;
					}
				}
			});
			for (int fg = 0; fg < escpalist.size(); fg++) {
				complexSoncopySon.addAll(escpalist.get(fg).getList());
			}
			
			
			if (complexSoncopySon.size() > 0) {
				sort.setType_code(typeCodeB);
				sort.setArrlist(complexSoncopySon);
				complexSoncopy.add(sort);
				titlesListnewnew.addAll(complexSoncopySon);
			}
		}

		ReadyPaper simple_hashmap1 = new ReadyPaper();
		ArrayList<ReadyPaperMap> single1 = new ArrayList<ReadyPaperMap>();// 一类题使用,key值为titleId，value为是否做错,是否是0，复杂
		ReadyPaperMap srp1 = new ReadyPaperMap();// serializable集合
		// Each non-empty grouped type becomes one section placed after all the standalone
		// sections, with flags again preset to -1.
		for (int b = 0; b < complexSoncopy.size(); b++) {

			simple_hashmap1 = new ReadyPaper();
			single1 = new ArrayList<ReadyPaperMap>();// 一类题使用,key值为titleId，value为是否做错,是否是0，复杂
			srp1 = new ReadyPaperMap();// serializable集合
			complexSoncopySon = complexSoncopy.get(b).getArrlist();
			for (int g = 0; g < complexSoncopySon.size(); g++) {

				srp1 = new ReadyPaperMap();
				srp1.setIfDo(-1);// 是否做对题，标志符
				srp1.setTitleId(complexSoncopySon.get(g).getId());// 题ID
				srp1.setTypeCode(complexSoncopySon.get(g).getType_code());// 题型Typecode
				single1.add(srp1);// 待答题详细信息

			}
			simple_hashmap1.setArr(single1);// 每组集合详细信息
			simple_hashmap1.setTypecode(complexSoncopy.get(b).getType_code());
			arrReady.add(simple_hashmap1);// 大总结arrReady集合、
		}
		// Sets each entry's flag from the first answer with the same title id. It stays -1 when no
		// answer matches or there are no answers. Titles of type TYPE_CODE_shiwu are always shown
		// as 1, whatever was answered.
		for (int h = 0; h < arrReady.size(); h++) {
			ReadyPaper rp = arrReady.get(h);
			for (int j = 0; j < rp.getArr().size(); j++) {
				ReadyPaperMap arm = (ReadyPaperMap) rp.getArr().get(j);
				for (int f = 0; f < userpaperanswer.size(); f++) {
					if (userpaperanswer.get(f).getTitle_id() == arm.getTitleId()) {
						arm.setIfDo(userpaperanswer.get(f).getIs_right());
						break;
					} else {
						arm.setIfDo(-1);
					}
				}
				if (arm.getTypeCode() == Constants.TYPE_CODE_shiwu) {
					arm.setIfDo(1);
				}

			}
		}
		// The list is set up only when there is at least one section. pagerIndex is reset to 0
		// first, and a tapped entry's index is passed on to the analysis page.
		if (arrReady.size() > 0) {
			Constants.pagerIndex = 0;
			ReadyPaperAdapter adapter = new ReadyPaperAdapter(context,
					arrReady,1,false);
			listView.setAdapter(adapter);
			listView.setDividerHeight(0);
			
			adapter.setChangeVpB(new ReadyPaperAdapter.setViewagerB() {
				
				@Override
				public void changeIndex(int index) {
					jump_OlqbankAnswerActivity(index);// 奔赴答案解析页
				}
			});
		} 
	}
	
	/**
	 * 收集答错的题目id
	 * @return
	 */
	public ArrayList<Integer> startTurn() {
		// Collects the title ids whose stored is_right is 0, in answer-table order; a null answer
		// list yields an empty list.
		ArrayList<Integer> titleWrong = new ArrayList<Integer>();//错题
		UserPaperAnswer title = new UserPaperAnswer();
		if (userpaperanswer != null) {
			for (int j = 0; j < userpaperanswer.size(); j++) {
				title = userpaperanswer.get(j);
				if (title.getIs_right() == 0) {
					titleWrong.add(title.getTitle_id());
				}
			}
		} 
		return titleWrong;//把全部错题返回
	}
	

	
	/**
	 * 跳转答案解析页 index
	 */
	public void jump_OlqbankAnswerActivity(int index) {
		// Opens the answer page in "jiexiall" mode, carrying the paper id, the user paper id and
		// the start index.
		getActivity().startActivity(
				new Intent(getActivity(), OlqbankAnswerActivity.class)
						.putExtra("paperid", paperId)
						.putExtra("userPaperId", userPaperId)
						.putExtra("reportIndex", index)
						.putExtra("title_type", "jiexiall"));

	}
	
	/**
	 * 错题解析
	 */
	public void jump_woring_OlqbankAnswerActivity( ArrayList<Integer> arr) {
		// Sends the wrong title ids as the "array" extra with mode "jiexiworng".
		getActivity().startActivity(
				new Intent(getActivity(),OlqbankAnswerActivity.class)// 跳转答案详情
				.putExtra("paperid", paperId)//试卷ID
				.putExtra("userPaperId", userPaperId)//用户试卷ID
				.putExtra("title_type", "jiexiworng")
				.putExtra("array", arr));
	}
	
	/**
	 * UserPaper表的数据库操作对象
	 */
	public Userpaper_Dao getUserpaper_Dao(){
		return new Userpaper_Dao(context);
	}
	
	/**
	 * 数据库考题操作集合
	 */
	public Title_Dao getTitle_Dao(){
		return new Title_Dao(context);
	}
	
	/**
	 * 大标题表相关操作
	 */
	public Parent_TitleDao getParent_TitleDao(){
		// Returns a new DAO on each call; readyPaper looks up each group's parent twice per type
		// code, each time through a fresh Parent_TitleDao.
		return  new Parent_TitleDao(context);
	}	
	
	/**
	 * 用户考试答题表数据库操作对象
	 */
	public UserPaperAnswer_Dao getUserPaperAnswer_Dao(){
		return new UserPaperAnswer_Dao(context);
	}	
	
	
}
