/*
 * Builds the right score-forecast page: a line chart of up to five recent mock-exam scores, plus
 * their integer average. initView binds the views and reads the skin type, then calls initData.
 * initData loads the scores and chooses the filled or the empty layout. generateInitialLineData
 * lays out the axes and zero-valued points. generateLineData then animates those points to the
 * scores, so it must run after the initial data exists.
 */
package com.example.duia.olqbank.ui.find;

import android.graphics.Color;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class ScoreYCRightPager extends QlqbankBasePager {
	
	private LineChartView chartTop;
	private LineChartData lineData;
	/**
	 * X-axis labels: index 0 is blank, so scores sit at x = 1 to 5.
	 */
	public final static String[] days = {"", "1", "2", "3", "4", "5"};
	private LinearLayout ll_pager_top_tv3 ;
	private LinearLayout ll_score_pager_yes_top ;
	private LinearLayout ll_score_pager_no_top ;
	private LinearLayout ll_score_pager_white_top ;
	private TextView tv_scores ;
	private TextView tv_show03 ;
	/**
	 * Scores from Userpaper_Dao.getUserPaperBy5; the chart and the average both read this list.
	 */
	ArrayList<Integer> scoreLists;
	int skinType ;
	int subjectCode ;
	
	public ScoreYCRightPager(Context context) {
		super(context);
	}
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.rightpager, null);
		skinType = new SkinSettingManager((OlqbankScroeYuCeActivity) context).getSkinType();
		chartTop = (LineChartView) view.findViewById(R.id.chart_top);
		ll_pager_top_tv3 = (LinearLayout) view.findViewById(R.id.ll_pager_top_tv3);
		ll_score_pager_yes_top = (LinearLayout) view.findViewById(R.id.ll_score_pager_yes_top);
		ll_score_pager_no_top = (LinearLayout) view.findViewById(R.id.ll_score_pager_no_top);
		ll_score_pager_white_top = (LinearLayout) view.findViewById(R.id.ll_score_pager_white_top);
		tv_scores = (TextView) view.findViewById(R.id.tv_scores);
		tv_show03 = (TextView) view.findViewById(R.id.tv_show03);
		initData();
		return view;
	}
	
	/**
	 * Callers reach this only with at least one score, because the average divides by the list
	 * size. For example, 80, 70, 65 sum to 215, and 215 / 3 gives 71.
	 */
	public void initScoreAndChartLine() {
		generateInitialLineData(scoreLists.size());
		
		LogUtils.e("scoreLists:"+scoreLists.toString());
		
		//有模考成绩，则显示累计成绩
		if(skinType == 0){
			generateLineData(ChartUtils.COLOR_BLUE);
		}else{
			generateLineData(ChartUtils.darkenColor(ChartUtils.COLOR_BLUE));
		}
		
		
		//设置考试成绩平均分
		int scoreSum = 0;
		for (int i = 0; i < scoreLists.size(); i++) {
			scoreSum += scoreLists.get(i);
		}
		int scoreAverage = scoreSum / scoreLists.size();
		tv_scores.setText(""+scoreAverage);
		//保存当前 模拟考=》年考 成绩信息
		if (scoreLists.size() >= 3) {
			SharePreUtil.saveStringData(context, "Score_YuCe_Right"+subjectCode, scoreAverage+"");
		}
	}
	
	@Override
	public void initData() {
		subjectCode = Cache.getVersion().getSubjectCode();
		ll_pager_top_tv3.setVisibility(View.INVISIBLE);
		scoreLists = (ArrayList<Integer>) new Userpaper_Dao(context).getUserPaperBy5();
		if (scoreLists != null && scoreLists.size() >= 3 ) {
			//改变布局状态
			ll_score_pager_white_top.setVisibility(View.GONE);
			ll_score_pager_yes_top.setVisibility(View.VISIBLE);
			ll_score_pager_no_top.setVisibility(View.GONE);
			initScoreAndChartLine();
		}else {
			//改变布局状态
			ll_score_pager_white_top.setVisibility(View.GONE);
			ll_score_pager_yes_top.setVisibility(View.GONE);
			ll_score_pager_no_top.setVisibility(View.VISIBLE);
			tv_show03.setText("请针对真题进行练习");
			//保存当前成绩信息
			SharePreUtil.saveStringData(context, "Score_YuCe_Right"+subjectCode, "-1");
			
			// One or two scores are still plotted and averaged, while the no-score layout and "-1"
			// stay in place.
			if (scoreLists != null && scoreLists.size() > 0 && scoreLists.size() < 3 ) {
				initScoreAndChartLine();
			}else {
				//展示空图表
				generateInitialLineData(5);
			}
		}
	}
	
	/**
	 * 设置折线图表数据
	 */
	public void generateInitialLineData(int num) {
		
		int numValues = num;
		
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<AxisValue> axisValues_left = new ArrayList<AxisValue>();
		
		List<PointValue> values = new ArrayList<PointValue>();
		// One point per score at x = i, y = 0, as starting positions for the animation.
		for (int i = 0; i < numValues; ++i) {
			values.add(new PointValue(i, 0));
		}
		
		for (int i = 0; i < days.length; i++) {
			axisValues.add(new AxisValue(i).setLabel(days[i]));
		}
		
		// Left-axis labels every 25 from 0 to 125; the viewport top of 130 keeps 125 inside the
		// chart.
		for (int i = 0; i <= 125; i++) {
			if (i == 0 || i == 25 || i == 50 || i == 75 || i == 100 || i == 125) {
				axisValues_left.add(new AxisValue(i).setLabel(i+""));
			}
		}
		
		Line line = new Line(values);
		//点与点连线颜色
		line.setColor(Color.TRANSPARENT).setCubic(false);

		List<Line> lines = new ArrayList<Line>();
		lines.add(line);
		
		lineData = new LineChartData(lines);
		if(skinType == 0){
			lineData.setAxisXBottom(new Axis(axisValues).setHasLines(false));
			lineData.setAxisYLeft(new Axis(axisValues_left).setHasLines(true).setMaxLabelChars(3));
		}else {
			lineData.setAxisXBottom(new Axis(axisValues).setHasLines(false).setTextColor(ChartUtils.darkenColor(ChartUtils.COLOR_BLUE)));
			lineData.setAxisYLeft(new Axis(axisValues_left).setHasLines(true).setLineColor(ChartUtils.darkenColor(ChartUtils.COLOR_BLUE)).setMaxLabelChars(3).setTextColor(ChartUtils.darkenColor(ChartUtils.COLOR_BLUE)));
		}
		
		chartTop.setLineChartData(lineData);

		// For build-up animation you have to disable viewport recalculation.
		chartTop.setViewportCalculationEnabled(false);

		// And set initial max viewport and current viewport- remember to set viewports after data.
		Viewport v = new Viewport(0, 130, days.length, 0);
		chartTop.setMaximumViewport(v);
		chartTop.setCurrentViewport(v);
		chartTop.setZoomType(ZoomType.HORIZONTAL);
	}
	
	public void generateLineData(int color) {
		// Cancel last animation if not finished.
		chartTop.cancelDataAnimation();
		// Modify data targets
		Line line = lineData.getLines().get(0);// There is always only one line.
		line.setColor(color);
		
		for (int i = 0; i < line.getValues().size(); i++) {
			if (i < scoreLists.size()) {
				PointValue value = line.getValues().get(i);
				// Plots the list in reverse and shifts it one step right; for example, [80, 70,
				// 60] gives points (1, 60), (2, 70), (3, 80). A duration of 0 moves the points to
				// their targets at once.
				value.setTarget(value.getX() + 1, scoreLists.get(scoreLists.size()-i-1));
			}
		}
		
		// Start new data animation with zero duration
		chartTop.startDataAnimation(0);
	}
}
