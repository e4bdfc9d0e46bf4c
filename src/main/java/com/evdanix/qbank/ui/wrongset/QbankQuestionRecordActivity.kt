/*
 * Shows a list of question records that fills in page by page. Each request goes through
 * QuestionRecordViewModel, and its LiveData hands every page back to onRecordsLoaded, which adds
 * the records to data and sets the list footer. pageIndex and loadMore are shared state:
 * reloadRecords and onRefresh reset them to the first page, while the scroll listener and footer
 * retry move on to a page or repeat it with loadMore set. recordViewModel must be set before
 * initData runs, and initData must create the adapters before initView and initListener use them.
 */
package com.evdanix.qbank.ui.wrongset

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evdanix.qbank.R
import com.evdanix.qbank.adpater.QbankQuestionRecordAdapter
import com.evdanix.qbank.adpater.wrongset.PullRefreshAdapter
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.bean.QuestionRecordEntity
import com.evdanix.qbank.ui.wrongset.view.QbankWrongLoadingFooter
import com.evdanix.qbank.utils.ListLoadingHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import viewmodel.QuestionRecordViewModel

import listener.EndlessScrollListener

import com.scwang.smartrefresh.layout.api.RefreshLayout

class QbankQuestionRecordActivity : QbankBaseActivity() {

    lateinit var recordViewModel: QuestionRecordViewModel
    lateinit var recordAdapter: QbankQuestionRecordAdapter
    lateinit var recordPullAdapter: PullRefreshAdapter
    /**
     * Every record received since the last reset. Its size decides whether more pages are
     * requested and whether the empty state is shown.
     */
    lateinit var data: ArrayList<QuestionRecordEntity>
    /**
     * True while the pending request is for a later page, so the result is added to the rows
     * already shown instead of replacing them.
     */
    var loadMore: Boolean = false
    /**
     * Page numbers start at 1.
     */
    var pageIndex = 1
    val pageSize = 10

    /**
     * Kept in a field so the same observer instance is registered with the LiveData.
     */
    private val recordsObserver = Observer<List<QuestionRecordEntity>> { onRecordsLoaded(it) }

    override fun getLayoutId(): Int {
        return R.layout.nqbank_activity_questionrecord
    }

    override fun getNoTitleLayoutId(): Int {
        return R.layout.nqbank_fragment_not_title
    }

    override fun onFinishInit() {}

    /**
     * Reloads from the first page only when the connection is up.
     */
    override fun onNetworkReady() {
        super.onNetworkReady()
        if (NetworkUtils.isConnected()) {
            reloadRecords(true)
        }
    }

    override fun initViewModel(): BaseViewModel {
        recordViewModel = ViewModelProviders.of(this).get(QuestionRecordViewModel::class.java)
        recordViewModel.recordsLiveData().observe(this, recordsObserver)
        return recordViewModel
    }

    override fun initListener() {
        // Loads the next page once the list is scrolled to its end
        findViewById<RecyclerView>(R.id.qbank_rv_recordlist).addOnScrollListener(object : EndlessScrollListener() {
            override fun onScrolledToEnd(view: View) {
                super.onScrolledToEnd(view)
                // Skips the request while a page is already loading or the end was reached, so
                // repeated scroll-end events do not ask for the same page twice.
                val state = ListLoadingHelper.footerController.getFooterState(findViewById(R.id.qbank_rv_recordlist))
                if (state != QbankWrongLoadingFooter.FooterState.Loading && state != QbankWrongLoadingFooter.FooterState.TheEnd) {
                    if (!NetworkUtils.isConnected()) {
                        ListLoadingHelper.footerController.showFooter(this@QbankQuestionRecordActivity, findViewById(R.id.qbank_rv_recordlist), pageSize, QbankWrongLoadingFooter.FooterState.NetWorkError, mFooterClick)
                    } else if (data.size >= pageSize) {
                        ListLoadingHelper.footerController.showFooter(this@QbankQuestionRecordActivity, findViewById(R.id.qbank_rv_recordlist), pageSize, QbankWrongLoadingFooter.FooterState.Loading, null)
                        // The page number moves on before the request, so a failed request leaves
                        // it pointing at the page the footer retry will ask for again.
                        pageIndex += 1
                        loadMore = true
                        requestPage()
                    }
                }
            }
        })
        findViewById<SmartRefreshLayout>(R.id.qbank_srl_record).setOnRefreshListener { onRefresh(it) }
        findViewById<FrameLayout>(R.id.qbank_fl_record_back).setOnClickListener { onBackClick(it) }
        recordAdapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
    }

