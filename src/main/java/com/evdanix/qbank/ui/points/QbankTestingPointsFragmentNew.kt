package com.evdanix.qbank.ui.points

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import login.LoginState
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.home.HomeDescribeEntity
import com.evdanix.qbank.bean.points.TestingPointsEntity
import com.evdanix.qbank.api.AnswerSubmitBuilder
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.api.QbankConfig
import com.evdanix.qbank.listener.QbankHomeNotDataListener
import com.evdanix.qbank.utils.DescribePopup
import com.evdanix.qbank.utils.QbankTrackUtils
import com.evdanix.qbank.utils.VipDialogUtils
import com.evdanix.qbank.view.QbankConfirmDialog
import describe.QbankDescribeCommonViewModel
import com.jakewharton.rxbinding2.view.RxView
import testing.QbankTestingPointsViewModel
import adapter.PointsAdapter
import callback.PointsCallback
import java.util.concurrent.TimeUnit

class QbankTestingPointsFragmentNew : QbankBaseFragment() {
    lateinit var llLayout: ConstraintLayout
    lateinit var gvVip: ImageView
    lateinit var pointsRecyclerView: RecyclerView
    lateinit var listTestingCl: ConstraintLayout
    lateinit var resetView: ImageView

    private var vipState = false
    private var describeShown = false
    private var titleShown = true
    // 1: first-level list / expand, 2: refresh after returning to the page
    var mode = 1
    private var notDataListener: QbankHomeNotDataListener? = null
    lateinit var testingPointsViewModel: QbankTestingPointsViewModel
    var selectedId: Long = 0
    lateinit var describeViewModel: QbankDescribeCommonViewModel

    private val dialogHelper: DescribePopup by lazy { DescribePopup(requireContext()) }

    lateinit var expandedRecyclerView: RecyclerView
    var pointsCallback: PointsCallback? = null
    private var pointsAdapter: PointsAdapter? = null

    private var listObserver: Observer<ArrayList<TestingPointsEntity>> =
        Observer { onPointsLoaded(it) }
    private var refreshObserver: Observer<ArrayList<TestingPointsEntity>> =
        Observer { onRefreshPoints(it) }

    override fun getLayoutId(): Int = R.layout.nqbank_fragment_list_testing_points
    override fun getNoTitleLayoutId(): Int = R.layout.nqbank_fragment_not_title

    override fun initExtra() {}

    override fun initData(savedInstanceState: Bundle?) {}

    override fun reload() {
        super.reload()
        selectedId = 0
        loadData()
    }

