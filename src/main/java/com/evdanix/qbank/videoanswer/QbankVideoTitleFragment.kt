/*
 * Shows one question inside the video answer pager: it reads its index from the arguments, takes
 * the matching TitleEntity from the parent fragment's shared QbankAnswerViewModel, and renders the
 * header, stem, options and analysis from the entity's status and the view model's mode.
 * createViewModel has to run before readArguments, because the entity lookup goes through
 * answerViewModel. applyOrientation settles status 5 into a final result and then calls
 * refreshViews, which redraws every part in a fixed order. While the fragment is resumed it
 * listens to QbankTimerManager, and each tick adds to the question's useTime.
 */
package com.evdanix.qbank.videoanswer

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.answer.TitleEntity
import com.evdanix.qbank.ui.answer.viewmodel.QbankAnswerViewModel
import com.evdanix.qbank.utils.AnswerChecker
import com.evdanix.qbank.utils.QbankTimerManager
import com.evdanix.qbank.videoanswer.view.QbankVideoAnalyzeView
import com.evdanix.qbank.videoanswer.view.QbankVideoSelectView
import com.evdanix.qbank.videoanswer.viewmodel.TitleViewModel
import com.evdanix.qbank.view.richtext.QbankRichTextView
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 做题页——子页面（单题）
 */
class QbankVideoTitleFragment : QbankBaseFragment(), QbankTimerManager.AudioStateListener {

    /**
     * These views are found in initView, so reading any of them earlier throws because they are
     * lateinit.
     */
    lateinit var scrollView: NestedScrollView
    lateinit var titleLayout: ConstraintLayout
    lateinit var paperNameView: TextView
    lateinit var indexView: TextView
    lateinit var sumView: TextView
    lateinit var typeView: TextView
    lateinit var typeLandscapeView: TextView
    lateinit var stemView: QbankRichTextView
    lateinit var optionSelectView: QbankVideoSelectView
    lateinit var checkAnalyzeView: TextView
    lateinit var analyzeView: QbankVideoAnalyzeView

    /**
     * Scoped to this fragment and returned to the base class as its view model.
     */
    lateinit var titleViewModel: TitleViewModel

    /**
     * Scoped to the parent fragment so that every page reads the same paper data; it stays null
     * when there is no parent fragment.
     */
    private var answerViewModel: QbankAnswerViewModel? = null

    private var titleIndex = 0

