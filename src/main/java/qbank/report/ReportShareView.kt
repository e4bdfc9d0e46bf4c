/*
 * Builds a standalone share view of an exam report and fills it from a report entity and a numeric
 * paper source. createView stores both values, inflates the layout, binds every child view, and
 * then fills the views in one pass: fillStatistics → setupChart → drawCurve → answer card. The
 * paper source is read in three places: the statistics block, the section and curve block, and
 * getPaperTitle. A source value can land in a different group in each of the three. The report and
 * paperSource fields are the state these methods share, so both must be set before inflation
 * starts.
 */
package qbank.report

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapter.QbankReportPointAdapter
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.evdanix.qbank.R
import com.evdanix.qbank.adpater.report.QbankReportGraspAdapter
import com.evdanix.qbank.adpater.report.QbankReportPowerAdapter
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.api.QbankConfig
import com.evdanix.qbank.bean.report.ReportEntity
import com.evdanix.qbank.utils.QbankTimeUtils
import com.evdanix.qbank.utils.ScoreFormatter
import com.evdanix.qbank.view.answercard.QbankAnswerCardView
import com.evdanix.qbank.view.RateValueFormatter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.StackedValueFormatter

/**
 * Keeps the report, the source code and every bound view for one inflated tree. A second
 * createView call rebinds all of them to a fresh tree.
 */
class ReportShareView(mContext: Context){

    /**
     * The view fields below stay null until findViews binds them. The fill code dereferences most
     * of them with !!, so a layout without one of these ids throws during filling.
     */
    private var timeView: TextView? = null
    private var nameView: TextView? = null
    private var userNameView: TextView? = null
    private var paperNameView: TextView? = null
    private var gradeLayout: LinearLayout? = null
    private var gradeView: TextView? = null
    private var unitView: TextView? = null
    private var rightNumLayout: LinearLayout? = null
    private var rightNumView: TextView? = null
    private var totalNumView: TextView? = null
    private var rankingView: TextView? = null
    private var questionCountView: TextView? = null
    private var examPointView: TextView? = null
    private var useTimeView: TextView? = null
    private var difficultView: TextView? = null
    private var gradeImage: ImageView? = null
    private var lookButton: ImageView? = null

    private var examPointTextView: TextView? = null
    private var useTimeLayout: LinearLayout? = null
    private var centerLayout: LinearLayout? = null
    private var curveTitleView: TextView? = null
    private var abilityLayout: LinearLayout? = null
    private var pointLayout: LinearLayout? = null
    private var graspLayout: LinearLayout? = null
    private var curveLayout: RelativeLayout? = null
    private var abilityList: RecyclerView? = null
    private var pointList: RecyclerView? = null
    private var graspList: RecyclerView? = null
    private var answerCard: QbankAnswerCardView? = null
    /**
     * lateinit, so any access before findViews binds it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var curveChart: LineChart

    /**
     * Selects which blocks are shown and how they are labelled. The default 0 matches no branch,
     * so it gets only the common fields and an empty paper title.
     */
    private var paperSource = 0
    /**
     * Nullable in type, but the fill steps read it with !!, so createView must receive a non-null
     * report.
     */
    private var report: ReportEntity? = null
    /**
     * Both axes are assigned only in setupChart.
     */
    lateinit var xAxis: XAxis
    lateinit var leftAxis: YAxis
    /**
     * Replaced on every inflateLayout call, so it always holds the latest tree.
     */
    private var rootView: View?=null
    private var context :Context=mContext
    /**
     * 循环渲染考点类型的数据
     */
    private var powerAdapter: QbankReportPowerAdapter? = null
    /**
     * Each adapter is created anew during filling, and only when its data is present; otherwise it
     * stays null.
     */
    private var pointAdapter: QbankReportPointAdapter? = null
    private var graspAdapter: QbankReportGraspAdapter? = null

    companion object

