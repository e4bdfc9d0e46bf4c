/*
 * Runs a paged answer screen for a video question paper: a ViewPager shows one
 * QbankVideoTitleFragment per title, and the fragment keeps navigation arrows, the page counter,
 * the bottom submit bar, guide overlays and a landscape spinner in step with the
 * QbankAnswerViewModel. applyOrientation registers the LiveData observers and calls loadTitles.
 * Title data then builds the adapter, paper data refreshes the header and timer, and result or
 * paper-id data replaces this fragment with a QbankVideoReportFragment in the same container. A
 * dialog-type LiveData picks dialogs whose buttons call commitPaper, loadTitles or exitAnswer. The
 * shared timer restarts on resume and pauses, with a save, on pause.
 */
package com.evdanix.qbank.videoanswer

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.answer.TitleEntity
import com.evdanix.qbank.ui.answer.viewmodel.QbankAnswerViewModel
import com.evdanix.qbank.utils.QbankAnimUtil
import com.evdanix.qbank.utils.QbankTimerManager
import com.evdanix.qbank.utils.VideoPlayerManager
import com.evdanix.qbank.view.DismissDialog
import com.evdanix.qbank.view.QbankConfirmDialog
import com.evdanix.qbank_transfer.bean.QbankVideoAnswerEvent
import com.jakewharton.rxbinding3.view.clicks
import org.greenrobot.eventbus.EventBus
import orientation.OrientationRecorder
import java.util.concurrent.TimeUnit

class QbankVideoAnswerFragment : QbankBaseFragment() {

    /**
     * Assigned only in createViewModel; every observer, listener and lifecycle override reads it,
     * so reading it before that call throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: QbankAnswerViewModel

    /**
     * Built on the first titles emission; later emissions reuse it and only call
     * notifyDataSetChanged.
     */
    private var pagerAdapter: TitlePagerAdapter? = null

    private var contentLayout: ConstraintLayout? = null
    private var titleLayout: RelativeLayout? = null

    private var submitContainer: ConstraintLayout? = null

    private var landscapeTitleLayout: ConstraintLayout? = null
    private var paperNameView: TextView? = null

    private var marginView: View? = null
    private var closeView: ImageView? = null

    private var finishLandView: ImageView? = null
    private var finishPortView: ImageView? = null

    private var viewPager: ViewPager? = null

    private var guideFrame: FrameLayout? = null
    private var guideLayout: ConstraintLayout? = null
    private var paperNumView: TextView? = null
    private var previousView: ImageView? = null

    private var nextView: ImageView? = null
    private var nextTextView: TextView? = null

    private var loadingBgView: ImageView? = null
    private var loadingView: ImageView? = null

    private var submitView: TextView? = null

    /**
     * Rebuilt on each landscape showProgressDialog call; dismissProgressDialog cancels whichever
     * instance was stored last.
     */
    private var rotateAnimation: RotateAnimation? = null
    /**
     * Scales both angle and duration: 10000 × 360 = 3,600,000 degrees over 10000 × 2000 =
     * 20,000,000 ms. That is one turn every 2000 ms, running from the large angle down to 0, and
     * the product still fits in an Int.
     */
    private var rotateScale = 10000

    /**
     * 关闭答题页并显示报告页
     *
     */
    private fun removeReportFragment() {
        // Removes this fragment, then scans the activity's fragments for the first
        // QbankVideoReportFragment and stops at the first match. If none exists, only the removal
        // applies.
        val ft = activity!!.supportFragmentManager.beginTransaction()
        ft.remove(this).commitAllowingStateLoss();
        for (d in activity!!.supportFragmentManager.fragments) {
            if (d is QbankVideoReportFragment) {
                ft.show(d)
                break
            }
        }
    }

