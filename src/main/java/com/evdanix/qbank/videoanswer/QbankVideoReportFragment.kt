/*
 * Shows the report for a submitted video-answer paper and routes the user to a retry, the
 * analysis, the next exam point or out of the screen. readArguments takes the user paper id and
 * the point list from the arguments. initData observes the view model's report data and requests
 * it, and bindReport fills the texts and sets up the next button. Each button goes through a
 * 2-second click throttle and then either swaps in a QbankVideoAnswerFragment or exits with an
 * EventBus event. In landscape, an in-layout spinning loader replaces the base progress dialog.
 */
package com.evdanix.qbank.videoanswer

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.report.ReportEntity
import com.evdanix.qbank.utils.AccuracyFormatter
import com.evdanix.qbank_transfer.bean.QbankVideoAnswerEvent
import com.jakewharton.rxbinding2.view.RxView
import org.greenrobot.eventbus.EventBus
import viewmodel.QbankPracticeViewModel
import java.util.concurrent.TimeUnit

/**
 * 视频答题的交卷报告
 */
class QbankVideoReportFragment : QbankBaseFragment() {
    private var contentLayout: ConstraintLayout? = null
    private var closeImage: ImageView? = null
    private var nameText: TextView? = null
    private var timeText: TextView? = null
    private var countText: TextView? = null
    private var finishCountText: TextView? = null
    private var rightCountText: TextView? = null
    private var accuracyText: TextView? = null
    private var nextButton: TextView? = null
    private var doExerciseButton: TextView? = null //重新做题
    private var analysisButton: TextView? = null  //查看解析

    private var loadingBackground: ImageView? = null
    private var loadingImage: ImageView? = null
    private var loadingAnimation: RotateAnimation? = null

    lateinit var viewModel: QbankPracticeViewModel
    /**
     * Ordered paper ids of the exam points; updateNextButton finds the current paperId in this
     * list to decide what the next button does.
     */
    private var videoPointList: ArrayList<String>? = null
    /**
     * Drives the loader: 10000 × 360 = 3,600,000 degrees over 10000 × 2000 = 20,000,000 ms, which
     * is one turn every 2 s.
     */
    private var spinDegrees: Int = 1000 * 10 //旋转圈数

    lateinit var userPaperId: String
    /**
     * Assigned only in bindReport, so a report must have been bound before the retry or next
     * handlers read it.
     */
    lateinit var paperId: String
    private var nextAction: Int = 1//1.看下节课程 2.下个考点练习
    private var currentPointIndex: Int = 0