    /**
     * Returns the inflated root with all data already bound. The view has no parent, so the caller
     * must attach it or draw it.
     */
    fun createView(report: ReportEntity?, paperSource: Int): View? {
        this.report = report
        this.paperSource = paperSource

        // Must run after both fields are set, because inflation leads straight into
        // fillStatistics, which reads them.
        inflateLayout()
        return rootView
    }
    /***
     * 绘制展示数据布局
     */
    fun inflateLayout() {

        // Inflating with a null root gives a detached tree, so the root's own layout params from
        // the XML are not applied.
        rootView= LayoutInflater.from(context!!).inflate(R.layout.nqbank_report_share_view_new,null)
        findViews(rootView!!)
    }

    /**
     * 初始化视图
     */
    private fun findViews(view: View) {
        RequestOptions.bitmapTransform(CircleCrop())
        // findViewById returns null for an id missing from this layout, and the later !! uses
        // would then fail.
        gradeLayout = view.findViewById<LinearLayout>(R.id.ll_grade)
        gradeView = view.findViewById<TextView>(R.id.tv_grade)

        unitView = view.findViewById<TextView>(R.id.tv_f)

        rightNumLayout = view.findViewById<LinearLayout>(R.id.ll_right_num)
        rightNumView = view.findViewById<TextView>(R.id.tv_right_num)
        totalNumView = view.findViewById<TextView>(R.id.tv_total_num)

        rankingView = view.findViewById<TextView>(R.id.tv_ranking)
        questionCountView = view.findViewById<TextView>(R.id.tv_q_num)
        examPointView = view.findViewById<TextView>(R.id.tv_exam_point)
        useTimeView = view.findViewById<TextView>(R.id.tv_use_time)
        difficultView = view.findViewById<TextView>(R.id.tv_difficult)
        lookButton = view.findViewById<ImageView>(R.id.iv_btn_look)
        examPointTextView = view.findViewById<TextView>(R.id.tv_exam_point_text)

        centerLayout = view.findViewById<LinearLayout>(R.id.ll_center)
        useTimeLayout = view.findViewById<LinearLayout>(R.id.ll_use_time)
        gradeImage = view.findViewById<ImageView>(R.id.iv_df)

        nameView = view.findViewById<TextView>(R.id.qbank_report_share_tv_name)

        userNameView = view.findViewById<TextView>(R.id.qbank_report_share_tv_user_name)

        paperNameView = view.findViewById<TextView>(R.id.qbank_report_share_tv_paper_name)

        timeView = view.findViewById<TextView>(R.id.qbank_report_share_tv_time)

        abilityLayout = view.findViewById<LinearLayout>(R.id.qbank_report_share_ll_ability)
        abilityList = view.findViewById<RecyclerView>(R.id.qbank_report_share_rv_ability_list)

        pointLayout = view.findViewById<LinearLayout>(R.id.qbank_report_share_ll_point)
        pointList = view.findViewById<RecyclerView>(R.id.qbank_report_share_rv_point_list)

        graspLayout = view.findViewById<LinearLayout>(R.id.qbank_report_share_ll_grasp)
        graspList = view.findViewById<RecyclerView>(R.id.qbank_report_share_rv_grasp_list)
        answerCard = view.findViewById<QbankAnswerCardView>(R.id.qbank_report_share_acv_answer_card)

        curveLayout = view.findViewById<RelativeLayout>(R.id.qbank_report_share_rl_curve)
        curveTitleView = view.findViewById<TextView>(R.id.qbank_report_share_tv_curve)

        curveChart = view.findViewById<LineChart>(R.id.qbank_report_share_lc_curve)
        // Filling starts only after every lookup above, because the branches touch views from all
        // parts of the layout.
        fillStatistics()

    }
    /***
     *   填充报告数据
     */
    private fun fillStatistics() {
        // Each group sets the headline (a score, a percentage, a rank, or right/total counts) and
        // the three summary cells. Sources not listed here, such as 16, leave these views as the
        // layout defines them.
        when (paperSource) {
            // Score headline with the 分 unit. The third cell shows the site-wide average score
            // taken from avgCorrect.
            3, 5 -> {
                gradeLayout!!.visibility = View.VISIBLE
                rightNumLayout!!.visibility = View.INVISIBLE
                gradeView!!.text = ScoreFormatter.format(report!!.correct)
                unitView!!.text = "分"
                gradeImage!!.setImageResource(R.drawable.nqbank_share_report_pf)
                rankingView!!.visibility = View.VISIBLE
                rankingView!!.text = "已击败考生:  " + ScoreFormatter.format(report!!.overcome) + "%"
                difficultView!!.text = "试题难度：" + report!!.difficulty
                questionCountView!!.text = report!!.count.toString()
                examPointTextView!!.text = "全站平均得分"
                examPointView!!.text = ScoreFormatter.format(report!!.avgCorrect)
                useTimeView!!.text = QbankTimeUtils.formatTime(report!!.totleTime)
            }
            // Same cells as the score branch, but the headline reads as a percentage, and the
            // third cell shows the average correct rate from the same avgCorrect field.
            2, 18, 1 -> {
                gradeLayout!!.visibility = View.VISIBLE
                rightNumLayout!!.visibility = View.INVISIBLE
                gradeView!!.text = ScoreFormatter.format(report!!.correct)
                unitView!!.text = "%"
                gradeImage!!.setImageResource(R.drawable.nqbank_share_report_zq)
                rankingView!!.visibility = View.VISIBLE
                rankingView!!.text = "已击败考生:  " + ScoreFormatter.format(report!!.overcome) + "%"
                difficultView!!.text = "试题难度：" + report!!.difficulty
                questionCountView!!.text = report!!.count.toString()
                examPointTextView!!.text = "平均正确率"
                examPointView!!.text = ScoreFormatter.format(report!!.avgCorrect)
                useTimeView!!.text = QbankTimeUtils.formatTime(report!!.totleTime)
            }
            // Contest branch. The headline is purple text, and the ranking line shows position and
            // field size. For example, ranking 3 and totleNum 120 give "排名 3  ·  共 120".
            // gradeImage is made visible but gets no image here, so it keeps the layout's
            // drawable.
            9 -> {
                gradeImage!!.visibility = View.VISIBLE
                gradeLayout!!.visibility = View.VISIBLE
                gradeView!!.text = ScoreFormatter.format(report!!.correct)
                unitView!!.text = "分"
                gradeView?.setTextColor(Color.parseColor("#7F5AF6"))
                unitView?.setTextColor(Color.parseColor("#7F5AF6"))

                rightNumLayout!!.visibility = View.INVISIBLE
                rankingView!!.text = "排名 " + report!!.ranking + "  ·  共 " + report!!.totleNum
                val rankingImage = context.getResources().getDrawable(R.drawable.nqbank_mock_share_f2_pm2x)
                rankingView!!.setCompoundDrawablesWithIntrinsicBounds(rankingImage, null, null, null)
                // setCompoundDrawablePadding takes pixels, so this gap does not scale with screen
                // density.
                rankingView!!.compoundDrawablePadding = 4
                // Difficulty is hidden for this source, and the look button is shown only here.
                difficultView!!.visibility = View.GONE
                lookButton!!.visibility = View.VISIBLE
                questionCountView!!.text = report!!.count.toString()
                examPointView!!.text = report!!.pointCount.toString()
                useTimeView!!.text = QbankTimeUtils.formatTime(report!!.totleTime)
            }
            // Shows right/total counts instead of a score. With rightCount 8 and count 10, the two
            // views read "8" and "10". The centre block is hidden, so the third cell's label is
            // left unset.
            24 -> {
                gradeLayout!!.visibility = View.INVISIBLE
                rightNumLayout!!.visibility = View.VISIBLE
                rightNumView!!.text = "" + report!!.rightCount
                totalNumView!!.text = "" + report!!.count
                gradeImage!!.setImageResource(R.drawable.nqbank_share_report_zdt)
                rankingView!!.visibility = View.GONE
                centerLayout!!.visibility = View.GONE
                difficultView!!.text = "试题难度：" + report!!.difficulty
                questionCountView!!.text = report!!.count.toString()
                useTimeView!!.text = QbankTimeUtils.formatTime(report!!.totleTime)
            }
            // Same count layout as source 24, but the centre block stays visible and its third
            // cell shows the number of exam points.
            10, 4, 21, 12, 22, 19 -> {
                gradeLayout!!.visibility = View.INVISIBLE
                rightNumLayout!!.visibility = View.VISIBLE
                rightNumView!!.text = "" + report!!.rightCount
                totalNumView!!.text = "" + report!!.count
                gradeImage!!.setImageResource(R.drawable.nqbank_share_report_zdt)
                rankingView!!.visibility = View.GONE
                difficultView!!.text = "试题难度：" + report!!.difficulty
                questionCountView!!.text = "" + report!!.count
                examPointTextView!!.text = "考点数量"
                examPointView!!.text = report!!.pointCount.toString() + ""
                useTimeView!!.text = QbankTimeUtils.formatTime(report!!.totleTime)
            }
            // Percentage headline like sources 2, 18 and 1, but the ranking and the centre block
            // are hidden.
            8, 20 -> {
                gradeLayout!!.visibility = View.VISIBLE
                rightNumLayout!!.visibility = View.INVISIBLE
                gradeView!!.text = ScoreFormatter.format(report!!.correct)
                unitView!!.text = "%"
                gradeImage!!.setImageResource(R.drawable.nqbank_share_report_zq)
                rankingView!!.visibility = View.GONE
                centerLayout!!.visibility = View.GONE
                difficultView!!.text = "试题难度：" + report!!.difficulty
                questionCountView!!.text = report!!.count.toString()
                useTimeView!!.text = QbankTimeUtils.formatTime(report!!.totleTime)
            }
            else -> {

            }
        }
        // These header fields are set for every source, including ones that matched no branch
        // above.
        nameView!!.text = QbankApi.getTitleName() + "测评报告"
        userNameView!!.text = "@" + QbankConfig.getUserName()
        paperNameView!!.text = getPaperTitle()
        // recordTime is treated as epoch milliseconds and formatted with the library's default
        // pattern.
        timeView!!.text = "交卷时间：" + TimeUtils.millis2String(report!!.recordTime)
        // Chart configuration runs for every source, even when the curve section stays hidden. It
        // also has to come before any drawCurve call below.
        setupChart()
        //考点、个人能力与曲线
        when (paperSource) {
            // Source 1 gets only the rate curve, and only when correctArr holds at least one item.
            1 -> {
                if (report!!.correctArr == null || report!!.correctArr.size <= 0) {

                } else {
                    curveLayout!!.visibility = View.VISIBLE
                    curveTitleView?.text = "正确率曲线"
                    drawCurve(report!!.correctArr, false)
                }
            }
            // Score-type sources. The point list needs non-empty pointInfos. The curve uses the
            // score formatter (isScore = true).
            3, 5, 16, 18 -> {
                if (report!!.pointInfos != null && report!!.pointInfos.size > 0) {
                    pointLayout!!.visibility = View.VISIBLE
                    pointAdapter = QbankReportPointAdapter()
                    pointAdapter!!.setForShare(true)
                    pointList!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    pointList!!.adapter = pointAdapter
                    pointList!!.isNestedScrollingEnabled = false
                    pointAdapter!!.setPaperType(paperSource)
                    pointAdapter!!.setPointInfos(report!!.pointInfos)
                }
                // Source 18 also gets the grasp list. Only null is checked here, so an empty
                // pointInfosForAi still makes the section visible.
                if (paperSource == 18 && report!!.pointInfosForAi != null) {
                    graspLayout!!.visibility = View.VISIBLE
                    graspAdapter = QbankReportGraspAdapter()
                    graspList!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    graspList!!.adapter = graspAdapter
                    graspList!!.isNestedScrollingEnabled = false
                    graspAdapter!!.setNewData(report!!.pointInfosForAi)
                }
                if (report!!.correctArr == null || report!!.correctArr.size <= 0) {

                } else {
                    curveLayout!!.visibility = View.VISIBLE
                    curveTitleView?.setText("得分曲线")

                    drawCurve(report!!.correctArr, true)
                }
            }
            // Ability list for these sources, except source 4. Rate curve for all of them except
            // source 24, which never shows a curve.
            2, 4, 8, 10, 12, 19, 20, 21, 22, 24 -> {
                if (report!!.pointInfos != null && report!!.pointInfos.size > 0 && paperSource != 4) {
                    abilityLayout!!.visibility = View.VISIBLE
                    powerAdapter = QbankReportPowerAdapter()
                    abilityList!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    abilityList!!.adapter = powerAdapter
                    abilityList!!.isNestedScrollingEnabled = false
                    powerAdapter!!.setNewData(report!!.pointInfos)
                }
                if (report!!.correctArr == null || report!!.correctArr.size <= 0) {

                } else if (paperSource == 24) {

                } else {
                    curveLayout!!.visibility = View.VISIBLE
                    curveTitleView?.text = "正确率曲线"
                    drawCurve(report!!.correctArr, false)
                }
            }
        }

        // The answer card margins change only when the curve is left GONE; INVISIBLE does not
        // trigger this. Top and bottom go through SizeUtils.dp2px, while the right margin of 5 is passed as
        // is, in pixels.
        if (curveLayout != null && curveLayout!!.visibility == View.GONE) {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, SizeUtils.dp2px(7f), 5, SizeUtils.dp2px(25f))
            if (answerCard!=null){
                answerCard!!.layoutParams = layoutParams}
        }
        if (answerCard!=null){
            answerCard!!.setPaperStatus(100)}
        if (answerCard!=null){
            // The answer card gets the sheet list for every source.
            answerCard!!.setCardDataReport(report!!.answerSheetList)}
    }

    /***
     *
     * 绘制曲线
     */
    fun drawCurve(rateList: List<ReportEntity.Correc>, isScore: Boolean) {
        // x values start at 1, one per item. For example, items with correct 60, 80 and 75 become
        // points (1,60), (2,80) and (3,75). setupChart fixes the x axis at 1 to 5, so only the
        // first five points fall inside that range.
        val values = java.util.ArrayList<Entry>()

        for (i in rateList.indices) {
            val data = rateList[i]
            values.add(Entry(i + 1f, data.correct.toFloat()))
        }

        // leftAxis is lateinit and is assigned in setupChart, so setupChart must run before any
        // drawCurve call.
        if (leftAxis != null) leftAxis!!.setAxisMaximum(this.calcAxisMax(rateList).toFloat())
        // A new data set is built only when the chart has none yet. When a data set already
        // exists, the chart is only told to refresh.
        if (curveChart.data != null && curveChart.data.getDataSetCount() > 0) {
            (curveChart.data as LineData).notifyDataChanged()
            curveChart.notifyDataSetChanged()
        } else {
            val set1: LineDataSet
            // The label "DataSet 1" is never seen, because setupChart turns the legend off.
            set1 = LineDataSet(values, "DataSet 1")
            set1.setAxisDependency(YAxis.AxisDependency.LEFT)
            set1.setColor(context.getResources().getColor(R.color.qbank_daynight_report_15))
            set1.setCircleColor(context.getResources().getColor(R.color.qbank_daynight_report_03))
            set1.setLineWidth(1.0f)
            set1.setCircleRadius(2.5f)
            val data: LineData
            data = LineData(set1)
            data.setValueTextColor(context.getResources().getColor(R.color.qbank_daynight_report_05))
            data.setValueTextSize(12f)
            // Score curves get point labels with one decimal place and the 分 suffix. Rate curves
            // use RateValueFormatter.
            if (isScore) {
                data.setValueFormatter(StackedValueFormatter(true, "分", 1))
            } else {
                data.setValueFormatter(RateValueFormatter())
            }
            curveChart.data = data
            // invalidate makes the chart redraw with the new data.
            curveChart.invalidate()
        }
    }


    /**
     * 初始化曲线
     */
    fun setupChart() {
        // A colour of 0 is fully transparent, so no grid background is painted.
        curveChart.setGridBackgroundColor(0)
        // Touch is off, so the chart is display-only inside the shared image.
        curveChart.setTouchEnabled(false)
        curveChart.getDescription().setEnabled(false)
        curveChart.setExtraBottomOffset(12f)
        curveChart.setPinchZoom(true)
        curveChart.setNoDataText("暂无数据")

        xAxis = curveChart.xAxis
        xAxis!!.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis!!.setTextSize(12f)
        xAxis!!.setTextColor(context!!.resources.getColor(R.color.qbank_daynight_report_09))
        xAxis!!.setDrawGridLines(false)
        xAxis!!.setDrawAxisLine(false)
        xAxis!!.setAxisLineWidth(0f)
        xAxis!!.setAxisLineColor(-1)
        // The x range is pinned to 1–5, and forcing five labels puts one label at each whole step
        // from 1 to 5.
        xAxis!!.setAxisMinimum(1f)
        xAxis!!.setAxisMaximum(5f)
        xAxis!!.setAvoidFirstLastClipping(true)
        xAxis!!.setSpaceMin(10f)
        xAxis!!.setSpaceMax(10f)
        xAxis!!.setLabelCount(5, true)
        // Only the left axis carries the data. Its labels are hidden and drawn in transparent
        // colour, so only the dashed grid lines show.
        leftAxis = curveChart.axisLeft

        leftAxis!!.setDrawAxisLine(false)
        leftAxis!!.setDrawGridLines(true)
        leftAxis!!.setTextColor(0)
        leftAxis!!.setDrawLabels(false)
        leftAxis!!.setSpaceTop(30F)
        // Six forced labels with a minimum of 0 give evenly spaced grid lines. When the maximum is
        // 100, the lines fall at 0, 20, 40, 60, 80 and 100.
        leftAxis!!.setLabelCount(6, true)
        leftAxis!!.setDrawZeroLine(true)
        leftAxis!!.setInverted(false)
        leftAxis!!.setGridColor(context.getResources().getColor(R.color.qbank_c_cfcfcf))
        leftAxis!!.enableGridDashedLine(10F, 10F, 0F)
        leftAxis!!.setAxisMinimum(0F)
        // The right axis and the legend are both turned off, so the left axis alone sets the
        // scale.
        val axisright = curveChart.axisRight
        axisright.setEnabled(false)
        val l = curveChart.legend
        l.setEnabled(false)

    }

    /**
     * 计算y轴最大值，正确率的副本按降序重排后取首个值
     */
    fun calcAxisMax(rateList: List<ReportEntity.Correc>): Float {

        // Sorts a copy of the correct values, so the caller's items (the report's) keep theirs.
        // Afterwards the values run highest first; for example 40, 90, 70 becomes 90, 70, 40. The
        // list must not be empty, because index 0 is read right after.
        val rates = rateList.map { it.correct }.toMutableList()
        for (i in rates.indices) {
            for (j in rates.indices) {
                if (rates[i] > rates[j]) {
                    val tmp = rates[i]
                    rates[i] = rates[j]
                    rates[j] = tmp
                }
            }
        }

        // When the highest value is 100 or less, the axis top is 100. For example, 90, 70 and 40
        // give 100.
        if (rates[0] > 100) {
            return 100f * (rates[0] / 100f + if (rates[0] % 100f > 0) 1 else 0)//保证y轴的高度是100的倍数
        } else {
            return 100f
        }
    }

    /**
     * 获得试卷标题
     */
    fun getPaperTitle(): String {
        // Some sources get a fixed title; the rest get a prefix followed by the report name. For
        // example, source 2 with name "X" returns "章节测试：X". Sources with a fixed title never read
        // report.name.
        when (paperSource) {
            1 ->
                return "家庭作业"
            2 ->
                //章节测试
                return "章节测试：" + report!!.name
            3 ->
                //历年真题
                return "历年真题卷：" + report!!.name
            4 ->
                //每日一练
                return "每日一练"
            5 ->
                return "内部押题卷：" + report!!.name
            8 ->
                return "专项练习：" + report!!.name
            9 ->
                //模考大赛
                return "模考大赛：" + report!!.name
            10, 21 ->
                return "考点练习：" + report!!.name
            12 ->
                return "刷刷题"
            16 ->
                return "绝密押题卷：" + report!!.name
            18 ->
                return "AI家庭作业"
            19, 22 ->
                return "定制化练习：" + report!!.name
            20 ->
                return "题型集训：" + report!!.name
            24 ->
                return "练习类型：" + report!!.name
        }
        // Any source not listed above, including the default 0, gets an empty title.
        return ""
    }

}