    /**
     * Publicly readable but only assigned in readArguments; it stays null if answerViewModel was
     * null at that point.
     */
    var titleEntity: TitleEntity? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.fragment_qbank_video_title
    }

    override fun createViewModel(): BaseViewModel {
        titleViewModel = ViewModelProviders.of(this).get(TitleViewModel::class.java)
        answerViewModel = parentFragment?.let { ViewModelProviders.of(it).get(QbankAnswerViewModel::class.java) }
        return titleViewModel
    }

    override fun readArguments(bundle: Bundle?) {
        // Expects the bundle built by createInstance; without arguments the !! throws.
        titleIndex = arguments!!.getInt("title_index")
        titleEntity = answerViewModel?.getTitleEntity(titleIndex)
    }

    override fun initListener() {
        // throttleFirst lets only the first click in each 2-second window open the analysis.
        RxView.clicks(checkAnalyzeView).throttleFirst(2L, TimeUnit.SECONDS).subscribe { showAnalysis() }
        optionSelectView.setOnAnswerClickLis {
            // Status 0 (the red, wrong-answer state in applyStatusColors) keeps the learner on
            // this page, while any other status, or a missing entity, moves the pager on. The
            // analysis is shown in both cases.
            if (titleEntity == null || titleEntity!!.status != 0) {
                (parentFragment as QbankVideoAnswerFragment).goNextPage()
            }
            showAnalysis()
        }
    }

    override fun initView(view: View?) {
        scrollView = view!!.findViewById(R.id.qbank_vanswer_nsv_title)
        titleLayout = view.findViewById(R.id.qbank_vanswer_cl_title)
        paperNameView = view.findViewById(R.id.qbank_vanswer_tv_paper_name)
        indexView = view.findViewById(R.id.qbank_vanswer_tv_index)
        sumView = view.findViewById(R.id.qbank_vanswer_tv_sum)
        typeView = view.findViewById(R.id.qbank_vanswer_tv_title_type)
        typeLandscapeView = view.findViewById(R.id.qbank_vanswer_tv_title_type_landscape)
        stemView = view.findViewById(R.id.qbank_vanswer_rtv_title_stem)
        optionSelectView = view.findViewById(R.id.qbank_vanswer_sl_title_option)
        checkAnalyzeView = view.findViewById(R.id.qbank_vanswer_tv_title_check_analyze)
        analyzeView = view.findViewById(R.id.qbank_vanswer_av_title_analyze)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the listener registration in onResume so that time is not counted while the
        // page is paused.
        releaseState()
    }

    override fun onResume() {
        super.onResume()
        QbankTimerManager.getInstance().addListener(this)
        // The guide preference defaults to true. The listener removes itself after the first
        // layout pass, so the check runs once per resume, after the options have been measured.
        if (SPUtils.getInstance("qbank-setting").getBoolean("QBANK_VIDEO_IS_NEED_GUIDE", true)) {
            optionSelectView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    scrollIntoViewIfNeeded()
                    optionSelectView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    override fun applyOrientation() {
        // In landscape the header is hidden and the check-analysis label is anchored beside the
        // landscape type label, 20dp from the right edge, with an end icon.
        if (ScreenUtils.isLandscape()) {
            titleLayout.visibility = View.GONE
            typeLandscapeView.visibility = View.VISIBLE
            typeView.visibility = View.INVISIBLE
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.topToTop = (R.id.qbank_vanswer_tv_title_type_landscape)
            layoutParams.bottomToBottom = (R.id.qbank_vanswer_tv_title_type_landscape)
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.rightMargin = SizeUtils.dp2px(20.0f)
            checkAnalyzeView.layoutParams = layoutParams
            val endDrawable = context?.getDrawable(R.drawable.nqbank_ckjx_icon)
            if (endDrawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its intrinsic minimum size first.
                endDrawable.setBounds(0, 0, endDrawable.minimumWidth, endDrawable.minimumHeight)
            }
            checkAnalyzeView.setCompoundDrawables(null, null, endDrawable, null)
        }
        initState()
        // For typeModel 1 or 3, status 5 is turned into a result: answers that match give 1, and
        // answers that do not match give 0. No user answers also gives 0. The page then switches
        // to analysis state, so a matched answer opens with the green header and the analysis
        // shown.
        if (titleEntity!!.typeModel == 1 || titleEntity!!.typeModel == 3) {
            if (titleEntity!!.status == 5) {
                if (titleEntity!!.userAnswers != null) {
                    val answerResult = AnswerChecker.isCorrect(titleEntity!!.answers, titleEntity!!.userAnswers)
                    if (answerResult) {
                        titleEntity!!.status = 1
                    } else {
                        titleEntity!!.status = 0
                    }
                } else {
                    titleEntity!!.status = 0
                }
                titleEntity!!.isAnalysisState = true
            }
        }
        refreshViews()
    }

    private fun initState() {
    }

    /**
     * The header is bound first and updateAnalysisView runs last, so the visibility of the
     * analysis follows the same entity state that the header colors used.
     */
    private fun refreshViews() {
        bindHeader()
        bindTypeAndStem()
        resetLayout()
        bindOptions()
        updateAnalysisView()
    }

    @SuppressLint("SetTextI18n")
    private fun bindHeader() {
        paperNameView.text = answerViewModel?.getPaperEntity()?.name
        indexView.text = answerViewModel?.getTitleIndex(titleEntity!!.titleId).toString()
        sumView.text = "/" + answerViewModel?.getTitleCount().toString()
        // Mode 100 always uses the status colors. Otherwise, for example, with typeModel 1, status
        // 0 and no analysis state, neither early return applies and the header turns red. Status
        // -1 on types 1 and 3, or any status on other types outside analysis, gets the neutral
        // white header.
        if (answerViewModel?.getMode() != 100) {
            if (titleEntity!!.isAnalysisState && titleEntity!!.status != -1) {
                applyStatusColors()
                return
            }
            if (titleEntity!!.typeModel == 1
                    || titleEntity!!.typeModel == 3) {
                if (titleEntity!!.status == -1) {
                    titleLayout.setBackgroundColor(resources.getColor(R.color.qbank_c_ffffff))
                    paperNameView.setTextColor(resources.getColor(R.color.qbank_c_909399))
                    return
                }
            } else {
                titleLayout.setBackgroundColor(resources.getColor(R.color.qbank_c_ffffff))
                paperNameView.setTextColor(resources.getColor(R.color.qbank_c_909399))
                return
            }
        }
        applyStatusColors()
    }

    private fun bindTypeAndStem() {
        typeView.text = titleEntity?.typeName
        typeLandscapeView.text = titleEntity?.typeName
        stemView.showRichText(titleEntity!!.des)
    }

    /**
     * The second flag is true in mode 100, and for the answered statuses 1 and 0 unless typeModel
     * is 2. The third flag is passed as false only in mode 100.
     */
    private fun bindOptions() {
        if (answerViewModel?.getMode() == 100) {
            optionSelectView.bindTitle(titleEntity!!, true, false)
        } else if (titleEntity!!.status != 1 && titleEntity!!.status != 0) {
            optionSelectView.bindTitle(titleEntity!!, false)
        } else {
            if (titleEntity!!.typeModel != 2) {
                optionSelectView.bindTitle(titleEntity!!, true)
            } else {
                optionSelectView.bindTitle(titleEntity!!, false)
            }
        }
    }

    private fun resetLayout() {

    }

    /**
     * Status 1 gets the green palette and status 0 the red one. Any other status leaves the
     * current colors as they are.
     */
    private fun applyStatusColors() {
        if (titleEntity != null && 1 == titleEntity!!.status) {
            titleLayout.setBackgroundColor(resources.getColor(R.color.qbank_c_e5f9f4))
            paperNameView.setTextColor(resources.getColor(R.color.qbank_c_00c693))
            indexView.setTextColor(resources.getColor(R.color.qbank_c_00c693))
        } else if (titleEntity != null && 0 == titleEntity!!.status) {
            titleLayout.setBackgroundColor(resources.getColor(R.color.qbank_c_fee3e4))
            paperNameView.setTextColor(resources.getColor(R.color.qbank_c_f5444b))
            indexView.setTextColor(resources.getColor(R.color.qbank_c_f5444b))
        }
    }

    @SuppressLint("WrongConstant")
    private fun updateAnalysisView() {
        // The full analysis is shown in mode 100 or once analysis state is set. Otherwise only the
        // link that opens it is shown.
        if (answerViewModel?.getMode() == 100 || titleEntity!!.isAnalysisState) {
            checkAnalyzeView.visibility = View.GONE
            analyzeView.visibility = View.VISIBLE
            analyzeView.bindAnalysis(titleEntity!!, answerViewModel!!.getMode())
        } else {
            analyzeView.visibility = View.GONE
            checkAnalyzeView.visibility = View.VISIBLE
        }
    }

    private fun showAnalysis() {
        titleEntity?.isAnalysisState = true
        refreshViews()
        if (ScreenUtils.isLandscape()) {
            // The 300ms delay lets the refreshed layout settle before analyzeView.top is read for
            // the scroll target.
            scrollView.postDelayed({
                scrollView.smoothScrollTo(0, analyzeView.top)
            }, 300)
        }
    }

    // Scrolls the options into view when they are not visible on screen
    private fun scrollIntoViewIfNeeded() {
        if (ScreenUtils.isLandscape()) {
            val width: Int = ScreenUtils.getScreenWidth()
            val height: Int = ScreenUtils.getScreenHeight()
            val viewRect = Rect(0, 0, width, height)
            val selectViewLoc = IntArray(2)
            optionSelectView.getLocationInWindow(selectViewLoc)
            // getLocalVisibleRect overwrites viewRect and returns false when no part of the
            // options is on screen. Only then is the guide shown and the view scrolled so the
            // options sit 500px below the top of the visible area.
            if (!optionSelectView.getLocalVisibleRect(viewRect)) {
                scrollView.postDelayed({
                    answerViewModel?.showGuide()
                    scrollView.smoothScrollTo(0, optionSelectView.top - 500)
                }, 150)
            }
        }
    }

    /**
     * Can be called from outside this fragment. The 150ms delay defers the scroll until pending
     * layout work is done.
     */
    fun scrollToTop() {
        scrollView.postDelayed({
            scrollView.smoothScrollTo(0, 0)
        }, 150)
    }

    private fun releaseState() {
        QbankTimerManager.getInstance().removeListener(this)
    }

    override fun onTick() {
        if (titleEntity != null) {
            // Adds one per timer tick. What a tick measures is up to QbankTimerManager.
            titleEntity!!.useTime = titleEntity!!.useTime + 1
        }
    }

    companion object Factory {

        /**
         * Stores the index under "title_index", the key that readArguments reads back.
         */
        fun createInstance(titleIndex: Int): QbankVideoTitleFragment {
            val fragment = QbankVideoTitleFragment()
            val bundle = Bundle()
            bundle.putInt("title_index", titleIndex)
            fragment.arguments = bundle
            return fragment
        }
    }
}