    /**
     * Scans the whole list without breaking, so with duplicate ids the last match wins. For
     * example, with [a, b, c] and paperId b, the index is 1 and the next click opens c; with
     * paperId c, the button leads to the next lesson. If paperId is not found, the button's
     * visibility is left unchanged.
     */
    private fun updateNextButton() {
        val localList = videoPointList
        if (localList == null || localList.isEmpty()) return
        val size = videoPointList!!.size
        if (size <= 0) return
        for (index in 0 until size) {
            if (videoPointList!![index] == paperId) {
                if (index < videoPointList!!.size - 1) {
                    nextAction = 2
                    currentPointIndex = index
                    nextButton?.text = "下个考点练习"
                } else {
                    nextAction = 1
                    nextButton?.text = "看下节课程"
                }
                nextButton?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Removes this fragment, finishes the host activity, then posts event 2 so that listeners
     * learn the report was left.
     */
    fun exitReport() {
        activity?.supportFragmentManager!!.beginTransaction().remove(this@QbankVideoReportFragment).commit()
        activity?.finish()
        EventBus.getDefault().post(QbankVideoAnswerEvent(2))
    }


    /**
     * A return of 0 in portrait leaves the choice of empty layout to the base class's handling of
     * 0.
     */
    override fun getEmptyLayoutId(): Int {
        return if (ScreenUtils.isLandscape()) R.layout.nqbank_fragment_not_data_landscape else 0
    }

    override fun getNetErrorLayoutId(): Int {
        return if (ScreenUtils.isLandscape())
            R.layout.nqbank_fragment_net_error_data_landscape
        else 0
    }

    /**
     * In landscape the show flag is ignored, and each call builds and starts a fresh animation on
     * the loading image.
     */
    override fun showProgressDialog(show: Boolean) {
        if (ScreenUtils.isLandscape()) {
            loadingBackground?.visibility = View.VISIBLE
            loadingImage?.visibility = View.VISIBLE
            // Rotating from the large angle down to 0 turns the image counterclockwise around its
            // own centre.
            loadingAnimation = RotateAnimation(
                (spinDegrees * 360).toFloat(),
                0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                this.interpolator = LinearInterpolator()
            }
            loadingAnimation?.repeatCount = Animation.INFINITE
            loadingAnimation?.duration = (spinDegrees * 2000).toLong()
            loadingAnimation?.fillAfter = true
            // Starting the animation requires loadingImage, which initView looks up only in
            // landscape.
            if (loadingImage != null) loadingAnimation?.let { loadingImage!!.setImageResource(R.drawable.nqbank_loading_iv); loadingImage!!.startAnimation(it) }
        } else {
            super.showProgressDialog(show)
        }
    }

    /**
     * Mirrors showProgressDialog: the landscape loader views are hidden and the animation is
     * cancelled; portrait defers to the base dialog.
     */
    override fun dismissProgressDialog() {
        if (ScreenUtils.isLandscape()) {
            loadingBackground?.visibility = View.GONE
            loadingImage?.visibility = View.GONE
            loadingAnimation?.cancel()
        } else {
            super.dismissProgressDialog()
        }
    }

    override fun initListener() {
        // throttleFirst passes the first click and drops any further ones within 2 seconds, which
        // prevents duplicate transactions.
        RxView.clicks(closeImage!!).throttleFirst(2, TimeUnit.SECONDS).subscribe { onCloseClicked() }
        RxView.clicks(nextButton!!).throttleFirst(2, TimeUnit.SECONDS).subscribe { onNextClicked() }
        RxView.clicks(doExerciseButton!!).throttleFirst(2, TimeUnit.SECONDS).subscribe { onDoExerciseClicked() }
        RxView.clicks(analysisButton!!).throttleFirst(2, TimeUnit.SECONDS).subscribe { onAnalysisClicked() }
    }

    override fun initView(view: View?) {
        contentLayout = view?.findViewById(R.id.qbank_vreport_cl_content)
        closeImage = view?.findViewById(R.id.qbank_vreport_title_iv_close)
        nameText = view?.findViewById(R.id.qbank_vreport_tv_name)
        timeText = view?.findViewById(R.id.qbank_vreport_tv_time)
        countText = view?.findViewById(R.id.qbank_vreport_tv_title_count)
        finishCountText = view?.findViewById(R.id.qbank_vreport_tv_title_finish_count)
        rightCountText = view?.findViewById(R.id.qbank_vreport_tv_title_right_count)
        accuracyText = view?.findViewById(R.id.qbank_vreport_paper_accuracy)
        nextButton = view?.findViewById(R.id.qbank_vreport_tv_paper_next)
        doExerciseButton = view?.findViewById(R.id.qbank_vreport_tv_paper_do_exercise) //重新做题
        analysisButton = view?.findViewById(R.id.qbank_vreport_tv_analysis) //查看解析


        // The loader views are looked up only in landscape, so in portrait they stay null and
        // every later use goes through ?. calls.
        if (ScreenUtils.isLandscape()) {
            loadingBackground = view?.findViewById(R.id.qbank_loading_image_bg)
            loadingImage = view?.findViewById(R.id.qbank_loading_image) ?: null
        }
    }

    override fun createViewModel(): BaseViewModel? {
        // The view model is scoped to this fragment, so getReportData and loadReport act on the
        // fragment's own instance.
        viewModel = ViewModelProviders.of(this@QbankVideoReportFragment).get(QbankPracticeViewModel::class.java)
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_qbank_video_report
    }

    /**
     * The report is requested here as well as in initData.
     */
    override fun loadData() {
        super.loadData()
        viewModel.loadReport(userPaperId)
    }

    companion object {
        fun newInstance(userPaperId: String, pointList: ArrayList<String>?): QbankVideoReportFragment {
            val instance = QbankVideoReportFragment()
            val arg = Bundle()
            // These keys must match the ones readArguments reads.
            arg.putString("QBANK_USERPAPERNUMBER", userPaperId)
            arg.putSerializable("QBANK_VIDEO_POINT_LIST", pointList)
            instance.arguments = arg
            return instance
        }
    }

    override fun readArguments(bundle: Bundle?) {
        userPaperId = arguments!!.getString("QBANK_USERPAPERNUMBER")!!
        // The as? cast yields null when the entry is missing or has another type; updateNextButton
        // then returns early.
        videoPointList = arguments!!["QBANK_VIDEO_POINT_LIST"] as? ArrayList<String>
    }

    private fun onCloseClicked() {
        exitReport()
    }

    private fun onDoExerciseClicked() {
        // Retry: opens the answer fragment for the same paper with -1 and replaces this report in
        // its parent container.
        val myFragment = QbankVideoAnswerFragment.newInstance(this@QbankVideoReportFragment.paperId, -1, this@QbankVideoReportFragment.videoPointList)
        (view?.parent as ViewGroup).let {
            activity?.supportFragmentManager!!.beginTransaction()
                    .replace(it.id, myFragment)
                    .setMaxLifecycle(myFragment, Lifecycle.State.RESUMED)
                    .show(myFragment)
                    .commit()
        }
    }

    private fun onAnalysisClicked() {
        // Analysis: the report is hidden and the answer fragment is added on top of it rather than
        // replacing it, so the report stays in the fragment manager.
        val myFragment = QbankVideoAnswerFragment.newInstance(this@QbankVideoReportFragment.userPaperId, 100, this@QbankVideoReportFragment.videoPointList, false)
        (view?.parent as ViewGroup).let {
            val transaction = activity?.supportFragmentManager!!.beginTransaction()
            transaction.hide(this@QbankVideoReportFragment)
            transaction.add(it.id, myFragment)
                    .setMaxLifecycle(myFragment, Lifecycle.State.RESUMED)
                    .show(myFragment)
                    .commit()

        }
    }

    private fun onNextClicked() {
        when (nextAction) {
            1 -> {
                EventBus.getDefault().post(QbankVideoAnswerEvent(1))
                exitReport()
            }
            2 -> {
                // currentPointIndex + 1 is in range because nextAction becomes 2 only when the
                // match is not the last element.
                val newFragment = QbankVideoAnswerFragment.newInstance(videoPointList!![currentPointIndex + 1], -1, videoPointList)
                (view?.parent as ViewGroup).id.let {
                    activity?.supportFragmentManager!!.beginTransaction()
                            .replace(it, newFragment)
                            .setMaxLifecycle(newFragment, Lifecycle.State.RESUMED)
                            .show(newFragment)
                            .commit()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {
        observeReport()
        viewModel.loadReport(userPaperId)
    }

    private fun bindReport(it: ReportEntity) {
        // paperId must be set before updateNextButton, because that method compares list entries
        // against it.
        this@QbankVideoReportFragment.paperId = it.id
        updateNextButton()

        contentLayout?.visibility = View.VISIBLE
        nameText?.text = it.name
        timeText?.text = "交卷时间：" + TimeUtils.millis2String(it.recordTime)
        countText?.text = it.count.toString()
        // Finished questions are counted as right plus wrong answers.
        finishCountText?.text = (it.rightCount + it.errorCount).toString()
        rightCountText?.text = it.rightCount.toString()
        accuracyText?.text = AccuracyFormatter.format(calculateAccuracy(it)) + "%"
    }

    /**
     * For example, 3 right out of 4 gives 3 × (100.0 / 4) = 75.0. With zero right answers the
     * result is 0.0 and no division takes place.
     */
    fun calculateAccuracy(it: ReportEntity): Double = if (it.rightCount > 0) {
        it.rightCount * (100.0 / it.count)
    } else {
        0.0
    }

    /**
     * The observer is bound to this fragment's lifecycle, and each emitted report is rendered
     * through bindReport.
     */
    private fun observeReport() = viewModel.getReportData().observe(this, Observer { bindReport(it) })
}
