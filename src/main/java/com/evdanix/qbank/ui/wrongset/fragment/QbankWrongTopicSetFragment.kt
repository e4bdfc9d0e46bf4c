/*
 * Shows a user's wrongly answered testing points as a multi-level list and switches that list
 * between browsing and selecting points for PDF export. The fragment shares a
 * QbankWrongTopicSetViewModel with its host activity and reacts to that view model's LiveData:
 * point lists rebuild the adapter, delete results reload or report failure, export-mode changes
 * reset the selection UI, and export results go to PdfExportUtils. refreshPoints sends the
 * top-level request, and the adapter's listener asks the view model for deeper levels when a row
 * is clicked. choiceMode and allSelected are shared state that the export-mode observer, the
 * points observer and the select-all button all update.
 */
package com.evdanix.qbank.ui.wrongset.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import viewmodel.QbankWrongTopicSetViewModel

import com.blankj.utilcode.util.NetworkUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.adpater.wrongset.WrongTopicAdapter
import com.evdanix.qbank.adpater.wrongset.WrongTopicItemAdapter
import com.evdanix.qbank.adpater.wrongset.WrongTopicPointAdapter
import com.evdanix.qbank.api.AnswerSubmitBuilder
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.ExportPdfVo
import com.evdanix.qbank.bean.livedata.ListLiveDataManager
import com.evdanix.qbank.bean.points.TestingPointsEntity
import com.evdanix.qbank.ui.wrongset.QbankWrongTopicSetActivity
import com.evdanix.qbank.utils.PdfExportUtils
import com.evdanix.qbank.utils.PointSelectionUtils

import java.util.concurrent.TimeUnit

import com.jakewharton.rxbinding2.view.RxView

import listener.WrongTopicListener

class QbankWrongTopicSetFragment : QbankBaseFragment() {

    /**
     * Becomes true once pointsObserver has built an adapter, so the empty-result branch does not
     * touch the lateinit adapter before it exists.
     */
    private var adapterReady = false
    lateinit var adapter: WrongTopicAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var secondaryRecyclerView: RecyclerView
    lateinit var adapterListener: WrongTopicListener
    lateinit var qbankWrongTopicSetViewModel: QbankWrongTopicSetViewModel

    /**
     * 0 while browsing and 1 in export mode, as set by exportModeObserver; it is sent with each
     * top-level load and picks the adapter display mode.
     */
    private var choiceMode = 0
    /**
     * Read from the "type" extra (default 0) and forwarded with every sub-point load.
     */
    var type = 0
    lateinit var notDataView: View
    lateinit var netErrorView: View
    lateinit var retryView: TextView
    lateinit var shadowView: View
    lateinit var exportBtnLayout: ConstraintLayout
    lateinit var choiceAllLayout: LinearLayout
    lateinit var choiceAllText: TextView
    lateinit var choiceAllIcon: ImageView
    /**
     * Mirrors the select-all control: onChoiceAllClick toggles it, each point result and selection
     * change recomputes it, and entering export mode resets it to false.
     */
    var allSelected = false
    lateinit var submitExportText: TextView
    lateinit var cancelExportText: TextView

    /**
     * Starts as QbankApi.getCurrentId() and may be replaced by the "mId" extra; only sub-point
     * loads use it, while top-level loads, question clicks and export read QbankApi.getCurrentId()
     * directly.
     */
    var dataId:Long = QbankApi.getCurrentId()
    /**
     * Filled from the "info" extra when present, otherwise stays empty; it is passed unchanged to
     * loadSubPoints.
     */
    var infoMap: HashMap<String, Any> = hashMapOf()
    var selectedPoints = arrayListOf<TestingPointsEntity>()
    var clickedPoints = arrayListOf<TestingPointsEntity>()
    /**
     * The last non-empty top-level list; it is cleared on an empty result or a successful
     * whole-list delete.
     */
    private var points = arrayListOf<TestingPointsEntity>()

    /**
     * Index1 is set by second-level clicks, index2 by first-level clicks and index3 by third-level
     * clicks; each holds the group position clicked.
     */
    var lastClickIndex1 = -1
    var lastClickIndex2 = -1
    var lastClickIndex3 = -1

