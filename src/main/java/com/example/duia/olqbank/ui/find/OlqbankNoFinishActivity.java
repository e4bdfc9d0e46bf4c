/*
 * Lists the user papers returned by Userpaper_Dao, showing each paper's type label, name, total
 * question count and answered count, and opens the answer screen for a tapped row. onResume
 * rebuilds everything through initData. For each user paper, Paper_Dao looks up the paper,
 * Title_Dao returns its question list and UserPaperAnswer_Dao returns the saved answers. The lists
 * filled there must stay position-aligned with userPaper and with the list rows, because the item
 * click reads types and paperIDs by row position.
 */
package com.example.duia.olqbank.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.db.Title_Dao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.olqbankbase.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OlqbankNoFinishActivity extends BaseActivity implements
		View.OnClickListener {

	private OlqbankNoFinishActivity mContext;
	private TextView olqbank_answer_bar_title;
	private SimpleDraweeView olqbank_answer_right_bar;
	private LinearLayout title_bar_qb;
	private ListView list;
	List<String> names;
	/**
	 * Despite the name, noFinishs holds each paper's total question count, while finishs holds its
	 * answered count.
	 */
	List<Integer> noFinishs;
	List<Integer> finishs;
	List<String> types;
	List<Integer> paperIDs;
	List<Userpaper> userPaper;
	private NoFinishAdapter adapter;
	private LinearLayout ll_layout_show_no;
	private TextView tv_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_finish);
		mContext = this;
		initView();
		initListener();
	}
	
	

	private void initAdapter() {
		adapter = new NoFinishAdapter(mContext, userPaper, types, names,
				noFinishs, finishs);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records a Umeng analytics event on every row tap before the answer screen opens.
				MobclickAgent.onEvent(mContext, "发现", "未完成试卷");
				Intent intent = new Intent(mContext,
						OlqbankAnswerActivity.class);
				String oType = types.get(position);
				// Only the chapter and mock/past-paper labels set title_type; a homework row opens
				// the answer screen without that extra.
				if ("章节练习".equals(oType)) {
					intent.putExtra("title_type", "chapter");
				} else if ("模拟题和真题".equals(oType)) {
					intent.putExtra("title_type", "topic");
				}
				// The id passed is the Paper's own id as looked up in initData, not the user-paper
				// id.
				intent.putExtra("paperid", paperIDs.get(position));
				startActivity(intent);
			}

		});
	}

	private void initView() {
		olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
		olqbank_answer_right_bar = (SimpleDraweeView) findViewById(R.id.olqbank_answer_right_bar);
		title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
		list = (ListView) findViewById(R.id.list);
		ll_layout_show_no = (LinearLayout) findViewById(R.id.ll_layout_show_no);
		tv_show = (TextView) findViewById(R.id.tv_show);
	}

	private void initData() {
		olqbank_answer_bar_title.setText("未完成试卷");
		olqbank_answer_right_bar.setVisibility(View.GONE);
		// 1.先找到所有没有提交的试卷
		userPaper = new Userpaper_Dao(mContext).getUserPaper();
		if (userPaper != null && userPaper.size() > 0) {
			ll_layout_show_no.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			// 存放获取相关试卷数据
			types = new ArrayList<String>(); // 试卷类型
			names = new ArrayList<String>();
			finishs = new ArrayList<Integer>(); // 完成总数
			noFinishs = new ArrayList<Integer>();// 题目总数量
			paperIDs = new ArrayList<Integer>();// 试卷id
			for (int i = 0; i < userPaper.size(); i++) {

				// 2.得到试卷，区分是家庭作业，章节练习，还是真题模拟题

				int paperID = userPaper.get(i).getPaper_id(); // 得到试卷id
				int userPaperID = userPaper.get(i).getId(); // 得到用户试卷id
				// The lookup result is used without a null check, so every paper_id from the user
				// papers must exist in the paper table.
				Paper p = new Paper_Dao(mContext).findBy_id(paperID);
				paperIDs.add(p.getId());
				int pType = p.getType();
				// Only types 1, 2 and 3 add a label; types stays aligned with the rows only while
				// every paper has one of these values.
				if (1 == pType) {
					types.add("家庭作业");
				} else if (2 == pType) {
					types.add("章节练习");
				} else if (3 == pType) {
					types.add("模拟题和真题");
				}
				names.add(p.getName()); // 得到试卷名称

				// 做这个试卷要做的所有题目
				List<Title> returnTts = new Title_Dao(mContext)
						.getTitleListByPaperId(paperID);
				// 题目总数量
				noFinishs.add(returnTts.size());

				List<UserPaperAnswer> tempSize = new UserPaperAnswer_Dao(
						mContext).findAll_By_UserpaperId(userPaperID);
				// A null answer list counts as zero answered questions, the same as an empty list.
				if (tempSize == null) {
					finishs.add(0);
				} else {
					finishs.add(tempSize.size());
				}
			}
			// The adapter is built only after all the per-paper lists are filled, since it
			// receives them at construction.
			initAdapter();
		} else {
			ll_layout_show_no.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			tv_show.setText("暂无未完成的试卷,快去挑战新题吧");
		}

	}

	private void initListener() {
		title_bar_qb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id1 = v.getId();
		if (id1 == R.id.title_bar_qb) {
			finish();
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
}
