/*
 * Shows a paged list of wrongly answered questions in a RecyclerView, asking
 * QbankWrongTopicSetViewModel for pages of pageSize rows and appending each result in
 * entityObserver. loadData stores pageIndex in the shared ListLiveDataManager before calling the
 * view model, so it needs qbankWrongViewModel, which createViewModel sets. The same manager links
 * this list with other screens: a row click publishes the list with mReceiver set to 2, and
 * listObserver reacts only when mReceiver is 1, taking over both the rows and the page number.
 * onResume reloads from page 1 when the manager's isChange is set, and four delete streams either
 * show the empty view or reload from page 1.
 */
package com.evdanix.qbank.ui.wrongset.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.adpater.wrongset.PullRefreshAdapter
import com.evdanix.qbank.adpater.wrongset.WrongSetAdapter
import com.evdanix.qbank.api.AnswerSubmitBuilder
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.answer.TitleEntity
import com.evdanix.qbank.bean.answer.WrongTopicNewsetEntity
import com.evdanix.qbank.bean.livedata.ListLiveDataManager
import com.evdanix.qbank.ui.wrongset.QbankWrongTopicSetActivity
import com.evdanix.qbank.ui.wrongset.view.QbankWrongLoadingFooter
import com.evdanix.qbank.utils.ListLoadingHelper
import viewmodel.QbankWrongTopicSetViewModel
import listener.EndlessScrollListener
import listener.ItemClickListener

class QbankRandomWrongListFragment : QbankBaseFragment() {

    lateinit var newsetRv : RecyclerView
    lateinit var notData : View
    lateinit var netError : View
    lateinit var retry : TextView
    lateinit var backView : View
    lateinit var adapter : WrongSetAdapter
    lateinit var rvAdapter : PullRefreshAdapter
    lateinit var entity: WrongTopicNewsetEntity
    lateinit var data : ArrayList<TitleEntity>
    private lateinit var qbankWrongViewModel : QbankWrongTopicSetViewModel

    /**
     * Rows asked for per request, and also the gate in onLoadMore: fewer loaded rows than this
     * means the list is already complete.
     */
    val pageSize = 10
    /**
     * One-based page sent by loadData; it is reset to 1 by every reload path, advanced in
     * onLoadMore and copied from the manager in listObserver.
     */
    var pageIndex = 1
    var type = 0
    var moduleId = QbankApi.getModuleId()
    /**
     * Sent with every load and with the answer submit; replaced by the "info" extra in initData
     * when that extra is present.
     */
    private var requestParams : HashMap<String, Any> = HashMap()

    /**
     * Acts only when mReceiver is 1, so the list this fragment publishes on a row click, with
     * mReceiver 2, is ignored here. It replaces the rows and adopts mPageNum, so the next
     * onLoadMore continues from that page, then scrolls toward position titles.size.
     */
    private val listObserver = Observer<WrongTopicNewsetEntity> { t ->
        val liveManager = ListLiveDataManager.getInstance()
        if (1 == liveManager.mReceiver) {
            data.clear()
            data.addAll(t!!.titles)
            entity = t
            pageIndex = liveManager.mPageNum
            rvAdapter.notifyDataSetChanged()
            scrollToPosition(newsetRv , entity.titles.size)
        }
    }

    /**
     * A null entity is treated as a failed request and an empty titles list as no more data. On
     * page 1 either case shows a full-screen view and puts the activity into export mode; on later
     * pages the rows stay and only the footer changes, to a retry footer using mFooterClick or to
     * the end footer that onLoadMore then refuses to pass.
     */
    private val entityObserver = Observer<WrongTopicNewsetEntity> { entity ->
        if (entity == null) {
            if (pageIndex > 1) {
                netError.visibility = View.GONE
                backView.visibility = View.GONE
                ListLoadingHelper.show(activity, newsetRv, pageSize, QbankWrongLoadingFooter.FooterState.NetWorkError, mFooterClick)
            } else {
                netError.visibility = View.VISIBLE
                backView.visibility = View.VISIBLE
                (activity as QbankWrongTopicSetActivity).enterExportMode()
            }
        } else {
            // Pages are appended, not replaced, so every reload path must clear data and set
            // pageIndex to 1 before calling loadData.
            var realTitles = entity.titles
            if (realTitles.size == 0) {
                if (pageIndex > 1) {
                    notData.visibility = View.GONE
                    backView.visibility = View.GONE
                    ListLoadingHelper.show(activity, newsetRv, pageSize, QbankWrongLoadingFooter.FooterState.TheEnd, null)
                } else {
                    notData.visibility = View.VISIBLE
                    backView.visibility = View.VISIBLE
                    (activity as QbankWrongTopicSetActivity).enterExportMode()
                }
            } else {
                newsetRv.visibility = View.VISIBLE
                notData.visibility = View.GONE
                netError.visibility = View.GONE
                backView.visibility = View.GONE
                // The more menu is offered only when the first page arrives with rows.
                if (pageIndex == 1)
                    (activity as QbankWrongTopicSetActivity).showMoreMenu()
                data.addAll(realTitles)
                this.entity = entity
                rvAdapter.notifyDataSetChanged()
                ListLoadingHelper.setState(newsetRv, QbankWrongLoadingFooter.FooterState.Normal)
            }
        }
    }