    override fun getLayoutRes(): Int {
        return R.layout.nqbank_fragment_wrong_topic_set
    }

    override fun getNotTitleLayoutRes(): Int {
        return R.layout.nqbank_fragment_not_title
    }

    override fun initViewModel(): BaseViewModel? {
        // Scoping to the activity means the fragment observes the same view model instance as the
        // host activity, with this fragment as lifecycle owner for every observer below.
        qbankWrongTopicSetViewModel =
                ViewModelProviders.of(activity!!).get(QbankWrongTopicSetViewModel::class.java)
        qbankWrongTopicSetViewModel.getPointsLiveData().observe(this, pointsObserver)
        qbankWrongTopicSetViewModel.getDeletePointsLiveData().observe(this, deletePointsObserver)
        qbankWrongTopicSetViewModel.getDeleteOneLiveData().observe(this, deleteOneObserver)
        qbankWrongTopicSetViewModel.getDeleteBatchLiveData().observe(this, deleteBatchObserver)
        qbankWrongTopicSetViewModel.getDeleteAllLiveData().observe(this, deleteAllObserver)
        qbankWrongTopicSetViewModel.getExportModeLiveData().observe(this, exportModeObserver)
        qbankWrongTopicSetViewModel.getExportPdfLiveData().observe(this, exportPdfObserver)
        return qbankWrongTopicSetViewModel
    }

