/*
 * Shows a paged list of collected question titles that the shared view model loads for one target
 * id, type and extra info, with a footer for loading, end and network-error states.
 * readIntentExtras sets the request parameters and observes the ListLiveDataManager singleton.
 * initViewModel registers the observers, and initView builds the adapters and requests page 1.
 * Scrolling raises pageNum and requests more, and onEntityLoaded appends each page or switches to
 * an empty, error or end state. The singleton's mPageNum, mReceiver and isChange fields carry the
 * list and page number to and from the answer screen this fragment starts.
 */
package com.evdanix.qbank.ui.wrongset.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.evdanix.qbank.ui.wrongset.QbankCollectSetActivity
import com.evdanix.qbank.ui.wrongset.view.QbankWrongLoadingFooter
import com.evdanix.qbank.utils.ListLoadingHelper
import viewmodel.QbankWrongTopicSetViewModel
import listener.EndlessScrollListener
import listener.ItemClickListener

class QbankNewsetCollectListFragment : QbankBaseFragment() {
    val pageSize = 10
    /**
     * One-based page to request next. It is raised by the scroll listener, reset to 1 by every
     * full reload and copied into ListLiveDataManager before each request.
     */
    var pageNum = 1
    private lateinit var qbankWrongViewModel: QbankWrongTopicSetViewModel
    var type = 0
        private set
    lateinit var rvAdapter: PullRefreshAdapter
    lateinit var adapter: WrongSetAdapter
    lateinit var data: ArrayList<TitleEntity>
    lateinit var newsetRv: RecyclerView
    /**
     * Stays the current user id unless the intent carries an "mId" extra.
     */
    var targetId: Long = QbankApi.getUserId()
        private set
    /**
     * Passed unchanged to every list request and to the answer screen.
     */
    var extraInfo = HashMap<String, Any>()
        private set
    lateinit var notData: View
    lateinit var netError: ConstraintLayout
    lateinit var retry: TextView
    lateinit var backView: View


    override fun getNotTitleLayoutId(): Int {
        return R.layout.nqbank_fragment_not_title
    }

    override fun getLayoutId(): Int {
        return R.layout.nqbank_fragment_wrong_newset
    }

    override fun initView(view: View) {
        data = arrayListOf()
        newsetRv = view.findViewById(R.id.qbank_wrong_newset_rv)
        newsetRv.layoutManager = LinearLayoutManager(activity)
        // The adapter keeps a reference to data, so clearing or appending data and then notifying
        // rvAdapter, which wraps it and is the adapter actually attached, updates the screen.
        adapter = WrongSetAdapter(data, -445, itemClickListener)
        rvAdapter = PullRefreshAdapter(adapter)
        newsetRv.adapter = rvAdapter
        notData = view.findViewById(R.id.qbank_not_data_wrong_set)
        netError = view.findViewById(R.id.qbank_net_error_wrong_set)
        retry = view.findViewById(R.id.qbank_status_retry)
        backView = view.findViewById(R.id.qbank_fragment_back_view)
        // Needs qbankWrongViewModel, so initViewModel must already have run or the lateinit access
        // throws.
        loadData()
    }

    override fun onVisibleLazy() {
    }

    override fun initViewModel(): BaseViewModel {
        // Scoped to the activity, so the same view model and LiveData are shared with the host
        // activity; activity!! throws if the fragment is detached.
        val viewModel = ViewModelProviders.of(activity!!).get(QbankWrongTopicSetViewModel::class.java)
        qbankWrongViewModel = viewModel
        with(viewModel) {
            entityLiveData().observe(this@QbankNewsetCollectListFragment, wrongTopicObserver)
            deleteResultLiveData().observe(this@QbankNewsetCollectListFragment, deleteNoReloadObserver)
            reloadResultLiveData().observe(this@QbankNewsetCollectListFragment, reloadOnDeleteObserver)
            reloadResultLiveDataB().observe(this@QbankNewsetCollectListFragment, reloadOnDeleteObserverB)
            reloadResultLiveDataC().observe(this@QbankNewsetCollectListFragment, reloadOnDeleteObserverC)
        }
        return viewModel
    }

    override fun loadData() {
        // Recorded in the singleton so that onListRefreshed can restore pageNum when the list
        // comes back from the answer screen.
        ListLiveDataManager.getInstance().mPageNum = pageNum
        qbankWrongViewModel.loadWrongList(targetId, pageNum, pageSize, type, extraInfo)
    }

