/*
 * Hosts a wrong-question collection screen as a pager of three or two tabs. A view model drives
 * it: its network-state LiveData decides which fragments are built, and its wrong-topics LiveData
 * records whether any topics exist. Start-up extras are read in initData, which either pushes
 * false straight into that state or asks the view model to load topics for the user; the retry
 * button repeats the same step. A more button opens a guide menu, and export mode locks paging and
 * tab clicks until an EventBus event or resetExportState clears it. SharedPreferences flags,
 * through SPUtils, make the export tip and the more-menu guide appear once.
 */
package com.evdanix.qbank.ui.wrongset

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.bean.ChangeExportPdfStateEvent
import com.evdanix.qbank.bean.points.TestingPointsEntity
import com.evdanix.qbank.ui.wrongset.fragment.QbankNewsetWrongListFragment
import com.evdanix.qbank.ui.wrongset.fragment.QbankRandomWrongListFragment
import com.evdanix.qbank.ui.wrongset.fragment.QbankWrongTopicSetFragment
import com.evdanix.qbank.view.MoreGuideView
import com.evdanix.qbank.view.QbankConfirmDialog
import com.evdanix.qbank.view.QbankNoScrollViewPager
import com.evdanix.qbank_transfer.QbankTransferHelper
import com.jakewharton.rxbinding2.view.RxView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import viewmodel.QbankWrongTopicSetViewModel
import java.util.concurrent.TimeUnit

/**
 * Acts as its own click listener, and only the retry button in the network-error view is wired to
 * it.
 */
class QbankWrongTopicSetActivity : QbankBaseActivity(), View.OnClickListener {
    lateinit var tagLeft:TextView
    lateinit var tagCentre:TextView
    lateinit var tagRight:TextView
    lateinit var viewPager:QbankNoScrollViewPager
    lateinit var qbankWrongTopicSetViewModel: QbankWrongTopicSetViewModel
    lateinit var qbankWrongsMore: ImageView
    lateinit var netError:View
    lateinit var retry:TextView
    lateinit var nqbank_rl_guide_wrong_more: RelativeLayout
    /**
     * Set only by startExport and cleared by the export-finished event or resetExportState. While
     * true, the pager cannot be swiped, tab taps are ignored and clicks on the more button are
     * filtered out.
     */
    private var isExporting=false//是否是导出状态
    /**
     * Page to open once the adapter is set, read from the "currentPage" extra with a default of 2.
     * A value of -1 leaves the pager on its first page.
     */
    private var initialPage = 2
    /**
     * Written by wrongTopicsObserver and true only when the loaded list is non-null and non-empty.
     * It gates the export option offered by the more guide.
     */
    private var hasWrongTopics = false

    // 错题集 类型
    var type = 0
        private set

    /**
     * Defaults to the current account id when the activity is constructed, and is replaced by the
     * "mId" extra when extras are present.
     */
    var userId: Long = QbankApi.getCurrentId()
        private set

    // clearWrong 所需参数
    var extraInfo = HashMap<String, Any>()
        private set

    override fun getLayoutId() = R.layout.nqbank_activity_wrong_topic_set

    override fun getTitleLayoutId(): Int = R.layout.nqbank_fragment_not_title

