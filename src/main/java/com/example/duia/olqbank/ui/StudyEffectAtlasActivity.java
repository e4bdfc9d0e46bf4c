/*
 * Builds a study-results screen for the current SKU from locally stored answers. Total questions
 * done and the overall correct rate come from preferences, and each top-level special gets an
 * accuracy from its answer lists. The screen names the strongest and weakest specials, saves these
 * figures to SKU-keyed preferences, and draws a radar chart of target versus personal scores plus
 * a pie chart with fixed shares. View injection runs first, then afterViews calls initView and
 * then initData, and initData ends by setting up both charts.
 */
package com.example.duia.olqbank.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.db.SpecialPracticeInfoDao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.utils.AppUtils;
import com.example.duia.olqbank.utils.OlqbankShareSDKUtils;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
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

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class StudyEffectAtlasActivity extends BaseActivity implements View.OnClickListener{
    @ViewById
    ImageView olqbank_iv_effect_atlas_back,
        olqbank_iv_effect_atlas_share;
    @ViewById
    ViewGroup olqbank_cl_effect_atlas_total_num,
              olqbank_cl_effect_atlas_correct_rate;
    @ViewById
    TextView  olqbank_tv_effect_atlas_subtitle,
        olqbank_tv_effect_atlas_zixun,
        olqbank_tv_effect_atlas_total_num,
        olqbank_tv_effect_atlas_correct_rate,
        olqbank_tv_effect_atlas_correct_rate_per_cent,
        olqbank_pc_effect_atlas_standard_ability,//能力等级
        olqbank_tv_effect_atlas_strengths_name,
        olqbank_tv_effect_atlas_weak_name;
    @ViewById
    PieChart olqbank_pc_effect_atlas_piechart;
    @ViewById
    RadarChart olqbank_rc_effect_atlas_radarchart;

    public static String EFFECT_ABILITY = "EFFECT_ABILITY";
    public static String EFFECT_TOTAL_NUM = "EFFECT_TOTAL_NUM";
    public static String EFFECT_CORRECT_RATE = "EFFECT_CORRECT_RATE";
    public static String EFFECT_STRENGTHS = "EFFECT_STRENGTHS";
    public static String EFFECT_WEAK = "EFFECT_WEAK";

    SpecialPracticeInfoDao mSpecialPracticeInfoDao;
    UserPaperAnswer_Dao mUserPaperAnswerDao;
    /**
     * Top-level specials in DAO order; every per-special list below is indexed in step with this
     * one.
     */
    List<SpecialPracticeInfo>  mFirstSpecial;
    /**
     * Slot i holds all answers for special i; the matching slot in the right-answer list holds
     * only the correct ones.
     */
    List<List<UserPaperAnswer>> mUserPaperAnswerList;
    List<List<UserPaperAnswer>> mUserPaperAnswerRightList;
    /**
     * Per-special accuracy from 0 to 100, or -1 when special i has fewer than 10 answers; the
     * radar chart reads it.
     */
    List<Integer> mScoreList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_study_effect_atlas);
    }

    @AfterViews
    void afterViews(){
        // Listeners and typefaces are set before initData fills in text and charts.
        initView();
        initData();
    }

    public void initView() {
        olqbank_tv_effect_atlas_zixun.setOnClickListener(this);
        olqbank_iv_effect_atlas_back.setOnClickListener(this);
        olqbank_iv_effect_atlas_share.setOnClickListener(this);
        setTypefaceToTextView(mEnTf,olqbank_tv_effect_atlas_total_num,olqbank_tv_effect_atlas_correct_rate,olqbank_tv_effect_atlas_correct_rate_per_cent);
        setTypefaceToTextView(mFineTf,olqbank_tv_effect_atlas_subtitle,olqbank_pc_effect_atlas_standard_ability);

        // For the subject-name literal checked here, the correct-rate block is hidden; its value
        // is still computed and saved below.
        if ("申论".equals(AppUtils.exGetSubjectName())){
            olqbank_cl_effect_atlas_correct_rate.setVisibility(View.GONE);
        }
    }

    public void initData() {
        //获取所需数据：每个专项的做题总数，做对数量，（得到百分比），
        mSpecialPracticeInfoDao = new SpecialPracticeInfoDao(this);
        mUserPaperAnswerDao = new UserPaperAnswer_Dao(this);
        // The loops below read this list's size directly.
        mFirstSpecial = mSpecialPracticeInfoDao.getFirstSpecial();
        mUserPaperAnswerList = new ArrayList<>();
        mUserPaperAnswerRightList = new ArrayList<>();
        mScoreList = new ArrayList<>();
        // Builds both answer lists in the same order as mFirstSpecial, so one index reaches a
        // special and its two lists.
        for (int i = 0 ; i < mFirstSpecial.size() ; i++){
            SpecialPracticeInfo item = mFirstSpecial.get(i);
            mUserPaperAnswerList.add(mUserPaperAnswerDao.getAnswerBySpecial(item.getId()));
            mUserPaperAnswerRightList.add(mUserPaperAnswerDao.getAnswerRightBySpecial(item.getId()));
        }

        // Both counters are keyed by SKU code, so each SKU keeps its own totals; a missing key
        // reads as 0.
        int toDoTitleNum = PrefUtils.getInt(this, "to_do_title_num" + Cache.getVersion().getSkuCode(),0);//已做题数
        int toDoTitleRightNum = PrefUtils.getInt(this, "do_right_title_num" + Cache.getVersion().getSkuCode(),0);//做对数
        olqbank_tv_effect_atlas_total_num.setText(String.valueOf(toDoTitleNum));
        // The zero check prevents division by zero.
        if (toDoTitleNum == 0){
            olqbank_tv_effect_atlas_correct_rate.setText("0");
        }else {
            // Integer percent, truncated: 7 right out of 9 gives 700 / 9 = 77.
            olqbank_tv_effect_atlas_correct_rate.setText(String.valueOf(toDoTitleRightNum * 100/toDoTitleNum));
        }
        //获取最低最高的专项id 和name
        int max = -1;
        int min = -1;
        int maxflag = -1;
        int minflag = -1;
        for (int i = 0 ; i < mFirstSpecial.size() ; i++){
            int accuracy = -1 ;
            // A size below 10 already includes zero, so any special with 0 to 9 answers gets -1
            // and is left out of the strongest/weakest pick.
            if (mUserPaperAnswerList.get(i).size() == 0||mUserPaperAnswerList.get(i).size() < 10){
                accuracy = -1;
            }else {
                // 15 right out of 20 gives 1500 / 20 = 75.
                int noZero = mUserPaperAnswerRightList.get(i).size() * 100 /mUserPaperAnswerList.get(i).size() ;
                accuracy = noZero;
            }
            // Saves each special's accuracy, including -1, under the SKU code, an underscore, the
            // special id and the EFFECT_ABILITY suffix.
            SharePreUtil.saveIntData(this,Cache.getVersion().getSkuCode() + "_" +mFirstSpecial.get(i).getId() + EFFECT_ABILITY ,accuracy);

            // Added for every special, -1 included, so mScoreList stays the same length as
            // mFirstSpecial.
            mScoreList.add(accuracy);
            if (accuracy != -1){
                // The first qualifying special sets all four trackers, so later comparisons have a
                // real value to start from.
                if (max == -1){
                    max = accuracy;
                }
                if (min == -1){
                    min = accuracy;
                }
                if (maxflag == -1){
                    maxflag = i;
                }
                if (minflag == -1){
                    minflag = i;
                }
                // The comparisons are strict, so on a tie the earlier index is kept: with
                // accuracies 80, 60 and 80, maxflag stays 0.
                if (accuracy > max){
                    max = accuracy;
                    maxflag = i;
                }
                if (accuracy < min){
                    min = accuracy;
                    minflag = i;
                }
            }
        }
        // Overall figures are saved as plain integers; the strongest and weakest entries save a
        // special id, or -1 when no special qualifies.
        SharePreUtil.saveIntData(this,Cache.getVersion().getSkuCode() + EFFECT_TOTAL_NUM,toDoTitleNum);
        SharePreUtil.saveIntData(this,Cache.getVersion().getSkuCode() + EFFECT_CORRECT_RATE,toDoTitleNum == 0 ? 0 :toDoTitleRightNum * 100/toDoTitleNum);
        SharePreUtil.saveIntData(this,Cache.getVersion().getSkuCode() + EFFECT_STRENGTHS,maxflag == -1 ? -1 :mFirstSpecial.get(maxflag).getId());
        SharePreUtil.saveIntData(this, Cache.getVersion().getSkuCode() + EFFECT_WEAK,minflag == -1 ? -1 :mFirstSpecial.get(minflag).getId());

        if (minflag == -1){
            olqbank_tv_effect_atlas_weak_name.setText(getString(R.string.olqbank_nodata));
        }else {
            olqbank_tv_effect_atlas_weak_name.setText(mFirstSpecial.get(minflag).getName());
        }

        if (maxflag == -1){
            olqbank_tv_effect_atlas_strengths_name.setText(getString(R.string.olqbank_nodata));
        }else {
            olqbank_tv_effect_atlas_strengths_name.setText(mFirstSpecial.get(maxflag).getName());
        }

        // Equal flags mean that no special qualified (both -1), that only one did, or that the
        // first qualifying special was both highest and lowest. In each case the weak name is
        // replaced with the no-data text, so one special is never shown as both strength and
        // weakness.
        if (minflag == maxflag){
            olqbank_tv_effect_atlas_weak_name.setText(getString(R.string.olqbank_nodata));
        }

        olqbank_tv_effect_atlas_subtitle.setText(getString(R.string.olqbank_study_effect_atlas_subtitle,Cache.getVersion().getSkuName()));

        // Both charts run last, because the radar chart needs mFirstSpecial and mScoreList already
        // filled.
        initPieChart();
        initRadarChart();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.olqbank_tv_effect_atlas_zixun) {
            XiaoNengUtil.startXiaoNengActivity(this);
        } else if (id == R.id.olqbank_iv_effect_atlas_back) {
            finish();
        } else if (id == R.id.olqbank_iv_effect_atlas_share) {
            OlqbankShareSDKUtils.showShare(this,getString(R.string.app_share_title),getString(R.string.app_share_content),getString(R.string.app_share_url));
        }
    }
    /**
     * Five slice colors; setPieData cycles through them by index.
     */
    private Integer[] mPieColors = new Integer[] {
            Color.parseColor("#f3aeb8"), Color.parseColor("#eb89a6"),
            Color.parseColor("#ec897d"), Color.parseColor("#e77983"),
            Color.parseColor("#d0648f")
    };
    //初始化雷达图
    private void initRadarChart() {
        // Touch and rotation are turned off, so the radar chart is display-only.
        olqbank_rc_effect_atlas_radarchart.getDescription().setEnabled(false);
        // web lines
        olqbank_rc_effect_atlas_radarchart.setTouchEnabled(false);
        olqbank_rc_effect_atlas_radarchart.setWebLineWidth(1f);
        olqbank_rc_effect_atlas_radarchart.setWebColor(getResources().getColor(R.color.olqbank_new_color14));
        olqbank_rc_effect_atlas_radarchart.setWebLineWidthInner(1f);
        olqbank_rc_effect_atlas_radarchart.setWebColorInner(getResources().getColor(R.color.olqbank_new_color14));
        olqbank_rc_effect_atlas_radarchart.setWebAlpha(100);
        olqbank_rc_effect_atlas_radarchart.setRotationEnabled(false);
        olqbank_rc_effect_atlas_radarchart.setNoDataText(getString(R.string.olqbank_nodata));
        olqbank_rc_effect_atlas_radarchart.setNoDataTextColor(getResources().getColor(R.color.olqbank_new_color2));
        olqbank_rc_effect_atlas_radarchart.setDrawMarkers(false);

        // Runs the radar chart's intro animation.
        olqbank_rc_effect_atlas_radarchart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

        XAxis xAxis = olqbank_rc_effect_atlas_radarchart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setDrawLabels(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The guard returns an empty label when there are no specials, so the modulo never
                // divides by zero.
                if(mFirstSpecial.size()<=0)return "";
                // Maps each axis position to a special's name; the modulo folds any index past the
                // end back into range, so value 5 with 5 specials labels special 0.
                return mFirstSpecial.get((int) (value % mFirstSpecial.size())).getName();
            }
        });
        xAxis.setTextColor(Color.BLACK);

        YAxis yAxis = olqbank_rc_effect_atlas_radarchart.getYAxis();
        // Forcing 6 labels on a 0 to 100 axis puts ticks at 0, 20, 40, 60, 80 and 100, which
        // matches the integer percent scores.
        yAxis.setLabelCount(6, true);
        yAxis.setTextSize(8f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(100f);
        yAxis.setDrawLabels(true);
        yAxis.setTextColor(Color.BLACK);

        Legend l = olqbank_rc_effect_atlas_radarchart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setWordWrapEnabled(true);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        // This text color is overwritten two lines later, and the legend is then disabled anyway.
        l.setTextColor(getResources().getColor(android.R.color.black));
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(getResources().getColor(R.color.olqbank_new_color3));
        l.setEnabled(false);
        // With no specials, no data is set, so the chart shows its no-data text.
        if(mFirstSpecial==null||mFirstSpecial.size()==0)return;
        setRadarData(olqbank_rc_effect_atlas_radarchart,mFirstSpecial,mScoreList);
    }
    //初始化饼图
    private void initPieChart(){
        // A later call sets percent values back to false, and that later setting is the one in
        // effect; the percentages are already written into the labels.
        olqbank_pc_effect_atlas_piechart.setUsePercentValues(true);
        olqbank_pc_effect_atlas_piechart.setDrawSliceText(false);
        olqbank_pc_effect_atlas_piechart.setDrawHoleEnabled(true);
        olqbank_pc_effect_atlas_piechart.setTouchEnabled(false);
        olqbank_pc_effect_atlas_piechart.setTransparentCircleColor(getResources().getColor(android.R.color.black));

        olqbank_pc_effect_atlas_piechart.setTransparentCircleAlpha(110);

        olqbank_pc_effect_atlas_piechart.setHoleRadius(60f);
        olqbank_pc_effect_atlas_piechart.setTransparentCircleRadius(60f);

        olqbank_pc_effect_atlas_piechart.setDrawCenterText(false);

        olqbank_pc_effect_atlas_piechart.setNoDataText(getString(R.string.olqbank_nodata));
        olqbank_pc_effect_atlas_piechart.setNoDataTextTypeface(mMainTf);

        olqbank_pc_effect_atlas_piechart.setUsePercentValues(false);
        Description description=new Description();
        description.setText("");
        olqbank_pc_effect_atlas_piechart.setDescription(description);
        // Turned by -90 degrees and locked in place.
        olqbank_pc_effect_atlas_piechart.setRotationAngle(-90f);
        olqbank_pc_effect_atlas_piechart.setRotationEnabled(false);
        olqbank_pc_effect_atlas_piechart.setHighlightPerTapEnabled(true);
        olqbank_pc_effect_atlas_piechart.animateXY(2000, 2000, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);
        // 设置图例
        Legend mLegend = olqbank_pc_effect_atlas_piechart.getLegend();
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        mLegend.setFormSize(8f);
        mLegend.setXEntrySpace(2f);
        mLegend.setYEntrySpace(15f);
        mLegend.setWordWrapEnabled(true);
        mLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        mLegend.setTextColor(getResources().getColor(android.R.color.black));
        mLegend.setForm(Legend.LegendForm.SQUARE);
        mLegend.setEnabled(true);
        mLegend.setTextSize(12f);

        // The slice values are fixed (10, 25, 15, 30, 20, which sum to 100) and do not depend on
        // the user's data; each label repeats its value with a percent sign.
        PieEntry entry0 = new PieEntry(10);
        entry0.setLabel("10%   常识判断");
        ArrayList<PieEntry> pe = new ArrayList<>();
        PieEntry entry1 = new PieEntry(25);
        entry1.setLabel("25%   言语理解及表达");
        PieEntry entry2 = new PieEntry(15);
        entry2.setLabel("15%   数量关系");
        PieEntry entry3 = new PieEntry(30);
        entry3.setLabel("30%   判断推理");
        PieEntry entry4 = new PieEntry(20);
        entry4.setLabel("20%   资料分析");

        // The insert order fixes the slice order and so the color each slice gets.
        pe.add(0,entry0);
        pe.add(1,entry1);
        pe.add(2,entry2);
        pe.add(3,entry3);
        pe.add(4,entry4);
        setPieData(pe);
    }

    /**
     * 考试专项成绩统计
     * @param radarChart
     * @param specials
     * @param scoreList
     */
    public void setRadarData(RadarChart radarChart, List<SpecialPracticeInfo> specials, List<Integer> scoreList) {
        ArrayList<RadarEntry> entries1 = new ArrayList<>();
        for (int i = 0; i < specials.size(); i++) {
            entries1.add(new RadarEntry(specials.get(i).getTarget_score()));
        }
        RadarDataSet set1 = new RadarDataSet(entries1, getString(R.string.olqbank_standard));
        set1.setColor(getResources().getColor(R.color.olqbank_new_color000000_alpha20));
        set1.setFillColor(getResources().getColor(R.color.olqbank_new_color000000_alpha20));
        set1.setDrawFilled(true);
        // Integer division gives a fill alpha of 33.
        set1.setFillAlpha(100/3);
        set1.setLineWidth(0f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);
        ArrayList<RadarEntry> entries2 = new ArrayList<>();
        for (int i = 0;i < scoreList.size() ; i ++){
            int score = scoreList.get(i);
            // A special marked -1 for too few answers is drawn at 0 rather than as a negative
            // point.
            entries2.add(new RadarEntry(score == -1 ? 0 : score));
        }
        RadarDataSet set2 = new RadarDataSet(entries2, getString(R.string.olqbank_personal));

        set2.setColor(getResources().getColor(R.color.olqbank_new_study_effect_atlas_standard_alpha50));
        set2.setFillColor(getResources().getColor(R.color.olqbank_new_study_effect_atlas_standard_alpha50));
        set2.setDrawFilled(true);
        set2.setFillAlpha(127);
        set2.setLineWidth(0f);
        set2.setDrawHighlightCircleEnabled(true);
        set2.setDrawHighlightIndicators(false);


        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        // Value labels are off, so the text size and color set here do not show.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        radarChart.setData(data);
        radarChart.invalidate();
    }

    /**
     * Wraps the entries in one unlabeled data set and gives entry i color i modulo 5, so a sixth
     * entry would reuse the first color.
     */
    private void setPieData(ArrayList<PieEntry> counts) {
        PieDataSet dataSet = new PieDataSet(counts, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);
        // 设置饼图颜色
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < counts.size(); i++) {
            colors.add(mPieColors[i % mPieColors.length]);
        }
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Shows the raw slice value as a whole-number percent, cutting off any fraction.
                return (int)value + "%";
            }
        });
        data.setValueTextSize(12f);
        data.setValueTextColor(getResources().getColor(android.R.color.white));
        olqbank_pc_effect_atlas_piechart.setData(data);
        // undo all highlights
        olqbank_pc_effect_atlas_piechart.highlightValues(null);
        olqbank_pc_effect_atlas_piechart.invalidate();
    }
}