    /**
     * On the exact success string this clears the rows and shows the empty view without asking for
     * data again; any other result keeps the list and shows a failure message.
     */
    private val deleteEmptyObserver = Observer<String> { resultStr ->
        if (resultStr == "删除成功") {
            data.clear()
            try {
                rvAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            newsetRv.visibility = View.GONE
            netError.visibility = View.GONE
            notData.visibility = View.VISIBLE
            backView.visibility = View.VISIBLE
        } else {
            showMessage("删除失败")
        }
    }

    /**
     * On success this starts again from page 1 so the list shows the server's state after the
     * delete; deleteRefreshObserver and deleteResultObserver repeat the same steps for their own
     * streams.
     */
    private val deleteReloadObserver = Observer<String> { resultStr ->
        if (resultStr == "删除成功") {

            data.clear()
            rvAdapter.notifyDataSetChanged()

            pageIndex = 1
            loadData()
        } else {
            showMessage("删除失败")
        }
    }

    private val deleteRefreshObserver = Observer<String> { resultStr ->
        if (resultStr == "删除成功") {

            data.clear()
            rvAdapter.notifyDataSetChanged()

            pageIndex = 1
            loadData()
        } else {
            showMessage("删除失败")
        }
    }

    /**
     * 删除结果观察者
     */
    private val deleteResultObserver = Observer<String> { resultStr ->
        if (resultStr == "删除成功") {

            data.clear()
            rvAdapter.notifyDataSetChanged()

            pageIndex = 1
            loadData()
        } else {
            showMessage("删除失败")
        }
    }

    override fun getNoTitleLayoutId(): Int {
        return  R.layout.nqbank_fragment_not_title
    }

    override fun hideMoreButton() {

    }

    override fun getLayoutId(): Int {
        return R.layout.nqbank_fragment_wrong_newset
    }

    /**
     * Extras missing from the host activity's intent leave type, moduleId and requestParams at
     * their defaults, and any exception while reading them is printed and ignored. The shared
     * manager is reset before this fragment starts observing its list LiveData.
     */
    override fun initData(bundle: Bundle?) {
        try {
            val intent = activity!!.intent
            val extras = intent.extras

            if (extras != null) {
                type = extras.getInt("type", 0)
                moduleId = extras.getLong("mId", QbankApi.getModuleId())

                if (extras.getSerializable("info") != null)
                    requestParams = extras.getSerializable("info") as HashMap<String, Any>
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ListLiveDataManager.getInstance().resetData()
        ListLiveDataManager.getInstance().mListLiveData.observe(this , listObserver)
    }

    override fun initListener() {
        // Retries only when connected, asking again for the current pageIndex; offline, the error
        // view stays visible.
        retry.setOnClickListener {
            if (NetworkUtils.isConnected()) {
                netError.visibility = View.GONE
                backView.visibility = View.GONE
                loadData()
            } else {
                netError.visibility = View.VISIBLE
                backView.visibility = View.VISIBLE
            }
        }

        // Nothing is loaded while the footer shows Loading or TheEnd. More is asked for only once
        // at least pageSize rows are present: for example, 7 rows after page 1 means the list is
        // complete and no request is made.
        newsetRv.addOnScrollListener(object :EndlessScrollListener() {
            override fun onLoadMore(view: View) {
                super.onLoadMore(view)
                val footerState = ListLoadingHelper.getFooterState(newsetRv)
                if (footerState == QbankWrongLoadingFooter.FooterState.Loading ||  footerState == QbankWrongLoadingFooter.FooterState.TheEnd)
                    return
                if (NetworkUtils.isConnected()) {
                    if (data.size >= pageSize) {
                        ListLoadingHelper.show(activity, newsetRv, pageSize, QbankWrongLoadingFooter.FooterState.Loading, null)
                        // pageIndex is raised before loadData because loadData sends the current
                        // pageIndex. After a network-error footer the failed page is already
                        // counted, so it is asked for again.
                        if (footerState != QbankWrongLoadingFooter.FooterState.NetWorkError)
                            pageIndex = pageIndex + 1
                        loadData()
                    }
                } else {
                    // The page that could not be requested is counted once, so the footer retry
                    // asks for it rather than the page already shown.
                    if (data.size >= pageSize && footerState != QbankWrongLoadingFooter.FooterState.NetWorkError)
                        pageIndex = pageIndex + 1
                    ListLoadingHelper.show(activity, newsetRv, pageSize, QbankWrongLoadingFooter.FooterState.NetWorkError, mFooterClick)
                }
            }
        })
    }

    /**
     * The inner adapter holds the same data list, so observers change data in place and call
     * notifyDataSetChanged on the wrapping rvAdapter instead of assigning a new list. The first
     * page is requested once the views are found.
     */
    override fun initView(view: View) {
        newsetRv = view.findViewById(R.id.qbank_wrong_newset_rv)
        newsetRv.layoutManager = LinearLayoutManager(activity)
        data = ArrayList()
        adapter = WrongSetAdapter(data, -447, itemClickListener)
        rvAdapter = PullRefreshAdapter(adapter)
        newsetRv.adapter = rvAdapter
        notData = view.findViewById(R.id.qbank_not_data_wrong_set)
        netError = view.findViewById(R.id.qbank_net_error_wrong_set)
        backView = view.findViewById(R.id.qbank_fragment_back_view)
        retry = view.findViewById(R.id.qbank_status_retry)
        loadData()
    }

    /**
     * The view model is scoped to the activity, so its LiveData is shared with the host activity,
     * while each observer here follows this fragment's lifecycle.
     */
    override fun createViewModel(): BaseViewModel {
        qbankWrongViewModel = ViewModelProviders.of(activity!!).get(QbankWrongTopicSetViewModel::class.java)
        qbankWrongViewModel.newsetLive.observe(this , entityObserver)
        qbankWrongViewModel.deleteEmptyLive.observe(this , deleteEmptyObserver)
        qbankWrongViewModel.deleteReloadLive.observe(this , deleteReloadObserver)
        qbankWrongViewModel.deleteRefreshLive.observe(this , deleteRefreshObserver)
        qbankWrongViewModel.deleteResultLive.observe(this , deleteResultObserver)
        return qbankWrongViewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Storing the page first lets listObserver and other users of the manager read which page was
     * last asked for.
     */
    override fun loadData() {
        ListLiveDataManager.getInstance().mPageNum = pageIndex
        qbankWrongViewModel!!.loadWrongTopics(moduleId, pageIndex , pageSize , type , requestParams)
    }

    /**
     * Only a set isChange flag on the manager triggers a reload from page 1; otherwise the rows
     * already shown are kept.
     */
    override fun onResume() {
        super.onResume()
        val liveManager = ListLiveDataManager.getInstance()
        if (liveManager.isChange) {
            data.clear()
            rvAdapter.notifyDataSetChanged()
            pageIndex = 1
            liveManager.mPageNum = pageIndex
            loadData()
        }
    }

    /**
     * When n lies before the first visible row or after the last, this uses
     * smoothScrollToPosition. When n is already on screen, it scrolls by that child's top so the
     * row moves to the top. For example, with rows 4 to 9 visible and n = 6, the child index is 2
     * and the list scrolls by that child's top.
     */
    private fun scrollToPosition(recyclerview: RecyclerView, n: Int) {
        val firstChild = recyclerview.getChildAt(0)
        val firstItem = recyclerview.getChildLayoutPosition(firstChild)
        val lastChild = recyclerview.getChildAt(recyclerview.childCount - 1)
        val lastItem = recyclerview.getChildLayoutPosition(lastChild)
        if (n < firstItem) {
            recyclerview.smoothScrollToPosition(n)
        } else if (n <= lastItem) {
            val movePosition = n - firstItem
            if (movePosition >= 0 && movePosition < recyclerview.childCount) {
                val top = recyclerview.getChildAt(movePosition).top
                recyclerview.smoothScrollBy(0, top)
            }
        } else {
            recyclerview.smoothScrollToPosition(n)
        }
    }

    /**
     * Publishes every loaded row with the current titleCount, setting mReceiver to 2 so
     * listObserver here skips it, then submits through AnswerSubmitBuilder for the clicked row's
     * titleId with this fragment's module, type and params. entity must already be set by a page
     * that arrived with rows.
     */
    private val itemClickListener = object : ItemClickListener {
        override fun onClick(position: Int) {
            val liveManager = ListLiveDataManager.getInstance()
            liveManager.mReceiver = 2
            val newEntiy = WrongTopicNewsetEntity(entity.titleCount , data)
            liveManager.mListLiveData.value = newEntiy

            if (data != null && !data.isEmpty()) {
                AnswerSubmitBuilder(getActivity()!!, -447, -1)
                        .setModuleId(moduleId.toString() + "")
                        .setParams(requestParams)
                        .setType(type)
                        .setShowToast(true)
                        .setTitleId(data[position]?.titleId).submit()

            }
        }
    }

    /**
     * Footer retry: when connected it shows the loading footer and asks again for pageIndex, which
     * onLoadMore has already counted. Offline, it does nothing.
     */
    var mFooterClick: View.OnClickListener =  View.OnClickListener {
        if(NetworkUtils.isConnected()) {
            ListLoadingHelper.show(activity, newsetRv, pageSize, QbankWrongLoadingFooter.FooterState.Loading, null)
            loadData()
        }
    }

    /**
     * Returns the map itself rather than a copy, so a caller's changes affect later loads and
     * submits.
     */
    fun getRequestParams() : HashMap<String , Any> {
        return requestParams
    }
}