    override fun initView(view: View?) {
        findViewById<RecyclerView>(R.id.qbank_rv_recordlist).layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.qbank_rv_recordlist).adapter = recordPullAdapter
    }

    /**
     * Creates the list and both adapters, then starts the first load. reloadRecords uses
     * recordViewModel, so initViewModel must already have run.
     */
    override fun initData(bundle: Bundle?) {
        data = ArrayList()
        recordAdapter = QbankQuestionRecordAdapter()
        recordPullAdapter = PullRefreshAdapter(recordAdapter)
        reloadRecords(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (data != null) {
            data.clear()
        }
        System.gc()
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when some records were shown before and the connection is up.
        if (NetworkUtils.isConnected() && data.size > 0) {
            if (findViewById<RecyclerView>(R.id.qbank_rv_recordlist).visibility == View.GONE) {
                findViewById<RecyclerView>(R.id.qbank_rv_recordlist).visibility = View.VISIBLE
            }
            reloadRecords(false)
        }
    }

    /**
     * Requests the page in pageIndex with refresh false. It also stops the pull-to-refresh
     * indicator as soon as the request is issued, not when the results arrive.
     */
    fun requestPage() {
        recordViewModel.loadRecords(pageIndex, pageSize, false)
        findViewById<SmartRefreshLayout>(R.id.qbank_srl_record).finishRefresh()
    }

    var mFooterClick: View.OnClickListener = View.OnClickListener { onFooterRetry(it) }

    /**
     * Repeats the request for the current pageIndex without moving it on, so the page that failed
     * is asked for again.
     */
    private fun onFooterRetry(view: View) {
        if (NetworkUtils.isConnected()) {
            ListLoadingHelper.footerController.showFooter(
                this,
                findViewById(R.id.qbank_rv_recordlist),
                pageSize,
                QbankWrongLoadingFooter.FooterState.Loading,
                null
            )
            loadMore = true
            requestPage()
        }
    }

    /**
     * A null list means the request failed, and an empty list means there are no more records.
     */
    private fun onRecordsLoaded(list: List<QuestionRecordEntity>?) {
        if (list == null) {
            ListLoadingHelper.footerController.showFooter(
                this,
                findViewById(R.id.qbank_rv_recordlist),
                pageSize,
                QbankWrongLoadingFooter.FooterState.NetWorkError,
                mFooterClick
            )
            // The empty state is shown only for a first-page load while nothing is displayed.
            if (!loadMore && data.size == 0) {
                recordViewModel.showEmptyState()
            }
        } else {
            if (list.size == 0) {
                ListLoadingHelper.footerController.showFooter(
                    this,
                    findViewById(R.id.qbank_rv_recordlist),
                    pageSize,
                    QbankWrongLoadingFooter.FooterState.TheEnd,
                    null
                )
                if (!loadMore && data.size == 0) {
                    recordViewModel.showEmptyState()
                }
                // Steps the page counter back by one. For example, a request for page 3 that
                // returns nothing leaves pageIndex at 2.
                pageIndex -= 1
            } else {
                data.addAll(list)
                // On a first-page load, data was cleared before the request, so list holds the
                // same records as data.
                if (loadMore) {
                    recordAdapter.setNewData(data)
                } else {
                    recordAdapter.setNewData(list)
                }
                recordPullAdapter.notifyDataSetChanged()
                ListLoadingHelper.footerController.setFooterState(
                    findViewById(R.id.qbank_rv_recordlist),
                    QbankWrongLoadingFooter.FooterState.Normal
                )
            }
        }
    }

    /**
     * Clears the shown rows before the first page is requested, so old records do not stay
     * visible. The refresh flag is passed on to the ViewModel.
     */
    private fun reloadRecords(refresh: Boolean) {
        loadMore = false
        pageIndex = 1
        data.clear()
        recordPullAdapter.notifyDataSetChanged()
        recordViewModel.loadRecords(pageIndex, pageSize, refresh)
    }

    /**
     * Does the same reset as reloadRecords, but requestPage always passes refresh false.
     */
    private fun onRefresh(it: RefreshLayout) {
        pageIndex = 1
        loadMore = false
        data.clear()
        recordPullAdapter.notifyDataSetChanged()
        requestPage()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = recordAdapter.getItem(position)
        // Opens the detail for the tapped record through the ViewModel.
        recordViewModel.openDetail(baseContext, item!!)
    }
}
