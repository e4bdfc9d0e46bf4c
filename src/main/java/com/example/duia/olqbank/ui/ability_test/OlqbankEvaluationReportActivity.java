/*
 * Shows the result report of an ability test. onCreate first runs initView, which sets the layout,
 * wires the rating list and the click handlers, and creates the shared mPageSpecial list. It then
 * runs initData, which reads per-subject scores and question counts from the intent. initData
 * derives an overall percentage that picks the summary text and, when counting is on, posts a
 * task-completion event on EventBus. It then builds one ReportPageSpecial per first-level special
 * found in the scores. Those rows feed both the rating list and the radar chart of target scores,
 * while the pie chart shows fixed subject weights.
 */
package com.example.duia.olqbank.ui.ability_test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.db.SpecialPracticeInfoDao;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.OlqbankShareSDKUtils;
import com.example.duia.olqbank.utils.XiaoNengUtil;
import com.example.olqbankbase.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

@EActivity
public class  OlqbankEvaluationReportActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set in onCreate before initView and initData run; the DAO and the adapter's row inflation
     * both use it.
     */
    public Context mContext;
    @ViewById
    ImageView olqbank_report_iv_return;
    @ViewById
    TextView olqbank_report_tv_page_title,olqbank_report_tv_comeon,olqbank_report_tv_share,olqbank_report_tv_zongjie,
            olqbank_report_tv_rating_title_subject,olqbank_report_tv_rating_title_mastery,olqbank_report_tv_zixun,
            olqbank_report_tv_title_zhanbi,olqbank_report_tv_title_standard;
    @ViewById
    PieChart olqbank_report_zhanbi_pc;
    @ViewById
    RadarChart olqbank_report_standard_rc;
    @ViewById
    RecyclerView olqbank_report_rating_rv;
    /**
     * Five slice colours; setPieData cycles through them by index, so entry i gets colour i mod 5.
     */
    private Integer[] mPieColors = {
            Color.parseColor("#f3aeb8"),
            Color.parseColor("#eb89a6"),
            Color.parseColor("#ec897d"),
            Color.parseColor("#e77983"),
            Color.parseColor("#d0648f")};
    //测试报告结果——具体结果，测试科目以及每个科目的分值
    Map<Integer, Integer> mReportMap;
    //SpeicalInfo存储的所有一级专项（包括做和没做的）——数据库查询数据
    List<SpecialPracticeInfo> mFirstSpecial;
    //测试报告底部，智能排名需要的专项内容
    ArrayList<ReportPageSpecial> mPageSpecial;
    //测试报告中所有测试者选择内容的总数量
    Map<Integer, Integer> mTitleSum;
    //数据库操作类
    SpecialPracticeInfoDao mSpecialPracticeInfoDao;
    /**
     * Reads mPageSpecial directly, so it has to be notified after that list is filled.
     */
    SubjectRatingAdapter mSubjectRatingAdapter;
    //判断是否进行过试测(是否需要完成试测任务)
    private boolean hasCount = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initView must come first: it creates mPageSpecial and the adapter that initData fills
        // and then notifies.
        initView();
        initData();
    }
    private void initView() {
        setContentView(R.layout.activity_olqbank_evaluation_report);
        setTypefaceToTextView(mMainTf, olqbank_report_tv_comeon,olqbank_report_tv_page_title,olqbank_report_tv_share,
                olqbank_report_tv_zongjie,olqbank_report_tv_rating_title_subject,olqbank_report_tv_rating_title_mastery,
                olqbank_report_tv_zixun,olqbank_report_tv_title_zhanbi,olqbank_report_tv_title_standard);

        // One list shared by initData (which fills it), the adapter and the radar chart.
        mPageSpecial = new ArrayList<>();

        olqbank_report_rating_rv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mSubjectRatingAdapter = new SubjectRatingAdapter();
        olqbank_report_rating_rv.setAdapter(mSubjectRatingAdapter);

        olqbank_report_tv_zixun.setOnClickListener(this);
        olqbank_report_iv_return.setOnClickListener(this);
        olqbank_report_tv_share.setOnClickListener(this);
        olqbank_report_tv_comeon.setOnClickListener(this);
    }
    public void initData() {
        Intent intent = getIntent();
        mSpecialPracticeInfoDao = new SpecialPracticeInfoDao(mContext);
        mFirstSpecial = new ArrayList<>();
        if (intent != null){
            // Keys are special ids and values are the scores summed below as correct answers;
            // title_sum maps the same ids to question counts.
            mReportMap = (Map<Integer, Integer>) intent.getSerializableExtra("result");
             mTitleSum = (Map<Integer, Integer>) intent.getSerializableExtra("title_sum");
            // A missing extra counts as true, so the completion event is posted unless the caller
            // passes false.
            hasCount = intent.getBooleanExtra("TEST_REPORT_HAS_COUNT",true);
            Set<Integer> keys = mReportMap.keySet();
            // With an empty result map no summary text is set and no event is posted.
            if (keys != null && keys.size() != 0){
                int rightNum = 0;
                Iterator<Integer> keysI = keys.iterator();
                while (keysI.hasNext()){//keysI.hasNext() 是否有下一个值
                    rightNum += mReportMap.get(keysI.next());//得到的是value值
                }
                //计算类似（正确个数 / 总个数*3）* 100 = Float类型
                float x = (((float) rightNum / (float)(keys.size() * 3)) * 100);
                // The denominator allows three questions per subject. For example, two subjects
                // scoring 2 and 3 give 5 / 6 * 100 ≈ 83.3, which lands in the 60–90 band.
                if (x < 60){
                    olqbank_report_tv_zongjie.setText("表现一般哦~");
                    if (hasCount) {
                        // Below 60 the plain constant is posted. Both higher bands post the
                        // constant with "60" appended, so a subscriber cannot tell 60–90 apart
                        // from 90 and above.
                        EventBus.getDefault().post(Constants.TASK_COMPLETE);
                    }
                }else if (x >= 60 && x < 90){
                    olqbank_report_tv_zongjie.setText("厉害了我的哥");
                    if (hasCount) {
                        EventBus.getDefault().post(Constants.TASK_COMPLETE + "60");
                    }
                }else if (x >= 90){
                    olqbank_report_tv_zongjie.setText("五杀超神！");
                    if (hasCount) {
                        EventBus.getDefault().post(Constants.TASK_COMPLETE + "60");
                    }
                }
             }
            // Replaces the empty list created above with every first-level special from the
            // database, whether it was tested or not.
            mFirstSpecial = mSpecialPracticeInfoDao.getFirstSpecial();
            // With no scheduler, Observable.from runs synchronously on this thread. mPageSpecial
            // is therefore complete, and the adapter already notified, before the charts below are
            // built. Rows keep the DAO list order, not the map order.
            Observable.from(mFirstSpecial).filter(new Func1<SpecialPracticeInfo, Boolean>() {
                @Override
                public Boolean call(SpecialPracticeInfo specialPracticeInfo) {
                    // Keeps only specials that appear in the test result; untested specials get no
                    // row.
                    if (mReportMap.containsKey(specialPracticeInfo.getId())){
                        return true;
                    }else {
                        return false;
                    }
                }
            }).subscribe(new Subscriber<SpecialPracticeInfo>() {
                @Override
                public void onCompleted() {
                    mSubjectRatingAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(SpecialPracticeInfo specialPracticeInfo) {
                    // Arguments follow the constructor order: name, rating, targetScore, sum. The
                    // score comes from the result map and the question count from title_sum for
                    // the same id.
                    mPageSpecial.add(new ReportPageSpecial(specialPracticeInfo.getName(),
                            mReportMap.get(specialPracticeInfo.getId()),
                            specialPracticeInfo.getTarget_score(),
                            mTitleSum.get(specialPracticeInfo.getId())));
                }
            });
        }

        initPieChart();

        // Must run after the rows exist, since both the axis labels and the entries come from
        // mPageSpecial.
        initRadarChart();
    }

    private void initRadarChart() {
        olqbank_report_standard_rc.getDescription().setEnabled(false);//去掉描述
        olqbank_report_standard_rc.setTouchEnabled(false);
        olqbank_report_standard_rc.setWebLineWidth(1f);
        olqbank_report_standard_rc.setWebColor(getResources().getColor(R.color.olqbank_new_color14));
        olqbank_report_standard_rc.setWebLineWidthInner(1f);
        olqbank_report_standard_rc.setWebColorInner(getResources().getColor(R.color.olqbank_new_color14));
        olqbank_report_standard_rc.setWebAlpha(100);
        olqbank_report_standard_rc.setRotationEnabled(false);
        // Touch, rotation and markers are all off, so the radar is display-only.
        olqbank_report_standard_rc.setDrawMarkers(false);

        //圖表的動畫效果
        olqbank_report_standard_rc.animateXY(1400, 1400,
                Easing.EasingOption.EaseInOutQuad,
                Easing.EasingOption.EaseInOutQuad);

        XAxis xAxis = olqbank_report_standard_rc.getXAxis();
        xAxis.setTypeface(mMainTf);
        xAxis.setTextSize(8f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Radar x values are entry indices. The modulo wraps any index into the list; with
                // 5 rows, value 6 maps to row 1.
                return  mPageSpecial.get((int)value % mPageSpecial.size()).getName();
            }
        });
        xAxis.setTextColor(Color.BLACK);

        YAxis yAxis = olqbank_report_standard_rc.getYAxis();
        yAxis.setTypeface(mMainTf);
        // A forced count of 6 over a fixed 0–100 range places labels at 0, 20, 40, 60, 80 and 100,
        // whatever the target scores are.
        yAxis.setLabelCount(6, true);
        yAxis.setTextSize(8f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(100f);
        yAxis.setDrawLabels(true);
        yAxis.setTextColor(Color.BLACK);

        Legend legend = olqbank_report_standard_rc.getLegend();
        legend.setEnabled(false);

        setRadarData(olqbank_report_standard_rc,mPageSpecial);
    }

    private void initPieChart() {
        // Overridden by the later setUsePercentValues(false) call.
        olqbank_report_zhanbi_pc.setUsePercentValues(true); //使用百分比显示
        olqbank_report_zhanbi_pc.setDrawSliceText(false);//扇形图上是否显示文字信息说明

        olqbank_report_zhanbi_pc.setDrawHoleEnabled(true);
        olqbank_report_zhanbi_pc.setTouchEnabled(false);

        olqbank_report_zhanbi_pc.setTransparentCircleColor(getResources().getColor(android.R.color.black));
        olqbank_report_zhanbi_pc.setTransparentCircleAlpha(110);

        olqbank_report_zhanbi_pc.setHoleRadius(60f);
        olqbank_report_zhanbi_pc.setTransparentCircleRadius(60f);

        olqbank_report_zhanbi_pc.setDrawCenterText(false);//扇形图中间文字
        olqbank_report_zhanbi_pc.setNoDataText(getString(R.string.olqbank_nodata));
        olqbank_report_zhanbi_pc.setNoDataTextTypeface(mMainTf);

        // This later call wins, so the chart uses raw entry values. They add up to 100, so the
        // slices still show the intended shares.
        olqbank_report_zhanbi_pc.setUsePercentValues(false);
        Description description = new Description();
        description.setText("");
        olqbank_report_zhanbi_pc.setDescription(description);
        olqbank_report_zhanbi_pc.setRotationAngle(-90);// 初始旋轉角度
        olqbank_report_zhanbi_pc.setRotationEnabled(false); // 禁止手動旋轉
        olqbank_report_zhanbi_pc.setHighlightPerTapEnabled(true); // 點選每一個Part呈現被選取到的狀態

        //動畫顯示時間設置
        olqbank_report_zhanbi_pc.animateXY(2000, 2000,
                Easing.EasingOption.EaseInOutQuad,
                Easing.EasingOption.EaseInOutQuad);

        Legend mLegend = olqbank_report_zhanbi_pc.getLegend();
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        mLegend.setFormSize(8f);
        mLegend.setXEntrySpace(2f);
        mLegend.setYEntrySpace(15f);
        mLegend.setWordWrapEnabled(true);
        mLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        mLegend.setTextColor(getResources().getColor(android.R.color.black));
        mLegend.setForm(Legend.LegendForm.SQUARE); //扇形圖的選項前綴為SQUARE方形
        mLegend.setTypeface(mMainTf);
        mLegend.setEnabled(true);
        mLegend.setTextSize(12f);
        // Fixed weights, independent of the test result. Each label carries its own percentage
        // text because neither slice values nor slice text are drawn.
        ArrayList<PieEntry> pe = new ArrayList<>();
        PieEntry pieEntry1 = new PieEntry(10);
        pieEntry1.setLabel("10% 常识判断");
        PieEntry pieEntry2 = new PieEntry(25);
        pieEntry2.setLabel("25% 言语理解及表达");
        PieEntry pieEntry3 = new PieEntry(15);
        pieEntry3.setLabel("15% 数量关系");
        PieEntry pieEntry4 = new PieEntry(30);
        pieEntry4.setLabel("30% 判断推理");
        PieEntry pieEntry5 = new PieEntry(20);
        pieEntry5.setLabel("20% 资料分析");
        pe.add(pieEntry1);
        pe.add(pieEntry2);
        pe.add(pieEntry3);
        pe.add(pieEntry4);
        pe.add(pieEntry5);
        setPieData(pe);
    }
    /**
     * 显示雷达图
     *
     * @param radarChart
     * @param specials
     */
    public void setRadarData(RadarChart radarChart,List<ReportPageSpecial> specials)
    {
        //上岸標準
        ArrayList<RadarEntry> entries1 = new ArrayList<>();
        // One entry per row in mPageSpecial order, so entry i lines up with the axis name the
        // formatter returns for row i.
        for (int i = 0; i < specials.size(); i++) {
            entries1.add(new RadarEntry(specials.get(i).getTargetScore()));
        }

        RadarDataSet set1 = new RadarDataSet(entries1, "上岸标准");
        // A transparent outline with zero width leaves only the fill visible; a fill alpha of 204
        // out of 255 is about 80% opaque.
        set1.setColor(Color.TRANSPARENT);
        set1.setFillColor(getResources().getColor(R.color.olqbank_new_color1_alpha80));
        set1.setDrawFilled(true);
        set1.setFillAlpha(204);
        set1.setLineWidth(0f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);


        // Only the target-score set is plotted; the user's own scores do not appear on the radar.
        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        radarChart.setData(data);
        radarChart.invalidate();

    }
    private void setPieData(ArrayList<PieEntry> counts) {
        PieDataSet dataSet = new PieDataSet(counts, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);
        //負責將mPieColors塞進setColors裡面
        ArrayList<Integer> colors = new ArrayList<>();
        // For example, six entries would give the sixth slice the first colour again.
        for (int i = 0; i < counts.size(); i++)
            colors.add(mPieColors[i % mPieColors.length]);
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The int cast truncates, so 25.0 becomes "25%"; the data set has value drawing
                // turned off, so this text is not shown on the slices.
                return (int)value + "%" ;
            }
        });
        data.setValueTextSize(12f);
        data.setValueTextColor(getResources().getColor(android.R.color.white));
        olqbank_report_zhanbi_pc.setData(data);
        // undo all highlights
        olqbank_report_zhanbi_pc.highlightValues(null);
        olqbank_report_zhanbi_pc.invalidate();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.olqbank_report_tv_zixun) {
            XiaoNengUtil.startXiaoNengActivity(this);
        } else if (id == R.id.olqbank_report_tv_comeon) {
            // The "come on" button and the return icon both just close the report.
            finish();
        } else if (id == R.id.olqbank_report_iv_return) {
            finish();
        } else if (id == R.id.olqbank_report_tv_share) {
            OlqbankShareSDKUtils.showShare(this);
        }
    }
    /**
     * Binds each ReportPageSpecial to a row with its name and a star rating scaled by how many
     * questions that subject had.
     */
    class SubjectRatingAdapter extends RecyclerView.Adapter{

        @Override
        public SubjectRatingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with the parent but attachToRoot false lets the RecyclerView supply layout
            // params and do the attaching itself.
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_olqbank_report_rating, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards the cast, since the adapter is declared with the raw holder type.
            if (holder instanceof ViewHolder){
                ReportPageSpecial pageSpecial = mPageSpecial.get(position);
                ((ViewHolder) holder).titleTv.setText(pageSpecial.getName());
                ((ViewHolder) holder).titleTv.setTypeface(mMainTf);
                //隐藏最后一个divider
                if (position == getItemCount()-1){
                    ((ViewHolder) holder).dividerV.setVisibility(View.GONE);
                }
                // Scores are mapped onto a three-star bar by question count. With 3 or more
                // questions the score is capped at 3, so 5 shows 3 stars. With 2 questions, 1
                // shows 1.5 stars and 2 or more shows 3. With 1 question, any score of 1 or more
                // shows 3. With a count of 0 or less the bar is not set.
                int rating = pageSpecial.getRating();
                //题目总数不少于3个
                if (pageSpecial.getSum() >= 3){
                    ((ViewHolder) holder).starRb.setRating(rating>3?3f:rating);
                }else if(pageSpecial.getSum() == 2){//选择题目总数 = 2个
                    // Two questions: 0 correct shows no stars, 1 shows half the bar, more shows it
                    // full.
                    if (rating < 1){
                        ((ViewHolder) holder).starRb.setRating(0f);
                    }else if (rating == 1){
                        ((ViewHolder) holder).starRb.setRating(1.5f);
                    }else if (rating > 1){
                        ((ViewHolder) holder).starRb.setRating(3f);
                    }
                }else if(pageSpecial.getSum() == 1){//选择题目总数 = 1个
                    // One question: the bar is either empty or full.
                    if (rating < 1){
                        ((ViewHolder) holder).starRb.setRating(0f);
                    }else if (rating >= 1){
                        ((ViewHolder) holder).starRb.setRating(3f);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Tracks the shared list, so notifyDataSetChanged after initData's subscription is
            // what makes the rows appear.
            return mPageSpecial.size();
        }
        /**
         * Looks up the three child views once per inflated row so binding does not search the
         * layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            TextView titleTv;
            RatingBar starRb;
            View dividerV;
            public ViewHolder(View itemView) {
                super(itemView);
                titleTv = (TextView) itemView.findViewById(R.id.report_item_tv_subject_name);
                starRb = (RatingBar) itemView.findViewById(R.id.report_item_rb_rating_star);
                dividerV = itemView.findViewById(R.id.report_item_v_divider);
            }
        }
    }
    /**
     * Report data for one tested special: its name, score, question count and target score. It
     * feeds both the list and the radar.
     */
    class ReportPageSpecial{
        //专项的名字
        String name;
        //专项的得分
        int rating;
        //专项测试的所有问题数
        int sum;
        //专项的上岸标准分
        int targetScore;

        /**
         * The parameter order (name, rating, targetScore, sum) differs from the field order, so
         * callers must pass the question count last.
         */
        public ReportPageSpecial(String name, int rating, int targetScore, int sum) {
            this.name = name;
            this.rating = rating;
            this.targetScore = targetScore;
            this.sum = sum;
        }

        public int getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }

        public int getTargetScore() {
            return targetScore;
        }

        public void setTargetScore(int targetScore) {
            this.targetScore = targetScore;
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