    override fun readIntentExtras(savedInstanceState: Bundle?) {
        // Any exception here, including a null activity or a failed cast of "info", is printed and
        // leaves the defaults: type 0, dataId equal to the current id, and an empty infoMap.
        try {
            activity!!.apply {
                val bundle = intent.extras
                if (bundle != null) {
                    type = bundle.getInt("type", 0)
                    dataId = bundle.getLong("mId", QbankApi.getCurrentId())
                    if (bundle.getSerializable("info")!=null){
                        infoMap = bundle.getSerializable("info") as HashMap<String, Any>
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        retryView.setOnClickListener(::onRetryClick)
        choiceAllLayout.setOnClickListener(::onChoiceAllClick)
        // throttleFirst passes at most one click per second, so rapid taps on submit or cancel do
        // not fire repeated export requests or resets.
        RxView.clicks(submitExportText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(::onSubmitExportClick)
        RxView.clicks(cancelExportText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(::onCancelExportClick)
    }

    override fun onResume() {
        super.onResume()
        // The list reloads on resume only when ListLiveDataManager reports a change; otherwise the
        // shown list is kept.
        if (ListLiveDataManager.getInstance().isChange()) {
            refreshPoints()
        }
    }

    override fun initView(view: View) {
        recyclerView = view.findViewById(R.id.qbank_list_wrong_rv)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        notDataView = view.findViewById(R.id.qbank_not_data_wrong_set)
        netErrorView = view.findViewById(R.id.qbank_net_error_wrong_set)
        retryView = view.findViewById(R.id.qbank_status_retry)
        shadowView = view.findViewById(R.id.v_shadow)
        exportBtnLayout = view.findViewById(R.id.ll_export_btn_layout)
        choiceAllLayout = view.findViewById(R.id.qbank_wrong_ll_choice_all)
        choiceAllText = view.findViewById(R.id.tv_choice_all)
        choiceAllIcon = view.findViewById(R.id.qbank_wrong_iv_choice_all_icon)
        submitExportText = view.findViewById(R.id.tv_submit_export)
        cancelExportText = view.findViewById(R.id.tv_cancel_export)
        // The first load runs as soon as the views are bound, since refreshPoints needs
        // netErrorView and the view model.
        refreshPoints()
    }

    fun refreshPoints() {
        // When NetworkUtils.isConnected() is false, only the error view is shown and the current list is
        // left untouched.
        if (NetworkUtils.isConnected()) {
            netErrorView.visibility = View.GONE
            // Sends two zeros and the current choiceMode for the top-level list.
            qbankWrongTopicSetViewModel.loadPoints(
                    QbankApi.getCurrentId(), 0, 0, choiceMode
            )
        } else {
            netErrorView.visibility = View.VISIBLE
        }
    }


    /**
     * A non-empty list builds a fresh adapter; a null or empty list clears the held list and shows
     * the empty view.
     */
    private val pointsObserver = Observer<ArrayList<TestingPointsEntity>> { points ->
        if (points != null && points.size > 0) {
            (activity as QbankWrongTopicSetActivity).showMoreMenu()
            adapterReady = true
            notDataView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            this.points = points
            // A new adapter and listener object are created on every non-empty result, replacing
            // the previous ones on the RecyclerView.
            adapter = WrongTopicAdapter(points, object : WrongTopicListener {
                override fun onFirstLevelClick(
                    groupPosition: Int,
                    mData: ArrayList<TestingPointsEntity>,
                    mAdapter: WrongTopicAdapter
                ) {
                    lastClickIndex2 = groupPosition
                    // First-level click: the clicked entry's id is requested as level 1, together
                    // with dataId, type and infoMap.
                    qbankWrongTopicSetViewModel.loadSubPoints(
                        dataId,
                        mData[groupPosition].id,
                        1,
                        0,
                        type,
                        infoMap
                    )
                }

                override fun onSecondLevelClick(
                    groupPosition: Int,
                    mData: ArrayList<TestingPointsEntity>,
                    parentAdapter: WrongTopicPointAdapter
                ) {
                    lastClickIndex1 = groupPosition
                    // Keeps the second-level list that was clicked and requests the chosen entry's
                    // children as level 2.
                    clickedPoints = mData
                    qbankWrongTopicSetViewModel.loadSubPoints(dataId, mData[groupPosition].id, 2, 0, type,infoMap)
                }

                override fun onThirdLevelClick(
                    groupPosition: Int,
                    mData: ArrayList<TestingPointsEntity>,
                    parentAdapter: WrongTopicItemAdapter
                ) {
                    // Keeps the third-level list that was clicked and requests the chosen entry's
                    // children as level 3.
                    selectedPoints = mData
                    lastClickIndex3 = groupPosition
                    qbankWrongTopicSetViewModel.loadSubPoints(dataId, mData[groupPosition].id, 3, 0, type,infoMap)
                }

                override fun onTopicQuestionClick(topicId: Long) {
                    // Question clicks at every level go through deleteQuestion with the clicked
                    // topic id.
                    deleteQuestion(topicId)
                }

                override fun onChildRecyclerViewReady(topicId: Long, rv: RecyclerView) {
                    // Keeps only the most recently reported child RecyclerView, along with this
                    // listener.
                    secondaryRecyclerView = rv
                    adapterListener = this
                }

                override fun onPointQuestionClick(topicId: Long) {
                    deleteQuestion(topicId)
                }

                override fun onItemQuestionClick(topicId: Long) {
                    deleteQuestion(topicId)
                }
            // adapter display mode: 2 while exporting, 1 otherwise
            }, if (choiceMode != 0) 2 else 1){ _, _ ->
                if (PointSelectionUtils.isAllSelected(adapter.getPointList())) {
                    // The adapter calls this after a selection change; the whole tree is
                    // rechecked, and when everything is selected the label text is cleared and the
                    // selected icon is shown, otherwise the label and unselected icon return.
                    choiceAllText.text = ""
                    choiceAllIcon.setImageResource(R.drawable.qbank_exported_error_select_all)
                    allSelected = true
                } else {
                    choiceAllText.text = "全选"
                    choiceAllIcon.setImageResource(R.drawable.qbank_exported_error_unselect_all)
                    allSelected = false
                }
            }
            recyclerView.adapter = adapter
            // A reload brings points with nothing selected; opening a point posts the same tree,
            // whose selection stays. The select-all label follows the points shown.
            allSelected = PointSelectionUtils.isAllSelected(points)
            choiceAllText.text = if (allSelected) "" else "全选"
            choiceAllIcon.setImageResource(if (allSelected) R.drawable.qbank_exported_error_select_all else R.drawable.qbank_exported_error_unselect_all)
        } else {
            this.points.clear()
            // Only notifies an adapter that was actually built by an earlier non-empty result.
            if (adapterReady) {
                adapter.notifyDataSetChanged()
            }
            netErrorView.visibility = View.GONE
            notDataView.visibility = View.VISIBLE
            // In export mode an empty list hides the export buttons, since there is nothing to
            // select.
            if (choiceMode == 1) {
                exportBtnLayout.visibility = View.GONE
            }
        }
    }

    fun deleteQuestion(topicId: Long) {
        // Builds an AnswerSubmitBuilder for the current id with the clicked topic id as point id
        // and mode 0, then launches it.
        AnswerSubmitBuilder(activity as Context, -447, -1).withId(QbankApi.getCurrentId().toString()).withPointId(topicId).withMode(0).launch()
    }

    /**
     * On the success literal the held list is cleared and the empty view shown; any other message
     * shows a failure toast.
     */
    private val deletePointsObserver = Observer<String> { msg ->
        if (msg == "删除成功") {
            points.clear()
            // If no adapter has been created yet, reading the lateinit property throws, and this
            // catch keeps the empty view update going.
            try {
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            recyclerView.visibility = View.GONE
            netErrorView.visibility = View.GONE
            notDataView.visibility = View.VISIBLE
        } else {
            showToast("删除失败")
        }
    }

    /**
     * The single, batch and full delete observers all handle results the same way: a success
     * literal reloads the list through refreshPoints, and anything else shows a failure toast.
     */
    private val deleteOneObserver = Observer<String>{msg->
        if (msg == "删除成功") {
            refreshPoints()
        } else {
            showToast("删除失败")
        }
    }

    private val deleteBatchObserver = Observer<String>{msg->
        if (msg == "删除成功") {
            refreshPoints()
        } else {
            showToast("删除失败")
        }
    }

    private val deleteAllObserver = Observer<String>{msg->
        if (msg == "删除成功") {
            refreshPoints()
        } else {
            showToast("删除失败")
        }
    }

    private val exportModeObserver = Observer<Boolean>{isExportMode->
        if (isExportMode) {
            choiceMode = 1
            exportBtnLayout.visibility = View.VISIBLE
            shadowView.visibility = View.VISIBLE
            choiceAllText.text = "全选"
            choiceAllIcon.setImageResource(R.drawable.qbank_exported_error_unselect_all)
            allSelected = false
        } else {
            choiceMode = 0
            exportBtnLayout.visibility = View.GONE
            shadowView.visibility = View.GONE
        }
        // The list is reloaded in either case, so the rebuilt adapter uses the new display mode: 2
        // in export mode, 1 otherwise.
        if (NetworkUtils.isConnected()) {
            netErrorView.visibility = View.GONE
            refreshPoints()
        } else {
            netErrorView.visibility = View.VISIBLE
        }
    }

    private val exportPdfObserver = Observer<ExportPdfVo>{exportPdfVo->
        PdfExportUtils.handleExportPdf(mContext, exportPdfVo, null)
    }

    private fun onRetryClick(view: View) {
        refreshPoints()
    }

    private fun onChoiceAllClick(view: View) {
        // Nothing happens when the adapter's list is empty; the adapter must already have been
        // built by an earlier non-empty result.
        if (adapter.getPointList() != null && adapter.getPointList().size > 0) {
            // Selection is toggled across the whole point tree through PointSelectionUtils, and
            // the list is then redrawn, while the label and icon are updated here directly.
            if (allSelected) {
                choiceAllText.text = "全选"
                choiceAllIcon.setImageResource(R.drawable.qbank_exported_error_unselect_all)
                allSelected = false
                PointSelectionUtils.unselectAll(adapter.getPointList())
            } else {
                choiceAllText.text = ""
                choiceAllIcon.setImageResource(R.drawable.qbank_exported_error_select_all)
                allSelected = true
                PointSelectionUtils.selectAll(adapter.getPointList())
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun onSubmitExportClick(obj: Any) {
        // An empty id string means nothing is selected, so a toast is shown instead of an export
        // request.
        val excuteExportIds: String = PointSelectionUtils.getSelectedIds(adapter.getPointList())
        if (TextUtils.isEmpty(excuteExportIds)) {
            showToast("请先选中要导出的题目！")
        } else {
            qbankWrongTopicSetViewModel.exportPdf(
                    QbankApi.getCurrentId().toLong(),
                    excuteExportIds
            )
        }
    }

    private fun onCancelExportClick(obj: Any) {
        (activity as QbankWrongTopicSetActivity).resetExportState()
    }
}
