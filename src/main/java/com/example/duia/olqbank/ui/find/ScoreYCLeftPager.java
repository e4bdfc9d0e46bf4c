/*
 * Builds the left score-forecast page: it lists weak exam points in an expandable list and shows a
 * forecast score taken from three simulated-exam levels. initView binds the views and then calls
 * initData. initData queries the databases on a worker thread and stores the results in fields. It
 * then sends message codes to serverHandler, whose onSuccess switches the list, the forecast panel
 * or their empty prompts on the main thread. Showing the forecast also saves the total to
 * preferences and may ask the hosting OlqbankScroeYuCeActivity to open a challenge dialog.
 */
package com.example.duia.olqbank.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.http.ServerHandler;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreYCLeftPager extends QlqbankBasePager implements View.OnClickListener {

	private LinearLayout ll_pager_top_tv3 ;
	private LinearLayout ll_score_pager_yes_top ;
	private LinearLayout ll_score_pager_no_top ;
	private LinearLayout ll_score_pager_white_top ;
	public TextView tv_diffculty_chudeng ;
	public TextView tv_diffculty_zhongdeng ;
	public TextView tv_diffculty_kunnan ;
	public TextView tv_show03 ;
	private LinearLayout ll_layout_show_no ;
	private TextView tv_show ;
	public TextView tv_scores ;
	private ExpandableListView expandableListView;
	/**
	 * Weak exam points from ExampointDao, each top-level point mapped to its child points; filled
	 * on the worker thread in initData.
	 */
	HashMap<Exampoint, List<Exampoint>> exampointMap;
	private JiaExpandableAdapter jiaExpandableAdapter;
	/**
	 * Entries of exampointMap sorted by the key's serial; the adapter shows groups in this order.
	 */
	private List<Map.Entry<Exampoint, List<Exampoint>>> mHashMapEntryList;
	/**
	 * Point and chapter practice answers; at least 50 are needed before a forecast is shown.
	 */
	List<UserPaperAnswer> answerByExpAndChp;
	int subjectCode ;
	int forecastScore_01 ; //初等模拟考成绩
	int forecastScore_02 ; //中等模拟考成绩
	int forecastScore_03 ; //困难模拟考成绩

	public ScoreYCLeftPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.leftpager, null);
		expandableListView = (ExpandableListView) view.findViewById(R.id.list);
		ll_pager_top_tv3 = (LinearLayout) view.findViewById(R.id.ll_pager_top_tv3);
		ll_score_pager_yes_top = (LinearLayout) view.findViewById(R.id.ll_score_pager_yes_top);
		ll_score_pager_no_top = (LinearLayout) view.findViewById(R.id.ll_score_pager_no_top);
		ll_score_pager_white_top = (LinearLayout) view.findViewById(R.id.ll_score_pager_white_top);
		ll_layout_show_no = (LinearLayout) view.findViewById(R.id.ll_layout_show_no);
		tv_show = (TextView) view.findViewById(R.id.tv_show);
		tv_scores = (TextView) view.findViewById(R.id.tv_scores);
		tv_diffculty_chudeng = (TextView) view.findViewById(R.id.tv_diffculty_chudeng);
		tv_diffculty_zhongdeng = (TextView) view.findViewById(R.id.tv_diffculty_zhongdeng);
		tv_diffculty_kunnan = (TextView) view.findViewById(R.id.tv_diffculty_kunnan);
		tv_show03 = (TextView) view.findViewById(R.id.tv_show03);
		// initData runs only after every view is bound, because the handler cases it triggers
		// change these views.
		initData();
		return view;
	}

	/**
	 * Reads mHashMapEntryList, so it is only called from handler case 0, after the worker thread
	 * has filled and sorted that list.
	 */
	private void initAdapter() {
		jiaExpandableAdapter = new JiaExpandableAdapter(context, mHashMapEntryList);
		expandableListView.setAdapter(jiaExpandableAdapter);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Child rows are Exampoint items; a tap opens the answer screen for that
				// second-level point with title_type "testing", and returning false leaves the
				// click unconsumed.
				Exampoint examPoint = (Exampoint) jiaExpandableAdapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent(context, OlqbankAnswerActivity.class);
				intent.putExtra("second_exampoint_id", examPoint.getId());
				intent.putExtra("title_type", "testing");
				intent.putExtra("second_exampoint_name", examPoint.getName());
				context.startActivity(intent);
				return false;
			}
		});
		
	}
	
	/**
	 * Codes 0 and 3 choose between the weak-point list and its empty text; codes 1 and 2 choose
	 * between the forecast panel and its empty prompt; these are the codes sent from initData's
	 * worker thread.
	 */
	private Handler serverHandler = new ServerHandler() {
		@Override
		public void onSuccess(int what, Bundle data) {
			super.onSuccess(what, data);
			switch (what) {
				case 0:  //薄弱考点
					expandableListView.setVisibility(View.VISIBLE);
					ll_layout_show_no.setVisibility(View.GONE);
					initAdapter();
					break;
					
				case 1: //成绩预测
					//改变布局状态
					ll_score_pager_white_top.setVisibility(View.GONE);
					ll_score_pager_yes_top.setVisibility(View.VISIBLE);
					ll_score_pager_no_top.setVisibility(View.GONE);
					if ("gongwuyuan_olqbank".equals("zhengquan_olqbank")) {
						ll_pager_top_tv3.setVisibility(View.GONE);
					}else {
						ll_pager_top_tv3.setVisibility(View.VISIBLE);
					}
					//设置成绩
					tv_diffculty_chudeng.setText(forecastScore_01 + "/40");
					tv_diffculty_zhongdeng.setText(forecastScore_02 + "/40");
					tv_diffculty_kunnan.setText(forecastScore_03 + "/20");
					tv_scores.setText((forecastScore_01 + forecastScore_02 + forecastScore_03) + "");
					//保存当前成绩信息
					SharePreUtil.saveStringData(context, "Score_YuCe_Left"+subjectCode, (forecastScore_01 + forecastScore_02 + forecastScore_03)+"");
					
					//模拟考成绩 触发挑战对话框
					boolean tiaozhan_zhongji = SharePreUtil.getBooleanData(context, "tiaozhan_zhongji"+subjectCode, true);
					boolean tiaozhan_gaoji = SharePreUtil.getBooleanData(context, "tiaozhan_gaoji"+subjectCode, true);
					// At difficulty 1 a medium score of at least 24 offers the level-2 dialog, and
					// only a lower medium score lets a beginner score of at least 24 offer level
					// 1; for example, 30 and 20 give level 1. A medium score of 24 or more with
					// the gaoji flag off shows nothing and does not fall back to level 1.
					if(((OlqbankScroeYuCeActivity) context).versionInfo.getDifficultyCode() == 1 && !"gongwuyuan_olqbank".equals("zhengquan_olqbank")){
						if (forecastScore_02 >= 24) {
							if(tiaozhan_gaoji){
								//显示 高级挑战提示框
								((OlqbankScroeYuCeActivity) context).openDialog_updata(2, subjectCode);
							}
						}else if (forecastScore_01 >= 24) {
							if(tiaozhan_zhongji){
								//显示 中级挑战提示框
								((OlqbankScroeYuCeActivity) context).openDialog_updata(1, subjectCode);
							}
							
						}
					}else if (((OlqbankScroeYuCeActivity) context).versionInfo.getDifficultyCode() == 2) {
						if (forecastScore_02 >= 24) {
							if(tiaozhan_gaoji){
								//显示 高级挑战提示框
								((OlqbankScroeYuCeActivity) context).openDialog_updata(2, subjectCode);
							}
						}
					}
					break;
				case 2:  //成绩预测 --显示无
					//改变布局状态
					ll_score_pager_white_top.setVisibility(View.GONE);
					ll_score_pager_yes_top.setVisibility(View.GONE);
					ll_score_pager_no_top.setVisibility(View.VISIBLE);
					tv_show03.setText("请针对考点和章节进行练习");
					//保存当前成绩信息
					SharePreUtil.saveStringData(context, "Score_YuCe_Left"+subjectCode, "-1");
					break;
				case 3:  //薄弱考点 ---显示无
					ll_layout_show_no.setVisibility(View.VISIBLE);
					expandableListView.setVisibility(View.GONE);
					tv_show.setText("没有薄弱考点");
					break;
				default:
					break;
			}
		};
		@Override
		public void onFail(String text) {
			super.onFail(text);
		};
	};

	@Override
	public void initData() {
		// Read before the worker starts; it suffixes every preference key this page writes.
		subjectCode = Cache.getVersion().getSubjectCode();
		// Each run sends two messages: 0 or 3 for the weak points, then 1 or 2 for the forecast.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				exampointMap = new ExampointDao(context).getExampointMap();
				LogUtils.e("----exampointMap->打印查询："+exampointMap.toString());
				//在查询到数据库中的列表后，判断是否有薄弱考点，然后再发送消息选择显示哪个控件
				if (exampointMap != null && exampointMap.size() > 0) {
					
					mHashMapEntryList = new ArrayList<Map.Entry<Exampoint, List<Exampoint>>>(exampointMap.entrySet());
					//将 数据库中的数据 重新排序 操作
					/**
					 * 排序前
					 */
					LogUtils.e("-----> 排序前的顺序");
					for(int i=0;i< mHashMapEntryList.size();i++){
						LogUtils.e(i+"====="+"排序"+"======"+mHashMapEntryList.get(i).getKey().getId());
					}
					/**
					 *  排序
					 */
					Collections.sort(mHashMapEntryList, new Comparator<Map.Entry<Exampoint, List<Exampoint>>>() {
						@Override
						public int compare(Map.Entry<Exampoint, List<Exampoint>> firstMapEntry, Map.Entry<Exampoint, List<Exampoint>> secondMapEntry) {
							int id_first = firstMapEntry.getKey().getSerial();
							int id_second = secondMapEntry.getKey().getSerial();
							if (id_first> id_second) {
								return 1;
							} else if (id_first< id_second) {
								return -1;
							} else {
								return 0;
							}
						}
					});
					
					/**
					 * 排序后
					 */
					LogUtils.e("-----> 排序后的顺序");
					for(int i=0;i< mHashMapEntryList.size();i++){
						LogUtils.e(i+"======"+"排序"+"====="+mHashMapEntryList.get(i).getKey().getId());
					}
					serverHandler.sendEmptyMessage(0);
				}else {
					serverHandler.sendEmptyMessage(3);
				}
				
				
				//判断是否有预测成绩
				if ("gongwuyuan_olqbank".equals("zhengquan_olqbank")) {
                    // 证券里面权重设定为:  初等模拟  100%
                    forecastScore_01 = (int) new UserPaperAnswer_Dao(context).getForecastScore(1, 1.0);
                    forecastScore_02 = (int) new UserPaperAnswer_Dao(context).getForecastScore(2, 0.0);
                    forecastScore_03 = (int) new UserPaperAnswer_Dao(context).getForecastScore(3, 0.0);
                } else {
                    // 公务员权重设定为： 初等模拟  40%      中等模拟  40%  	困难模拟  20%
                    forecastScore_01 = (int) new UserPaperAnswer_Dao(context).getForecastScore(1, 0.4);
                    forecastScore_02 = (int) new UserPaperAnswer_Dao(context).getForecastScore(2, 0.4);
                    forecastScore_03 = (int) new UserPaperAnswer_Dao(context).getForecastScore(3, 0.2);
                }
				LogUtils.e(forecastScore_01 + "," + forecastScore_02 + "," + forecastScore_03);
				
				//加载预测成绩-start
				// 1、判断是否有至少50道针对知识点的练习  2、初等模拟考成绩+中等模拟考成绩+困难模拟考成绩 >= 0
				answerByExpAndChp = new UserPaperAnswer_Dao(context).getAnswerByExpAndChp();
				// A null list or fewer than 50 practice answers leads to case 2, whatever the
				// scores.
				if(answerByExpAndChp != null &&  answerByExpAndChp.size() >= 50 &&
						(forecastScore_01 + forecastScore_02 + forecastScore_03) >= 0 ){
					serverHandler.sendEmptyMessage(1);
				}else{
					serverHandler.sendEmptyMessage(2);
				}
				
			}
		}).start();
	};

	@Override
	public void onClick(View v) {
	    v.getId();
	}
	

}