    /**
     * Registers with EventBus before reading arguments, and the unregister in onDestroy pairs with
     * this call. loadArguments reads the lateinit view model, so createPresenter must already have
     * run.
     */
    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        loadArguments()
        initialPage = intent.getIntExtra("currentPage", 2)
    }

    // 加载传过来的参数
    private fun loadArguments() {
        // Any exception while reading extras is printed and swallowed, for example an "info" value
        // that fails the HashMap cast. Fields assigned before the failure keep their new values,
        // and the rest keep their defaults.
        try {
            val bundle = intent.extras
            if (bundle != null) {
                type = bundle.getInt("type", 0)
                userId = bundle.getLong("mId", QbankApi.getCurrentId())
                if (bundle.getSerializable("info") != null) {
                    extraInfo = bundle.getSerializable("info") as HashMap<String, Any>
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val bundle = intent.extras
        // A non-zero "type" skips loading wrong topics and pushes false, so only the first two
        // tabs are built and the tab bar is hidden. Type 0, or no extras at all, loads the wrong
        // topics for userId instead.
        if (bundle != null && bundle.getInt("type", 0) != 0) {
            qbankWrongTopicSetViewModel.networkStateLiveData().value = false
        } else {
            qbankWrongTopicSetViewModel.loadWrongTopics(userId)
        }
    }

    override fun initView(view: View) {
        tagLeft = view.findViewById(R.id.qbank_wrong_tag_left)
        tagCentre = view.findViewById(R.id.qbank_wrong_tag_centre)
        tagRight = view.findViewById(R.id.qbank_wrong_tag_right)
        viewPager = view.findViewById(R.id.qbank_wrong_vp)
        qbankWrongsMore = view.findViewById(R.id.qbank_wrongs_more)
        qbankWrongsMore.visibility =View.VISIBLE
        netError = view.findViewById(R.id.qbank_net_error_wrong_set)
        retry=view.findViewById(R.id.qbank_status_retry)
        nqbank_rl_guide_wrong_more=view.findViewById(R.id.nqbank_rl_guide_wrong_more)
    }

    override fun initListener() {
        // throttleFirst passes the first click and drops any others within the next 2 seconds. The
        // filter then drops clicks during export or while the view model is loading. Export is
        // offered only on the third page (index 2), when topics exist and the transfer helper
        // enables export.
        RxView.clicks(qbankWrongsMore)
            .throttleFirst(2, TimeUnit.SECONDS)
            .filter {
                if (isExporting){
                    return@filter false
                }
                if (qbankWrongTopicSetViewModel.isLoading){
                    return@filter false
                }
                return@filter true
            }
            .subscribe {
                guideView.updateVisibility(
                    qbankWrongsMore,
                    viewPager.currentItem == 2 && hasWrongTopics && QbankTransferHelper.getHelper(mContext)
                        .isExportEnabled()
                )
            }
        // Tapping the guide overlay hides it, and repeat taps within one second are dropped.
        RxView.clicks(nqbank_rl_guide_wrong_more)
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                nqbank_rl_guide_wrong_more.visibility=View.GONE
            }
        // Only a false value hides the more button; true leaves it unchanged. Showing it again is
        // left to showMoreMenu, resetExportState or the export-finished event.
        qbankWrongTopicSetViewModel.moreVisibilityLiveData().observe(this, Observer {
            if (!it){
                qbankWrongsMore.visibility=View.GONE
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Gives the tab for the selected page the selected drawable and white text, and resets
            // the other two tabs to normal with dark text. Positions outside 0 to 2 change
            // nothing.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        tagLeft.background =
                            resources.getDrawable(R.drawable.nqbank_wrong_tag_left_sel)
                        tagCentre.background =
                            resources.getDrawable(R.drawable.nqbank_wrong_tag_centre_nor)
                        tagRight.background =
                            resources.getDrawable(R.drawable.nqbank_wrong_tag_right_nor)
                        tagLeft.setTextColor(
                            resources.getColor(R.color.qbank_c_ffffff)
                        )
                        tagCentre.setTextColor(
                            resources.getColor(R.color.qbank_c_303133)
                        )
                        tagRight.setTextColor(
                            resources.getColor(R.color.qbank_c_303133)
                        )
                    }
                    1 -> {
                        tagLeft.background =
                            resources.getDrawable(R.drawable.nqbank_wrong_tag_left_nor)
                        tagCentre.background =
                            resources.getDrawable(R.drawable.nqbank_wrong_tag_centre_sel)
                        tagRight.background =
                            resources.getDrawable(R.drawable.nqbank_wrong_tag_right_nor)
                        tagLeft.setTextColor(
                            resources.getColor(R.color.qbank_c_303133)
                        )
                        tagCentre.setTextColor(
                            resources.getColor(R.color.qbank_c_ffffff)
                        )
                        tagRight.setTextColor(
                            resources.getColor(R.color.qbank_c_303133)
                        )
                    }
                    2 -> {
                        tagLeft.background =
                            resources.getDrawable(R.drawable.nqbank_wrong_tag_left_nor)
                        tagCentre.background =
                            resources.getDrawable(R.drawable.nqbank_wrong_tag_centre_nor)
                        tagRight.background =
                            resources.getDrawable(R.drawable.nqbank_wrong_tag_right_sel)
                        tagLeft.setTextColor(
                            resources.getColor(R.color.qbank_c_303133)
                        )
                        tagCentre.setTextColor(
                            resources.getColor(R.color.qbank_c_303133)
                        )
                        tagRight.setTextColor(
                            resources.getColor(R.color.qbank_c_ffffff)
                        )
                    }
                    else -> {

                    }
                }
            }

        })
        retry.setOnClickListener(this)
    }

    /**
     * Created on first use, which is the first click on the more button that passes the filter.
     */
    private val guideView by lazy() {
        MoreGuideView(this@QbankWrongTopicSetActivity)
    }

    /**
     * Creates the view model and attaches both observers to this activity's lifecycle. The same
     * instance is returned to the base class.
     */
    override fun createPresenter(): BaseViewModel? {
        qbankWrongTopicSetViewModel = ViewModelProviders.of(this)[QbankWrongTopicSetViewModel::class.java]
        qbankWrongTopicSetViewModel.networkStateLiveData().observe(this, networkObserver)
        qbankWrongTopicSetViewModel.wrongTopicsLiveData().observe(this, wrongTopicsObserver)
        return qbankWrongTopicSetViewModel
    }

    private val wrongTopicsObserver = Observer<ArrayList<TestingPointsEntity>?> {  testingPointsEntities ->
       hasWrongTopics = (testingPointsEntities != null) && (testingPointsEntities.size > 0)
    }

    // true 时显示三个标签页，false 时只显示前两个
    private val networkObserver = Observer<Boolean> {
        // A true value always builds the pages. A false value builds the two-tab pager only when
        // the device is connected; otherwise the error view is shown and the pager is left as it
        // was.
        if (it || NetworkUtils.isConnected()) {
            netError.visibility = View.GONE
        } else {
            netError.visibility = View.VISIBLE
            return@Observer
        }

        val list = ArrayList<Fragment>()
        if (it) {
            list.add(QbankNewsetWrongListFragment())
            list.add(QbankRandomWrongListFragment())
            list.add(QbankWrongTopicSetFragment())
            // Setting the offscreen limit to the page count keeps every page's fragment alive
            // while the user pages between them.
            viewPager.offscreenPageLimit = 3
            findViewById<LinearLayout>(R.id.qbank_wrong_ll).visibility = View.VISIBLE
        } else {
            list.add(QbankNewsetWrongListFragment())
            list.add(QbankRandomWrongListFragment())
            viewPager.offscreenPageLimit = 2
            findViewById<LinearLayout>(R.id.qbank_wrong_ll).visibility = View.GONE
        }

        // A new adapter is created each time the network state is emitted, including after a
        // retry.
        viewPager.adapter =
            QbankCollectSetActivity.CollectPagerAdapter(supportFragmentManager, list)
        // With the default initialPage of 2, the three-tab pager opens on the right tab. With two
        // tabs, ViewPager clamps 2 to the last index, 1.
        if (initialPage != -1 && list.size > 1) {
            viewPager.currentItem = initialPage
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 监听错题集导出pdf结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExportPdfStateChange(state: ChangeExportPdfStateEvent){
        // Delivered on the main thread. Only an event whose isState is false ends export: it
        // re-shows the more button, unlocks paging and informs the view model. An event with true
        // is ignored here.
        if (!state.isState){
            isExporting=false
            qbankWrongsMore.visibility =View.VISIBLE
            viewPager.setNoScroll(isExporting)
            qbankWrongTopicSetViewModel.notifyExportState(isExporting)
        }
    }

    /**
     * Hides the more button without touching the export state.
     */
    override fun hideMoreButton(){
        qbankWrongsMore.visibility =View.GONE
    }

    /**
     * 恢复到非导出状态
     */
    fun resetExportState(){
        // Runs the same steps as the export-finished event, for callers that end export directly.
        isExporting=false
        qbankWrongsMore.visibility=View.VISIBLE
        viewPager.setNoScroll(isExporting)
        qbankWrongTopicSetViewModel.notifyExportState(isExporting)
    }
    /**
     * * 展示清空弹框
     */
    fun showClearConfirmDialog() {
        QbankConfirmDialog(this@QbankWrongTopicSetActivity)
                .setCancelable(false)
                .setType(2)
                .setMessage("您是否要清空全部错题?")
                .setLeftButtonText("取消")
                .setRightButtonText("确定")
                .setTwoButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener {
                    override fun onConfirm() {
                        // Uses the user id, type and extras map read in loadArguments, so the
                        // clear applies to the same set that was opened.
                        qbankWrongTopicSetViewModel.clearWrongTopics(userId, 0, 0, 0, type,extraInfo)
                    }
                    override fun onCancel() {

                    }
                }).show()
    }
    /**
     * * 返回按钮与顶部标签的点击处理
     */
    fun wrongClick(view: View) {
        when (view.id) {
            R.id.qbank_wrongs_back_iv -> {
                this@QbankWrongTopicSetActivity.finish()
            }
            R.id.qbank_wrong_tag_left -> {
                // While exporting, tab taps return early, so tabs cannot move the page while
                // swiping is locked.
                if (isExporting){
                    return
                }
                viewPager.currentItem = 0
            }
            R.id.qbank_wrong_tag_centre -> {
                if (isExporting){
                    return
                }
                viewPager.currentItem = 1
            }
            R.id.qbank_wrong_tag_right -> {
                if (isExporting){
                    return
                }
                viewPager.currentItem = 2
            }
        }
    }

    /**
     * 进入导出模式
     */
    fun enterExportMode(){
        // The view model's export mode is separate from isExporting. Here it only hides the more
        // button; startExport is what locks the pager.
        qbankWrongTopicSetViewModel.setExportMode(true)
        qbankWrongsMore.visibility=View.GONE
    }
    /**
     * 执行导出操作
     */
    fun startExport(){
        //判断网域情况，如果可以导出，则会变化成为导出状态，如果不符合条件，则保持现有页面状态不变。
        if (NetworkUtils.isConnected()){
            // The flag defaults to true and is written false right after the tip is shown, so the
            // tip appears only on the first export. Export starts whether or not the tip was
            // shown.
            val utils=SPUtils.getInstance("qbank-setting")
            val firstExport=utils.getBoolean("qbank_first_click_export_btn",true)
            if (firstExport){
                showExportTips()
                utils.put("qbank_first_click_export_btn",false)
            }
            isExporting = true
            qbankWrongsMore.visibility = View.GONE
            viewPager.setNoScroll(isExporting)
            qbankWrongTopicSetViewModel.notifyExportState(isExporting)
        }else{
            // Without a connection, only the toast appears and isExporting stays false.
            showToast(resources.getString(R.string.qbank_no_network))
        }
    }
    /**
     * 展示导出注意的dialog
     */
    private fun showExportTips(){
        QbankConfirmDialog(this@QbankWrongTopicSetActivity)
                .setMessage("错题导出功能适用的题型为：单项选择题、多项选择题、判断题。")
                .setType(0)
                .setOneButtonText("知道了")
                .setCancelable(false)
                .setOneButtonListener(object : QbankConfirmDialog.OneButtonListener {
                    // The button's listener adds no further action.
                    override fun onClick() {

                    }
                }).show()
    }

    /**
     * * 退出导出模式，并按导出状态显示更多按钮
     */
    fun showMoreMenu() {
        // Leaves export mode in the view model first. The more button stays hidden while an export
        // is still running, and the guide is offered only when the button becomes visible.
        qbankWrongTopicSetViewModel.setExportMode(false)
        if (isExporting) {
            qbankWrongsMore.visibility = View.GONE
        } else {
            qbankWrongsMore.visibility = View.VISIBLE
            showMoreGuideOnce()
        }
    }
    /**
     * 展示弹窗引导
     */
    fun showMoreGuideOnce() {
        var isFirstShowMoreGuide: Boolean
        // The stored flag starts false. The first call writes true and shows the overlay, so later
        // calls do nothing until the preference is cleared.
        SPUtils.getInstance("qbank-setting").let { sp ->
            isFirstShowMoreGuide = sp.getBoolean("QBANK_IS_SHOW_WRONG_MORE_GUIDE", false)

            if (!isFirstShowMoreGuide) {
                sp.put("QBANK_IS_SHOW_WRONG_MORE_GUIDE", true)
                nqbank_rl_guide_wrong_more.visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.qbank_status_retry->{
                // Re-reads the extras, then either emits false again or reloads topics for userId,
                // which re-runs the observers above.
                loadArguments()
            }
        }
    }
}