    /**
     * 监听数据
     *
     */
    private fun observeViewModel() {
        // The first emission creates the adapter from the emitted list; later emissions rely on
        // getItemPosition returning POSITION_NONE so the pager re-instantiates its pages.
        mViewModel.getTitlesData().observe(this, Observer {
            if (pagerAdapter == null) {
                // With this behavior only the primary page fragment reaches RESUMED; the other
                // cached pages stay capped below it.
                pagerAdapter = TitlePagerAdapter(it, childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
                viewPager!!.adapter = pagerAdapter

            } else {
                pagerAdapter!!.notifyDataSetChanged()
            }
        })
        // Refreshes the name, counter, submit bar and guide for the current page.
        // titles[currentItem] needs mTitles to already contain that index, or it throws.
        mViewModel.getPaperData().observe(this, Observer {
            paperNameView?.text = it.name
            updatePageIndicator(viewPager!!.getCurrentItem())
            updateSubmitContainer(viewPager!!.getCurrentItem())

            val titles = mViewModel.mTitles
            updateGuide(titles[viewPager!!.currentItem])
            // 更新时间
            QbankTimerManager.getInstance().start(mViewModel.getUsedTime(), mViewModel.getLimitTime(), mViewModel.getPaperState())
            // 更新试卷状态
            if (mViewModel.getPaperState() == 100) {
                finishLandView?.visibility = View.VISIBLE
                finishPortView?.visibility = View.VISIBLE
            } else {
                finishLandView?.visibility = View.GONE
                finishPortView?.visibility = View.GONE
            }
        })
        // Clears the submitting flag first, so a later submit attempt is not blocked. Status 2
        // exits; any other status, including a null value (which then fails at it!!), goes to the
        // report screen.
        mViewModel.getPaperResultEntities().observe(this, Observer {
            mViewModel.setSubmitting(false)
            if (it != null && it.status == 2) {
                exitAnswer()
            } else {
                val fragment = QbankVideoReportFragment.newInstance(it!!.userPaperId, mViewModel.getReportParam())
                // The report fragment goes into the same parent container as this fragment's view.
                // The view must still be attached, or the cast fails.
                val viewGroup: ViewGroup = view?.parent as ViewGroup
                val ft = activity!!.supportFragmentManager.beginTransaction()
                ft.remove(this)
                // One transaction removes this fragment, adds the report, allows it to reach
                // RESUMED and shows it. commitAllowingStateLoss lets this run even after the state
                // has been saved.
                ft.add(viewGroup.getId(), fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED).show(fragment).commitAllowingStateLoss()
            }
        })
        // Same replacement as above, but driven by a paper id alone instead of a result entity.
        mViewModel.getPaperIdLiveData().observe(this, Observer {
            var fragment = QbankVideoReportFragment.newInstance(it, mViewModel.getReportParam())
            var viewGroup: ViewGroup = view?.parent as ViewGroup
            var ft = activity!!.supportFragmentManager.beginTransaction()
            ft.remove(this)
            ft.add(viewGroup.id, fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED).show(fragment).commitAllowingStateLoss()
        })

        mViewModel.getGuideVisibilityData().observe(this, Observer {
            // Any emission stores false under QBANK_VIDEO_IS_NEED_GUIDE, then applies the emitted
            // View visibility constant. updateGuide uses the separate key
            // QBANK_VIDEO_IS_NEED_GUIDE1, so the two flags change independently.
            SPUtils.getInstance("qbank-setting").put("QBANK_VIDEO_IS_NEED_GUIDE", false)
            guideFrame?.visibility = it
        })

        // Only positive values open a dialog, and only 1–5 and 8–11 have a branch. Other positive
        // values open nothing but are still reset. Posting -1 afterwards stops the same dialog
        // from reopening when LiveData redelivers its last value to a re-activated observer.
        mViewModel.getDialogTypeLiveData().observe(this, Observer {
            if (it > 0) {
                when (it) {
                    1 -> {
                        // Types 1 and 2 differ only in message (no answers yet vs. unanswered
                        // questions remain). The cancel button here submits through
                        // commitPaper(3), and the confirm button just closes so answering can
                        // continue.
                        var dialog = QbankConfirmDialog(mActivity).setContent("您尚未作答，是否交卷？").setDialogType(2).setCancelText("交卷").setCanOutsideClick(false).setConfirmText("继续做题").setDialogButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener {
                            override fun onCancelClick() { // 交卷
                                mViewModel.commitPaper(3)
                            }

                            override fun onConfirmClick() { // 继续做题
                            }
                        })
                        // In landscape the dialog is switched to its vertical form, labelled with
                        // the submit text.
                        if (ScreenUtils.isLandscape()) {
                            dialog = dialog.setVertical("交卷")
                        }
                        dialog.show()
                    }
                    2 -> {
                        var dialog = QbankConfirmDialog(mActivity).setContent("您还有试题尚未完成，是否交卷？").setDialogType(2).setCancelText("交卷").setCanOutsideClick(false).setConfirmText("继续做题").setDialogButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener {
                            override fun onCancelClick() { // 交卷
                                mViewModel.commitPaper(3)
                            }

                            override fun onConfirmClick() { // 继续做题
                            }
                        })
                        if (ScreenUtils.isLandscape()) {
                            dialog = dialog.setVertical("交卷")
                        }
                        dialog.show()
                    }
                    3 -> {
                        // Type 3 swaps the roles: cancel ("check") only closes, and confirm
                        // submits through commitPaper(3).
                        var dialog =QbankConfirmDialog(mActivity).setContent("是否继续交卷？").setDialogType(2).setCancelText("检查").setCanOutsideClick(false).setConfirmText("交卷").setDialogButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener {
                            override fun onCancelClick() { // 检查
                            }

                            override fun onConfirmClick() { // 交卷
                                mViewModel.commitPaper(3)
                            }
                        })
                        if (ScreenUtils.isLandscape()) {
                            dialog= dialog.setVertical("交卷")
                        }
                        dialog.show()
                    }
                    // Type 4 is the no-network case: giving up leaves the screen through
                    // exitAnswer, while retrying calls commitPaper(2). Type 5 below is identical
                    // except that it retries with commitPaper(3).
                    4 -> QbankConfirmDialog(mActivity)
                            .setContent("当前无网络,如您退出,做题记录将不被保存,请谅解!")
                            .setDialogType(2)
                            .setCancelText("放弃练习")
                            .setCanOutsideClick(false)
                            .setConfirmText("再次提交")
                            .setDialogButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener { 
                                override fun onCancelClick() {
                                    // 放弃练习
                                    exitAnswer()
                                }

                                override fun onConfirmClick() {
                                    // 再次提交
                                    mViewModel.commitPaper(2)
                                }
                            })
                            .show()
                    5 -> QbankConfirmDialog(mActivity)
                            .setContent("世界上最闹心的事情就是准备提交报告了，网络却断了。")
                            .setDialogType(2)
                            .setCancelText("放弃练习")
                            .setCanOutsideClick(false)
                            .setConfirmText("再次提交")
                            .setDialogButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener {
                                override fun onCancelClick() {
                                    // 放弃练习
                                    exitAnswer()
                                }

                                override fun onConfirmClick() {
                                    // 再次提交
                                    mViewModel.commitPaper(3)
                                }
                            })
                            .show()
                    // Type 8 reports a duplicate submission and has a single button, which exits.
                    8 -> QbankConfirmDialog(mActivity)
                            .setContent("试卷重复提交!")
                            .setDialogType(0)
                            .setButtonText("确定")
                            .setCanOutsideClick(false)
                            .setOneButtonListener(object : QbankConfirmDialog.OneButtonListener {
                                override fun onClick() {
                                    exitAnswer()
                                }
                            })
                            .show()
                    // Types 9–11 act when the DismissDialog closes, not on a button: 9 reloads
                    // titles, 10 commits with 2 and 11 commits with 3.
                    9 -> DismissDialog(mActivity)
                            .setDismissListener(object : DismissDialog.DismissListener {
                                override fun onDismiss(dialog: DialogInterface) {
                                    mViewModel.loadTitles()
                                }
                            })
                            .show()
                    10 -> DismissDialog(mActivity)
                            .setDismissListener(object : DismissDialog.DismissListener {
                                override fun onDismiss(dialog: DialogInterface) {
                                    mViewModel.commitPaper(2)
                                }
                            })
                            .show()
                    11 -> DismissDialog(mActivity)
                            .setDismissListener(object : DismissDialog.DismissListener {
                                override fun onDismiss(dialog: DialogInterface) {
                                    mViewModel.commitPaper(3)
                                }
                            })
                            .show()
                }
                mViewModel.getDialogTypeLiveData().postValue(-1)
            }
        })
    }


    /**
     * 更新底部提交按钮
     * @param position
     */
    private fun updateSubmitContainer(position: Int) {
        // The bottom submit bar is managed only in portrait. For example, with 10 titles, position
        // 9 slides it in; position 8 hides it only if it is visible, so the hide animation does
        // not replay on every page.
        if (ScreenUtils.isLandscape()) {
            return
        }
        val size = mViewModel.mTitles.size
        if (position == size - 1) {
            submitContainer?.visibility = View.VISIBLE
            submitContainer?.setAnimation(QbankAnimUtil.showFromBottom())
        } else if (submitContainer != null && submitContainer!!.visibility == View.VISIBLE) {
            submitContainer!!.visibility = View.GONE
            submitContainer!!.setAnimation(QbankAnimUtil.hideToBottom())
        }
    }


    /**
     * 更新题号
     * @param position
     */
    private fun updatePageIndicator(position: Int) {
        // Builds "current/total" with the current number in the main color and the rest in a fixed
        // color. For example, position 4 of 12 gives "5/12": span [0,1) is the main color and
        // [1,4) is the fixed one.
        var spanString: SpannableString = SpannableString((position + 1).toString() + "/" + mViewModel.mTitles.size)
        spanString.setSpan(ForegroundColorSpan(mActivity.getResources().getColor(R.color.qbank_color_main)),
                0, (position + 1).toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spanString.setSpan(ForegroundColorSpan(Color.parseColor("#C1C3C9")),
                (position + 1).toString().length, spanString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        paperNumView?.text = spanString
        // The first page shows the disabled previous arrow. On the last page, a state other than
        // 100 shows the nextTextView prompt, while state 100 uses the un_next1 icon and hides that
        // text.
        if (position == 0) {
            previousView?.setImageResource(R.drawable.qbank_vanswer_drawable_un_previous)
        } else {
            previousView?.setImageResource(R.drawable.qbank_vanswer_drawable_previous)
        }
        if (position == mViewModel.mTitles.size - 1) {
            if (mViewModel.getPaperState() != 100) {
                nextView?.setImageResource(R.drawable.qbank_vanswer_drawable_un_next)
                nextTextView?.visibility = View.VISIBLE

            } else {
                nextView?.setImageResource(R.drawable.qbank_vanswer_drawable_un_next1)
                nextTextView?.visibility = View.GONE
            }
        } else {
            nextView?.setImageResource(R.drawable.qbank_vanswer_drawable_next)
            nextTextView?.visibility = View.GONE
        }
    }


    /**
     * 退出
     */
    private fun exitAnswer() {
        // Removes this fragment, finishes the host activity and posts QbankVideoAnswerEvent(2) on
        // the default EventBus, so subscribers elsewhere learn that answering ended.
        val ft = activity!!.supportFragmentManager.beginTransaction()
        ft.remove(this).commitAllowingStateLoss()
        activity?.finish()
        EventBus.getDefault().post(QbankVideoAnswerEvent(2))
    }


    /**
     * 布局
     * @return
     */
    override fun getLayoutId(): Int = R.layout.fragment_qbank_video_answer

    /**
     * 横屏空布局
     * @return
     */
    override fun getEmptyLayoutId(): Int = if (ScreenUtils.isLandscape()) {
            R.layout.nqbank_fragment_not_data_landscape
        } else {
            0
        }

    /**
     * 横屏异常布局
     * @return
     */
    override fun getNetErrorLayoutId(): Int = if (ScreenUtils.isLandscape()) {
            R.layout.nqbank_fragment_net_error_data_landscape
        } else {
            0
        }

    /**
     * 更新加载状态
     *
     * @param show
     */
    override fun showProgressDialog(show: Boolean) {
        // Landscape uses the inline background and spinner in this layout instead of the base
        // class's dialog. Each call creates a fresh infinite, linear rotation around the image
        // center and starts it on loadingView.
        if (ScreenUtils.isLandscape()) {
            loadingBgView?.visibility = View.VISIBLE
            loadingView?.visibility = View.VISIBLE
            rotateAnimation = RotateAnimation(rotateScale * 360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation?.interpolator = LinearInterpolator()
            rotateAnimation?.repeatCount = Animation.INFINITE
            rotateAnimation?.duration = (rotateScale * 2000).toLong()
            rotateAnimation?.fillAfter = true
            loadingView?.setImageResource(R.drawable.nqbank_loading_iv)
            loadingView?.startAnimation(rotateAnimation)
        } else {
            super.showProgressDialog(show)
        }
    }

    /**
     * 更新加载状态
     */
    override fun dismissProgressDialog() {
        // Mirrors showProgressDialog: in landscape it hides the inline views and cancels the
        // stored rotation, and otherwise defers to the base class.
        if (ScreenUtils.isLandscape()) {
            loadingBgView?.visibility = View.GONE
            loadingView?.visibility = View.GONE
            rotateAnimation?.cancel()
        } else {
            super.dismissProgressDialog()
        }
    }

    /**
     * 初始化view
     * @param view
     */
    override fun initView(view: View?) {
        // Every lookup tolerates a null view, but initListener dereferences most of these with !!,
        // so they must be found here before listeners are attached.
        contentLayout = view?.findViewById(R.id.qbank_vanswer_cl_content)
        submitContainer = view?.findViewById(R.id.qbank_vanswer_submit_container)
        titleLayout = view?.findViewById(R.id.qbank_vanswer_rl_title)
        marginView = view?.findViewById(R.id.qbank_vanswer_v_margin)

        finishLandView = view?.findViewById(R.id.qbank_vanswer_title_iv_finish_land)
        finishPortView = view?.findViewById(R.id.qbank_vanswer_title_iv_finish_port)

        landscapeTitleLayout = view?.findViewById(R.id.qbank_vanswer_cl_landscape_title)
        paperNameView = view?.findViewById(R.id.qbank_vanswer_tv_paper_name)
        paperNumView = view?.findViewById(R.id.qbank_vanswer_tv_paper_title_num)
        previousView = view?.findViewById(R.id.qbank_vanswer_iv_previous)
        nextTextView = view?.findViewById(R.id.qbank_vanswer_tv_next)
        nextView = view?.findViewById(R.id.qbank_vanswer_iv_next)
        closeView = view?.findViewById(R.id.qbank_vanswer_title_iv_close)

        viewPager = view?.findViewById(R.id.qbank_vanswer_vp_title)

        guideFrame = view?.findViewById(R.id.qbank_vanswer_fl_guide)
        guideLayout = view?.findViewById<ConstraintLayout>(R.id.qbank_vanswer_cl_guide1)

        loadingBgView = view?.findViewById(R.id.qbank_loading_image_bg)
        loadingView = view?.findViewById(R.id.qbank_loading_image)

        submitView = view?.findViewById<TextView>(R.id.qbank_vanswer_submit_btn)

    }

    /**
     * 设置点击事件
     */
    override fun initListener() {
        // The close icon, finish icons and margin view accept one click per 2 s, while navigation,
        // guide and submit taps accept one per 200 ms. This limits double submissions and fast
        // page skipping.
        closeView!!.clicks().throttleFirst(2, TimeUnit.SECONDS).subscribe { submitPaper() }
        finishLandView!!.clicks().throttleFirst(2, TimeUnit.SECONDS).subscribe { removeReportFragment() }
        finishPortView!!.clicks().throttleFirst(2, TimeUnit.SECONDS).subscribe { removeReportFragment() }
        marginView!!.clicks().throttleFirst(2, TimeUnit.SECONDS).subscribe { submitPaper() }
        // Tapping previous does nothing on the first page.
        previousView!!.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe { if (viewPager!!.currentItem > 0) goPreviousPage() }
        // The next text and the next icon behave the same way. With 5 titles, tapping on item 4
        // runs checkSubmit unless the state is 100, and tapping on items 0–3 moves forward.
        nextTextView!!.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            if (viewPager != null && viewPager!!.currentItem == mViewModel.mTitles.size - 1) {
                if (mViewModel.getPaperState() != 100) mViewModel.checkSubmit()
            } else goNextPage()
        }
        nextView!!.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            if (viewPager != null && viewPager!!.currentItem == mViewModel.mTitles.size - 1) {
                if (mViewModel.getPaperState() != 100) mViewModel.checkSubmit()
            } else goNextPage()
        }
        // Tapping the guide overlay scrolls the page fragment that setPrimaryItem recorded back to
        // its top, then hides the overlay.
        guideFrame!!.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            pagerAdapter?.currentFragment?.scrollToTop()
            guideFrame?.visibility = View.GONE
        }
        guideLayout!!.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe { guideLayout?.visibility = View.GONE }
        // While the paper state is 100 the submit button does nothing; otherwise the view model
        // checks whether the paper can be submitted.
        submitView!!.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            if (mViewModel.getPaperState() == 100) {
            } else mViewModel.checkSubmit()
        }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Stores the new position in the view model before the counter, submit bar and guide
            // are refreshed from the titles list.
            override fun onPageSelected(position: Int) { // 刷新选项题
                mViewModel.setCurrentPosition(position)
                // 更新题号
                updatePageIndicator(position)
                // 更新提交布局视图
                updateSubmitContainer(position)
                // 更新引导页
                updateGuide(mViewModel.mTitles[position])
            }

            // Runs repeatedly during a swipe. It hides the soft keyboard of whichever view has
            // focus, and any exception is only printed, so scrolling is never interrupted.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { // 隐藏输入法
                try {
                    val view = mActivity?.getCurrentFocus()
                    if (view != null) {
                        val imm = mActivity
                                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        imm?.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // When the pager comes to rest on the last page with auto-submit on and a state other
            // than 100, checkSubmit runs. The scrolling flag is true only while the user drags,
            // and both idle and settling clear it.
            override fun onPageScrollStateChanged(state: Int) { // 滑动当前状态
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> { // 当前切换最后一个，且未提交试卷
                        val currentItem = viewPager?.getCurrentItem()
                        if (currentItem == pagerAdapter?.count?.minus(1) && mViewModel.isAutoSubmit() && mViewModel.getPaperState() != 100) {
                            mViewModel.checkSubmit()
                        }
                        mViewModel.setScrolling(false)
                    }
                    ViewPager.SCROLL_STATE_DRAGGING ->
                        mViewModel.setScrolling(true)
                    ViewPager.SCROLL_STATE_SETTLING -> mViewModel.setScrolling(false)
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * 创建viewmodel
     * @return
     */
    override fun createViewModel(): BaseViewModel {
        // Scoping to this fragment keeps the same view model across configuration changes for as
        // long as the fragment's ViewModelStore is kept.
        mViewModel = ViewModelProviders.of(this).get(QbankAnswerViewModel::class.java)
        return mViewModel
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        // 获取试题
        mViewModel.loadTitles()
    }

    /**
     * 数据初始化
     * @param bundle
     */
    override fun readArguments(bundle: Bundle?) {
        // Reads the fragment's own arguments rather than the bundle parameter and skips
        // initialization when none were set.
        if (arguments != null) {
            mViewModel.initArguments(arguments!!)
        }

    }


    /**
     * 更新引导
     */
    fun updateGuide(titleEntity: TitleEntity) {
        // Shows the second guide once, the first time a title with typeModel 2 is displayed. The
        // stored false flag keeps later calls from showing it again.
        val isNeedGuide = SPUtils.getInstance("qbank-setting").getBoolean("QBANK_VIDEO_IS_NEED_GUIDE1", true)
        if (isNeedGuide && titleEntity.typeModel == 2) {
            SPUtils.getInstance("qbank-setting").put("QBANK_VIDEO_IS_NEED_GUIDE1", false)
            guideLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * 下一题
     */
    fun goNextPage() {
        // Moves forward one page when the pager exists and the current index passes the size
        // check.
        val currentItem: Int? = viewPager?.getCurrentItem()
        if (currentItem != null && currentItem <= mViewModel.mTitles.size - 1) {
            viewPager?.setCurrentItem(currentItem + 1)
        }
    }

    /**
     * 上一题
     */
    fun goPreviousPage() {
        // Moves back one page only from index 1 or above, so the first page stays put.
        val currentItem: Int? = viewPager?.getCurrentItem()
        if (currentItem != null && currentItem > 0) {
            viewPager?.setCurrentItem(currentItem - 1)
        }
    }

    /**
     * 交卷
     */
    fun submitPaper() {
        // With no titles or a state of 100 there is nothing to submit, so the screen exits.
        // Otherwise commitPaper(2) runs, and its outcome returns through the result and
        // dialog-type observers.
        if (mViewModel.mTitles.isNullOrEmpty() || mViewModel.getPaperState() == 100) {
            exitAnswer()
        } else {
            mViewModel.commitPaper(2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared video player instance when this fragment is destroyed.
        VideoPlayerManager.getInstance().release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Always pauses the timer, but saves through savePaper(2, false) only when titles exist,
        // the state is not 100 and the view model reports that a save is needed.
        QbankTimerManager.getInstance().pause()
        if (!mViewModel.mTitles.isNullOrEmpty() && mViewModel.getPaperState() != 100 && mViewModel.isNeedSave()) {
            mViewModel.savePaper(2, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the timer from the view model's used time, limit and state, so elapsed time
        // continues from the stored value instead of resetting.
        QbankTimerManager.getInstance().start(mViewModel.getUsedTime(), mViewModel.getLimitTime(), mViewModel.getPaperState())
    }

    /**
     * 横竖屏相关
     */
    /**
     * 设置方向
     */
    override fun applyOrientation() {
        // Landscape records the orientation, swaps the portrait title bar for the landscape one,
        // shows the margin view and fixes the content width at 500 dp. Portrait only clears the
        // recorder. Both paths then register observers and load titles.
        if (ScreenUtils.isLandscape()) { //进入全屏
            OrientationRecorder.getInstance().record("landscape", 1)
            titleLayout?.visibility = View.GONE
            marginView?.visibility = View.VISIBLE
            landscapeTitleLayout?.visibility = View.VISIBLE
            val layoutParams = contentLayout?.getLayoutParams()
            if (layoutParams != null) {
                layoutParams.width = SizeUtils.dp2px(500f)
            }
            contentLayout?.setLayoutParams(layoutParams)

        } else { // 退出全屏
            OrientationRecorder.getInstance().clear()
        }
        observeViewModel()
        mViewModel.loadTitles()
    }

    /**
     * Page count follows the titles list given at construction. Each page is created from its
     * index alone, and the adapter tracks the page currently shown.
     */
    inner class TitlePagerAdapter(private val titles: ArrayList<TitleEntity>, fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {

        var currentFragment: QbankVideoTitleFragment? = null
            private set

        override fun getItem(position: Int): Fragment {
            return createTitleFragment(position)
        }

        fun createTitleFragment(position: Int): Fragment {
            return QbankVideoTitleFragment.createInstance(position)
        }

        override fun getCount(): Int {
            return titles.size
        }

        // 这里表示刷新ViewPager中所有现有的Item
        override fun getItemPosition(`object`: Any): Int {
            // Reporting every item as POSITION_NONE makes the pager drop and re-instantiate all
            // current pages on notifyDataSetChanged instead of keeping them in place.
            return PagerAdapter.POSITION_NONE
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast holds because getItem only ever creates QbankVideoTitleFragment pages. The
            // stored reference is what the guide overlay tap scrolls.
            currentFragment = `object` as QbankVideoTitleFragment
            super.setPrimaryItem(container, position, `object`)
        }
    }

    companion object Factory {

        /**
         * Packs the paper id, state, optional point list (which may be null) and the close-view
         * flag under the keys that the view model's initArguments receives through readArguments.
         * isCloseView defaults to true.
         */
        fun newInstance(id: String, state: Int, pointList: ArrayList<String>?,isCloseView:Boolean=true): QbankVideoAnswerFragment {
            var fragmentManager = QbankVideoAnswerFragment()
            var argument = Bundle()
            argument.putString("QBANK_ID", id)
            argument.putInt("QBANK_PAPER_STATE", state)
            argument.putSerializable("QBANK_VIDEO_POINT_LIST", pointList)
            argument.putSerializable("QBANK_IS_CLOSE_VIEW",isCloseView)
            fragmentManager.arguments = argument
            return fragmentManager
        }
    }

}