    override fun initListener() {
        retry.setOnClickListener { onRetryClicked(it) }
        newsetRv.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadNextPage(view: View) {
                super.onLoadNextPage(view)
                // Ignores scroll callbacks while a page is in flight or after the last page, so
                // duplicate requests are not sent.
                val state = ListLoadingHelper.getState(newsetRv)
                if (state == QbankWrongLoadingFooter.FooterState.Loading || state == QbankWrongLoadingFooter.FooterState.TheEnd)
                    return
                if (!NetworkUtils.isConnected()) {
                    // The page that could not be requested is counted once, so the footer retry
                    // asks for it rather than the page already shown.
                    if (data.size >= pageSize && state != QbankWrongLoadingFooter.FooterState.NetWorkError) {
                        pageNum += 1
                    }
                    ListLoadingHelper.show(
                        activity,
                        newsetRv,
                        pageSize,
                        QbankWrongLoadingFooter.FooterState.NetWorkError,
                        mFooterClick
                    )
                    return
                }
                // A first page shorter than pageSize was already the last one; for example, 7
                // items with pageSize 10 send no request.
                if (data.size < pageSize) return
                ListLoadingHelper.show(activity, newsetRv, pageSize, QbankWrongLoadingFooter.FooterState.Loading, null)
                // pageNum is raised before the request. If the request fails, it stays raised, and
                // the footer retry (or a scroll after the network-error footer) re-requests that
                // same page.
                if (state != QbankWrongLoadingFooter.FooterState.NetWorkError) {
                    pageNum += 1
                }
                loadData()
            }
        })
    }

    var mFooterClick: View.OnClickListener = View.OnClickListener {
        // Without network the tap does nothing and the error footer stays. With network it
        // re-requests pageNum, which the scroll listener has already raised to the missing page.
        if (!NetworkUtils.isConnected()) return@OnClickListener
        ListLoadingHelper.show(activity, newsetRv, pageSize, QbankWrongLoadingFooter.FooterState.Loading, null)
        loadData()
    }

    override fun readIntentExtras(bundle: Bundle?) {
        // Any failure while reading the extras is printed, and the defaults or values already read
        // are kept.
        try {
            val intent = activity!!.intent
            val extras = intent.extras
            if (extras != null) {
                type = extras.getInt("type", 0)
                targetId = extras.getLong("mId", QbankApi.getUserId())
                if (extras.getSerializable("info") != null) {
                    extraInfo = extras.getSerializable("info") as HashMap<String, Any>
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Clears the singleton before this fragment starts observing its shared list LiveData.
        ListLiveDataManager.getInstance().resetData()
        ListLiveDataManager.getInstance().mListLiveData.observe(this@QbankNewsetCollectListFragment, listObserver)
    }

    override fun onResume() {
        super.onResume()
        // When the singleton marks the list as changed, the list is dropped and page 1 is
        // requested again.
        if (ListLiveDataManager.getInstance().isChange) {
            data.clear()
            rvAdapter.notifyDataSetChanged()
            pageNum = 1
            ListLiveDataManager.getInstance().mPageNum = pageNum
            loadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    lateinit var entity: WrongTopicNewsetEntity
    private val listObserver = Observer<WrongTopicNewsetEntity> {
        onListRefreshed(it)
    }
    private val wrongTopicObserver = Observer<WrongTopicNewsetEntity> {
        onEntityLoaded(it)
    }

    private val deleteNoReloadObserver = Observer<String> {
        onDeleteNoReload(it)
    }

    private val reloadOnDeleteObserver = Observer<String> {
        onDeleteSucceededReloadB(it)
    }

    private val reloadOnDeleteObserverB = Observer<String> {
        onDeleteSucceededReload(it)
    }

    private val reloadOnDeleteObserverC = Observer<String> {
        onDeleteSucceededReloadC(it)
    }

    private fun onDeleteSucceededReload(it: String?) {
        // Only the exact success string clears and reloads from page 1; any other value, including
        // null, shows a failure toast.
        if ("删除成功" == it) {
            data.clear()
            rvAdapter.notifyDataSetChanged()
            pageNum = 1
            loadData()
        } else {
            showToast("删除失败")
        }
    }

    private fun onDeleteSucceededReloadB(it: String?) {
        if ("删除成功" == it) {
            data.clear()
            rvAdapter.notifyDataSetChanged()
            pageNum = 1
            loadData()
        } else {
            showToast("删除失败")
        }
    }

    private fun onDeleteSucceededReloadC(it: String?) {
        if ("删除成功" == it) {
            data.clear()
            rvAdapter.notifyDataSetChanged()
            pageNum = 1
            loadData()
        } else {
            showToast("删除失败")
        }
    }


    /**
     * Clears the list and shows the empty state directly, without requesting any page.
     */
    private fun onDeleteNoReload(it: String?) {
        if ("删除成功" == it) {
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
            showToast("删除失败")
        }
    }

    private fun onListRefreshed(it: WrongTopicNewsetEntity?) {
        // Only messages tagged with receiver 1 are applied here. itemClickListener tags its own
        // post as 2, so the list it sends out is not reloaded by this observer. pageNum is then
        // restored from the singleton. The list scrolls to position titles.size; for example, 20
        // returned titles scroll to position 20.
        if (1 == ListLiveDataManager.getInstance().mReceiver) {
            data.clear()
            data.addAll(it!!.titles)
            entity = it
            pageNum = ListLiveDataManager.getInstance().mPageNum
            rvAdapter.notifyDataSetChanged()
            smoothScrollToPositionSafe(newsetRv, it.titles.size)
        }
    }

    // Scrolls a visible item to the top, otherwise scrolls to it.
    private fun smoothScrollToPositionSafe(
        newsetRv: RecyclerView,
        size: Int
    ) {
        val firstVisible = newsetRv.getChildLayoutPosition(newsetRv.getChildAt(0))
        val lastVisible =
            newsetRv.getChildLayoutPosition(newsetRv.getChildAt(newsetRv.childCount - 1))

        // With positions 5 to 12 on screen, a target of 20 uses smoothScrollToPosition. A target
        // of 8 gives relativeIndex 3, and the list scrolls by that child's top so the item lands
        // at the top edge.
        if (size < firstVisible || size > lastVisible) {
            newsetRv.smoothScrollToPosition(size)
        } else {
            val relativeIndex = size - firstVisible

            if (relativeIndex < 0 || relativeIndex >= newsetRv.childCount) {
                return
            }

            val view = newsetRv.getChildAt(relativeIndex)

            newsetRv.smoothScrollBy(0, view.top)
        }
    }

    private fun onRetryClicked(v: View) {
        if (NetworkUtils.isConnected()) {
            netError.visibility = View.GONE
            backView.visibility = View.GONE
            loadData()
        } else {
            netError.visibility = View.VISIBLE
            backView.visibility = View.VISIBLE
        }

    }

    private val itemClickListener: ItemClickListener = object : ItemClickListener {
        override fun onClick(pos: Int) {
            // Hands the current titles and count to the answer screen through the singleton before
            // starting it. entity must already have been set by a successful load, or this
            // lateinit read throws.
            ListLiveDataManager.getInstance().mReceiver = 2
            ListLiveDataManager.getInstance().mListLiveData.value = WrongTopicNewsetEntity(entity.titleCount, data)
            // The builder receives the same target id, extra info and type that this list was
            // loaded with, plus the tapped item's titleId.
            AnswerSubmitBuilder(activity as Context, -445, -1)
                .setTargetId(targetId.toString())
                .setExtraInfo(extraInfo)
                .setType(type)
                .setFlag(true)
                .setTitleId(data[pos]?.titleId)
                .start()
        }
    }

    private fun onEntityLoaded(it: WrongTopicNewsetEntity?) {
        // A null entity means the request failed. On a later page only the footer switches to a
        // retryable error. On page 1 the full-screen error is shown and the code falls through to
        // the edit-mode step at the end.
        if (it == null) {
            if (pageNum > 1) {
                netError.visibility = View.GONE
                backView.visibility = View.GONE
                ListLoadingHelper.show(
                    activity,
                    newsetRv,
                    pageSize,
                    QbankWrongLoadingFooter.FooterState.NetWorkError,
                    mFooterClick
                )
                return
            } else {
                netError.visibility = View.VISIBLE
            }
        } else {
            // An empty page after page 1 marks the end of the list in the footer. An empty page 1
            // shows the no-data view instead.
            if (it.titles.size == 0) {
                if (pageNum > 1) {
                    notData.visibility = View.GONE
                    backView.visibility = View.GONE
                    ListLoadingHelper.show(activity, newsetRv, pageSize, QbankWrongLoadingFooter.FooterState.TheEnd, null)
                    return
                } else {
                    notData.visibility = View.VISIBLE
                }
            } else {
                // The cast requires the host activity to be QbankCollectSetActivity, and it throws
                // otherwise.
                if (pageNum == 1) {
                    (activity as QbankCollectSetActivity).exitEditMode()
                }
                newsetRv.visibility = View.VISIBLE
                notData.visibility = View.GONE
                netError.visibility = View.GONE
                backView.visibility = View.GONE
                // Appends rather than replaces. Page 1 is correct only because every reload path
                // clears data first, and initView starts with an empty list.
                data.addAll(it.titles)
                entity = it
                rvAdapter.notifyDataSetChanged()
                // Resets the footer to its normal state, which lets the scroll listener request
                // the next page again.
                ListLoadingHelper.setState(newsetRv, QbankWrongLoadingFooter.FooterState.Normal)
                return
            }
        }
        // Reached only when page 1 failed or came back empty, so the back view is shown and the
        // host activity enters edit mode.
        backView.visibility = View.VISIBLE
        (activity as QbankCollectSetActivity).enterEditMode()
    }
}