    override fun initView(view: View) {
        llLayout = view.findViewById(R.id.ll_layout)
        gvVip = view.findViewById(R.id.qbank_gv_vip)
        resetView = view.findViewById(R.id.qbank_list_testing_points_reset)
        // A bad Parcelable in the arguments must not stop view setup, so only the listener and VIP
        // flag are read inside the try.
        try {
            if (arguments != null) {
                notDataListener = arguments!!.getParcelable("flistener")
                vipState = arguments!!.getBoolean("model_vip_state", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing bundle or key leaves the title shown.
        titleShown = arguments?.getBoolean("showTitle", true) ?: true
        if (titleShown) llLayout.visibility = View.VISIBLE else llLayout.visibility = View.GONE
        if (vipState) gvVip.visibility = View.VISIBLE else gvVip.visibility = View.GONE
        pointsRecyclerView = view.findViewById(R.id.qbank_fragment_list_testing_points_rv)
        listTestingCl = view.findViewById(R.id.qbank_fragment_list_testing_cl)
        pointsRecyclerView.layoutManager = LinearLayoutManager(activity)
        DisplayUtils.dpToPx(MIN_HEIGHT)
    }

    private fun showClearRecordDialog(it: Any?) {
        if (LoginState.isLogin()) {
            QbankConfirmDialog(context!!)
                .setContent("本操作不可恢复，您确定删除\n本模块做题记录？")
                .setType(2)
                .setLeftText("取消")
                .setCancelable(true)
                .setRightText("确定")
                .setButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener {
                    override fun onLeftClick() {}
                    // Records are deleted only on the right-hand confirm button. The left button
                    // just closes the dialog.
                    override fun onRightClick() {
                        testingPointsViewModel.deleteRecords(QbankApi.getSkuCode(), 21)
                    }
                }).show()
        } else QbankTrackUtils.trackEvent("r_ztmkzckd_tikuregister")
    }

    override fun initViewModel(): BaseViewModel {
        testingPointsViewModel =
            ViewModelProviders.of(this).get(QbankTestingPointsViewModel::class.java)
        describeViewModel =
            ViewModelProviders.of(this).get(QbankDescribeCommonViewModel::class.java)
        // The observers use the fragment as lifecycle owner and are registered before the first
        // loadData.
        testingPointsViewModel.pointsLiveData().observe(this, listObserver)
        testingPointsViewModel.refreshLiveData().observe(this, refreshObserver)
        testingPointsViewModel.reloadLiveData().observe(this, Observer { resetAndReload(it) })
        describeViewModel.describeLiveData().observe(this, Observer { onDescribeReceived(it) })
        loadData()
        return testingPointsViewModel
    }

    private fun resetAndReload(b: Boolean?) {
        selectedId = 0
        loadData()
    }

    private fun onDescribeReceived(entity: HomeDescribeEntity?) {
        showDescribe(entity)
    }

    /**
     * A selectedId above 0 means a row was expanded. The existing adapter is then refilled in
     * place, so its callback and expanded views survive. With selectedId 0 a new adapter and
     * callback set are built, which is why reload and resetAndReload zero selectedId first.
     */
    private fun onPointsLoaded(list: ArrayList<TestingPointsEntity>?) {
        if (selectedId > 0) {
            if (list == null) {
                notDataListener?.onNoData()
                listTestingCl.visibility = View.GONE
                // Error and empty states go through the view model only when the title bar is
                // hidden. With a title, only the list container is hidden.
                if (!titleShown) testingPointsViewModel.showError()
            } else if (list.size != 0) {
                testingPointsViewModel.showContent()
                listTestingCl.visibility = View.VISIBLE
                pointsAdapter?.setData(list)
                pointsAdapter?.notifyDataSetChanged()
                if (!describeShown) describeViewModel.loadDescribe(21, "tikumodelevel")
            } else {
                notDataListener?.onNoData()
                if (!titleShown) testingPointsViewModel.showEmpty()
                listTestingCl.visibility = View.GONE
            }
        } else if (list == null) {
            notDataListener?.onNoData()
            if (!titleShown) testingPointsViewModel.showError()
            listTestingCl.visibility = View.GONE
        } else if (list.size != 0) {
            testingPointsViewModel.showContent()
            listTestingCl.visibility = View.VISIBLE
            pointsAdapter = PointsAdapter(list, object : PointsCallback {
                override fun onNameClick(data: TestingPointsEntity) {
                    handlePointClick(data, 1)
                }

                override fun onContinueClick(data: TestingPointsEntity) {
                    handlePointClick(data, 2)
                }

                override fun onRecordClick(data: TestingPointsEntity) {
                    handlePointClick(data, 2)
                }

                override fun onReportClick(data: TestingPointsEntity) {
                    handlePointClick(data, 2)
                }

                override fun onDetailClick(data: TestingPointsEntity) {
                    handlePointClick(data, 2)
                }

                // The expanded row's RecyclerView, id and this callback are kept for
                // onRefreshPoints. Only expanding triggers a load. Collapsing just records the
                // state.
                override fun onExpand(id: Long, rv: RecyclerView, expending: Boolean) {
                    expandedRecyclerView = rv
                    selectedId = id
                    pointsCallback = this
                    if (expending) {
                        testingPointsViewModel.loadPoints(QbankApi.getSkuCode(), id, 2)
                        // Mode 1 makes the next refresh result go through updateData instead of
                        // being appended.
                        mode = 1
                    }
                }

                override fun onIconClick(data: TestingPointsEntity) {
                    handlePointClick(data, 1)
                }
            })
            pointsRecyclerView.adapter = pointsAdapter
            if (!describeShown) describeViewModel.loadDescribe(21, "tikumodelevel")
        } else {
            notDataListener?.onNoData()
            if (!titleShown) testingPointsViewModel.showEmpty()
            listTestingCl.visibility = View.GONE
        }
    }

    /**
     * With mode 2 the rows are appended through addData. Otherwise a non-null list is applied
     * through updateData, and that needs a callback. pointsCallback is only set after a row has
     * been expanded, so a refresh before any expand is ignored.
     */
    private fun onRefreshPoints(list: ArrayList<TestingPointsEntity>?) {
        val callback = pointsCallback
        when {
            mode == 2 -> {
                if (list != null && list.size > 0) {
                    testingPointsViewModel.showContent()
                    listTestingCl.visibility = View.VISIBLE
                    pointsAdapter?.addData(list)
                } else {
                    if (!titleShown) testingPointsViewModel.showEmpty()
                    listTestingCl.visibility = View.GONE
                }
            }
            list != null && callback != null -> {
                pointsAdapter?.updateData(list, callback)
                pointsAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The popup is anchored to the first row, so it needs row 0 to be laid out as a
     * PointsAdapter.ViewHolder. If it is not, describeShown stays false and a later describe
     * result can still show it.
     */
    private fun showDescribe(point: HomeDescribeEntity?) {
        if (point != null && 200 == point.state) {
            if (!point.describe.isNullOrEmpty() && !describeShown) {
                val holder = pointsRecyclerView.findViewHolderForAdapterPosition(0)
                if (holder is PointsAdapter.ViewHolder) {
                    // Closing the popup asks for the describe text again.
                    dialogHelper.show(holder.anchorView(), point.describe!!) {
                        describeViewModel.refreshDescribe(21, "tikumodelevel")
                    }
                    describeShown = true
                }
            }
        }
    }

    override fun initListener() {
        // Taps arriving within 1000 ms of an accepted tap are dropped, so repeated taps open one
        // dialog.
        RxView.clicks(resetView).throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe { this.showClearRecordDialog(it) }
    }

    /**
     * Every return to the page forces mode 2. It reloads the expanded branch (selectedId, which is
     * 0 if none was expanded) and then the top level with mode 1.
     */
    override fun onResume() {
        super.onResume()
        mode = 2
        testingPointsViewModel.loadPoints(QbankApi.getSkuCode(), selectedId, mode)
        testingPointsViewModel.loadPoints(QbankApi.getSkuCode(), 0L, 1)
    }

    fun showVipDialog() {
        QbankConfirmDialog(activity!!)
            .setContent("本项目只有VIP成员可以学习哈!").setType(1)
            .setOneButtonText("点击咨询").setIcon(R.drawable.nqbank_dialog_common_consult).setCanceledOnTouchOutside(true)
            .setCancelable(false)
            .setOneButtonListener(object : QbankConfirmDialog.OneButtonListener {
                override fun onClick() {
                    if (QbankApi.isConsultOpen()) {
                        QbankTrackUtils.trackConsult("c_guide_vip")
                    } else {
                        showToast("暂未开通咨询功能")
                    }
                }
            }).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData() {
        // When offline, no request is made. The error state appears only when the title bar is
        // hidden.
        if (NetworkUtils.isConnected()) {
            testingPointsViewModel.showContent()
            testingPointsViewModel.loadPoints(QbankApi.getSkuCode(), 0L, 1)
        } else if (!titleShown) testingPointsViewModel.showError()
    }

    fun startTestingPaper(status: Int, id: Long, userPagerId: String) {
        // Status 100 is passed on as -1, and every other status is passed unchanged. For example,
        // 100 becomes -1 and 3 stays 3.
        val fromType = if (status == 100) -1 else status
        AnswerSubmitBuilder(activity as Context, 21, fromType)
            .setPaperId(id.toString()).setUserPaperId(userPagerId).start()
    }

    fun handlePointClick(data: TestingPointsEntity, model: Int) {
        if (LoginState.isLogin()) {
            // A VIP-only module blocks non-VIP users. They see the integral-shop dialog if that
            // setting flag is true, otherwise the consult dialog.
            if (vipState && !QbankConfig.isVip()) {
                if (SPUtils.getInstance("qbank-setting")
                        .getBoolean("sp_qbank_have_integral_shop", false)
                ) {
                    VipDialogUtils.show(context, fragmentManager)
                } else {
                    showVipDialog()
                }
            } else {
                val status = data.lastDoStatus
                val id = data.id
                val pagerId = data.lastDoUserPaperId
                // A missing user paper id is sent as an empty string.
                startTestingPaper(status, id, pagerId ?: "")
                // Records which kind of click opened the paper. Name and icon clicks give 1, and
                // the others give 2.
                mode = model
            }
        } else {
            QbankTrackUtils.trackEvent("r_ztmkzckd_tikuregister")
        }
    }

    /**
     * The bundle becomes the arguments that initView reads: "flistener", "model_vip_state" and
     * "showTitle".
     */
    fun newInstance(bundle: Bundle): QbankTestingPointsFragmentNew {
        val fragment = QbankTestingPointsFragmentNew()
        fragment.arguments = bundle
        return fragment
    }

    companion object {
        private val MIN_HEIGHT = 150f
    }
}
