/*
 * Shows the user's collected questions as an expandable two-level list of exam points, with a
 * question count beside each group and child, and opens the answer screen for a tapped child.
 * onCreate binds the views and the back listener once. onResume reloads both exam-point levels
 * from ExampointDao, recounts the collected question ids through UserTitleCollect_Dao, and
 * attaches a fresh adapter. The four lists are index-aligned: group i of firstExampoint pairs with
 * secondExampoint.get(i) and with the counts at the same positions. When no first-level points
 * come back, an empty-state message replaces the list.
 */
package com.example.duia.olqbank.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.UserTitleCollect_Dao;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.olqbankbase.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OlqbankCollectActivity extends BaseActivity implements
		View.OnClickListener {

	private OlqbankCollectActivity mContext;
	private TextView olqbank_answer_bar_title;
	private SimpleDraweeView olqbank_answer_right_bar;
	private LinearLayout title_bar_qb;
	private ExpandableListView expandableListView;
	private JiaExpandableAdapter_Arrow jiaExpandableAdapter;
	/**
	 * Group rows of the list; secondExampoint holds each group's children at the same index, so it
	 * needs at least as many entries as this list.
	 */
	List<Exampoint> firstExampoint = new ArrayList<Exampoint>();
	List<ArrayList<Exampoint>> secondExampoint = new ArrayList<ArrayList<Exampoint>>();
	/**
	 * Counts are kept as strings, one per group here and one inner list per group in
	 * examPoint2Counts, in the same order as the exam-point lists.
	 */
	private List<String> examPoint1Counts;
	private List<ArrayList<String>> examPoint2Counts;
	private LinearLayout ll_layout_show_no;
	private TextView tv_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_olqban_collect);
		mContext = this;
		initView();
		initListener();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate recomputes every count each time the activity
		// returns to the foreground, such as after the answer screen opened from a child click
		// closes.
		initData();
	}

	private void initAdapter() {
		// A new adapter is built on every reload, so it always sees the lists just filled by
		// initData; the "collect" argument is passed through to the adapter unchanged.
		jiaExpandableAdapter = new JiaExpandableAdapter_Arrow(mContext,
				firstExampoint, secondExampoint, examPoint1Counts,
				examPoint2Counts, "collect");
		expandableListView.setAdapter(jiaExpandableAdapter);

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Exampoint examPoint = (Exampoint) jiaExpandableAdapter
								.getChild(groupPosition, childPosition);

						// The question ids are queried again at click time rather than taken from
						// the cached counts, so the answer screen gets the full id list for that
						// second-level point.
						List<Integer> titleIds = new UserTitleCollect_Dao(
								mContext).getTitleIdBySecondExampointId(examPoint
								.getId());
						Intent intent = new Intent(mContext,OlqbankAnswerActivity.class);
						intent.putExtra("second_exampoint_name",examPoint.getName());
						intent.putExtra("title_type", "collect");
						// The cast needs the DAO to return an ArrayList; any other List type would
						// throw a ClassCastException here.
						intent.putIntegerArrayListExtra("array", (ArrayList<Integer>) titleIds);
						startActivity(intent);
						// Returning false leaves the click unconsumed, so the list view's default
						// child-click handling still runs.
						return false;
					}
				});
	}

	private void initView() {
		olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
		olqbank_answer_right_bar = (SimpleDraweeView) findViewById(R.id.olqbank_answer_right_bar);
		title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
		expandableListView = (ExpandableListView) findViewById(R.id.list);
		ll_layout_show_no = (LinearLayout) findViewById(R.id.ll_layout_show_no);
		tv_show = (TextView) findViewById(R.id.tv_show);
	}

	private void initData() {
		olqbank_answer_bar_title.setText("收藏题目");
		olqbank_answer_right_bar.setVisibility(View.GONE);

		firstExampoint = new ExampointDao(mContext).getFirstExampoint();
		secondExampoint = new ExampointDao(mContext).getSecondExampoint();

		// A null or empty first level switches to the empty-state view and skips all counting and
		// adapter setup.
		if (firstExampoint != null && firstExampoint.size() > 0) {
			ll_layout_show_no.setVisibility(View.GONE);
			expandableListView.setVisibility(View.VISIBLE);
			examPoint1Counts = new ArrayList<String>();
			examPoint2Counts = new ArrayList<ArrayList<String>>();
			// 遍历查询每个一级考点中对应多少道试题
			for (int i = 0; i < firstExampoint.size(); i++) {
				int examPoint1 = firstExampoint.get(i).getId(); // 得到一级考点id
				List<Integer> title1Ids = new UserTitleCollect_Dao(mContext)
						.getTitleIdByFirstExampointId(examPoint1);
				// The count is the number of collected ids, turned into text; for example three
				// ids give "3".
				examPoint1Counts.add("" + title1Ids.size());

				// 遍历所有二级考点查询出对应的试题数量
				ArrayList<String> lists = new ArrayList<String>();
				// Reads the children at the same index i, which relies on the two DAO lists being
				// aligned group by group.
				for (int j = 0; j < secondExampoint.get(i).size(); j++) {
					int examPoint2 = secondExampoint.get(i).get(j).getId();
					List<Integer> title2Ids = new UserTitleCollect_Dao(mContext)
							.getTitleIdBySecondExampointId(examPoint2);
					lists.add("" + title2Ids.size());
				}
				examPoint2Counts.add(lists); // 添加二级考点对应试题数量集合

			}
			LogUtils.e("收藏firstExampoint:" + firstExampoint.toString());
			LogUtils.e("收藏secondExampoint:" + secondExampoint.toString());
			LogUtils.e("收藏examPointCounts1:" + examPoint1Counts.toString());
			LogUtils.e("收藏examPointCounts2:" + examPoint2Counts.toString());
		
			// The adapter is attached only after every count list is complete, since it receives
			// these lists at construction.
			initAdapter(); // 设置适配器
		}else{
			ll_layout_show_no.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
			tv_show.setText("暂无收藏的题目");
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
}
