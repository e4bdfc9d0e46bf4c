/*
 * Shows a paged list of wrong-set titles and keeps it in step with the activity's view model and
 * the shared ListLiveDataManager singleton. Each request goes through loadTopics, and its answer
 * comes back through wrongTopicLiveData into onTopicEntityChanged, which appends rows or sets the
 * footer and empty or error views. pageNum is shared state: the scroll listener raises it, delete
 * results reset it to 1, and lists pushed back through the manager replace it. createPresenter
 * must assign viewModel before initView calls loadTopics, or the lateinit read throws.
 */
package com.evdanix.qbank.ui.wrongset.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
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
import com.evdanix.qbank.ui.wrongset.view.QbankWrongLoadingFooter.FooterState
import com.evdanix.qbank.utils.ListLoadingHelper
import viewmodel.QbankWrongTopicSetViewModel
import listener.EndlessScrollListener
import listener.ItemClickListener

class QbankNewsetWrongListFragment : QbankBaseFragment() {

    /**
     * Left empty, so a call from the base class changes nothing here.
     */
    override fun hideMoreButton() {
    }

    private lateinit var viewModel: QbankWrongTopicSetViewModel

    lateinit var newsetRv: RecyclerView
    /**
     * The same list object is passed to WrongSetAdapter, so it is cleared or filled in place and
     * then rvAdapter is notified; assigning a new list would cut it off from the adapter.
     */
    lateinit var data: ArrayList<TitleEntity>
    lateinit var adapter: WrongSetAdapter
    lateinit var rvAdapter: PullRefreshAdapter
    lateinit var notData: View
    lateinit var netError: View
    lateinit var retry: TextView
    lateinit var backView: View
    var type = 0
    /**
     * Assigned together with every fill of data, so it is set whenever there are rows to click.
     */
    lateinit var entity: WrongTopicNewsetEntity
    val pageSize = 10
    /**
     * Starts at 1 and is copied into ListLiveDataManager before each request.
     */
    var pageNum = 1
    var topicId = QbankApi.getDefaultId()
    var extraInfo = HashMap<String, Any>()
    /**
     * Receives lists that are pushed through the shared live data, including the ones this
     * fragment posts itself.
     */
    private var mListObserver = androidx.lifecycle.Observer<WrongTopicNewsetEntity> {
        onListLiveDataChanged(it)
    }
    /**
     * Used as the footer's retry action after a network error.
     */
    var mFooterClick = View.OnClickListener {
        onFooterClick(it)
    }

    override fun getLayoutId(): Int = R.layout.nqbank_fragment_wrong_newset

    override fun getNoTitleLayoutId(): Int = R.layout.nqbank_fragment_not_title

    override fun initListener() {
        retry.setOnClickListener{
            onRetryClick(it)
        }
        newsetRv.addOnScrollListener(object : EndlessScrollListener(){
            override fun onLoadNextPage(view: View) {
                super.onLoadNextPage(view)
                // Stopping on Loading or TheEnd keeps a request already in flight from being
                // repeated and avoids asking for pages after the last one.
                val status = ListLoadingHelper.getFooterState(newsetRv);
                if (status === FooterState.Loading || status === FooterState.TheEnd) {
                    return;
                }
                if (NetworkUtils.isConnected()) {
                    // A request is sent only when at least one full page is shown. For example, 7
                    // rows after page 1 means the first page came back short, so no request is
                    // made.
                    if (data.size >= pageSize){
                        ListLoadingHelper.showFooter(activity, newsetRv, pageSize, FooterState.Loading,null);
                        // pageNum goes up before the request is sent, so onTopicEntityChanged
                        // reads the requested page number. For example, the second scroll load
                        // sees pageNum 2 and takes the later-page branch. After a network-error
                        // footer the failed page is already counted, so it is asked for again.
                        if (status !== FooterState.NetWorkError) {
                            pageNum++;
                        }
                        loadTopics();
                    }
                } else {
                    // The page that could not be requested is counted once, so the footer retry
                    // asks for it rather than the page already shown.
                    if (data.size >= pageSize && status !== FooterState.NetWorkError) {
                        pageNum++;
                    }
                    // Shown even when fewer than pageSize rows are loaded, with mFooterClick as
                    // the retry action.
                    ListLoadingHelper.showFooter(
                        activity,
                        newsetRv,
                        pageSize,
                        FooterState.NetWorkError,
                        mFooterClick
                    );

                }
            }
        })
    }

    override fun initView(rootView: View) {

        newsetRv = rootView.findViewById(R.id.qbank_wrong_newset_rv)
        newsetRv.layoutManager = LinearLayoutManager(activity)
        data = arrayListOf()
        // itemClickListener is declared further down, but property initializers run during
        // construction, so it is already set when initView runs.
        adapter = WrongSetAdapter(data,-447,itemClickListener)
        rvAdapter = PullRefreshAdapter(adapter)
        newsetRv.adapter = rvAdapter
        notData = rootView.findViewById(R.id.qbank_not_data_wrong_set)
        netError = rootView.findViewById(R.id.qbank_net_error_wrong_set)
        backView = rootView.findViewById(R.id.qbank_fragment_back_view)
        retry = rootView.findViewById(R.id.qbank_status_retry)
        // The first request uses pageNum 1, and onTopicEntityChanged treats that answer as the
        // first page.
        loadTopics()

    }

    override fun initData(savedInstanceState: Bundle?) {
        try {
            // Any failure here, including a bad cast of "info", is printed and the rest is
            // skipped. Values read before the failure are kept, and the others stay at their
            // defaults.
            val bundle = activity!!.intent.extras
            if (bundle != null){
                type = bundle.getInt("type",0)
                topicId = bundle.getLong("mId",QbankApi.getDefaultId())
                if (bundle.getSerializable("info") != null){
                    extraInfo = bundle.getSerializable("info") as HashMap<String, Any>
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ListLiveDataManager.getInstance().resetData()
        // Bound to this fragment's lifecycle, so the observer stops when the fragment is
        // destroyed.
        ListLiveDataManager.getInstance().getMListLiveData().observe(this,mListObserver)
    }

    override fun createPresenter(): BaseViewModel {
        // Scoped to the activity, so this fragment shares the view model instance with its host
        // activity.
        viewModel = ViewModelProviders.of(activity!!).get(QbankWrongTopicSetViewModel::class.java)
        viewModel.getWrongTopicLiveData().observe(this, wrongTopicObserver);
        viewModel.getClearLiveData().observe(this, clearObserver);
        viewModel.getRemoveLiveData().observe(this, removeObserver);
        viewModel.getDeleteLiveData().observe(this, deleteObserver);
        viewModel.getResetLiveData().observe(this, resetObserver);
        return viewModel
    }

    override fun onResume() {
        super.onResume()
        // When the shared manager reports a change, the list is rebuilt from page 1 rather than
        // appended to.
        if (ListLiveDataManager.getInstance().isChange()){
            data.clear()
            rvAdapter.notifyDataSetChanged()
            pageNum = 1
            ListLiveDataManager.getInstance().setMPageNum(pageNum)
            loadTopics()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var wrongTopicObserver = androidx.lifecycle.Observer<WrongTopicNewsetEntity> {
        onTopicEntityChanged(it)
    }
    private var clearObserver = androidx.lifecycle.Observer<String> {
        onDeleteResultClearAll(it)
    }
    private var removeObserver = androidx.lifecycle.Observer<String> {
        onDeleteResultReload(it)
    }
    private var deleteObserver = androidx.lifecycle.Observer<String> {
        onDeleteSuccessReload(it)
    }
    private var resetObserver = androidx.lifecycle.Observer<String> {
        onDeleteResultRefresh(it)
    }

    private var itemClickListener = object : ItemClickListener{
        override fun onClick(position: Int) {
            // Receiver 2 makes this fragment's own onListLiveDataChanged ignore the value posted
            // next, because it acts only on receiver 1.
            ListLiveDataManager.getInstance().setMReceiver(2)
            // Posts every row loaded so far, with the title count from the last entity, so the
            // screen opened next can work on the same list.
            val mentity = WrongTopicNewsetEntity(entity.getTitleCount(),data)
            ListLiveDataManager.getInstance().getMListLiveData().value = mentity
            if (data.isNotEmpty()){
                AnswerSubmitBuilder(activity!!,
                    -447,-1)
                    .setId(topicId!!.toString())
                    .setInfo(extraInfo)
                    .setType(type)
                    .setFromWrongSet(true)
                    .setTitleId(data[position]?.getTitleId())
                    .start()
            }
        }

    }


    /**
     * The answer arrives later through wrongTopicLiveData, and onTopicEntityChanged reads pageNum
     * to decide which branch applies.
     */
    fun loadTopics() {
        ListLiveDataManager.getInstance().setMPageNum(pageNum)
        viewModel.getWrongNewsetList(topicId!!, pageNum,pageSize,type, extraInfo)
    }

    /**
     * This is the full-page retry; the error overlay is hidden only when a connection exists.
     */
    private fun onRetryClick(it: View) {
        if (NetworkUtils.isConnected()) {
            netError.visibility = View.GONE
            backView.visibility = View.GONE
            loadTopics()
        } else {
            netError.visibility = View.VISIBLE
            backView.visibility = View.VISIBLE
        }
    }

    /**
     * Does not change pageNum, so it asks again for the page the scroll listener already counted.
     * When offline it does nothing and the error footer stays.
     */
    private fun onFooterClick(view: View) {
        if (NetworkUtils.isConnected()) {
            ListLoadingHelper.showFooter(activity, newsetRv, pageSize, FooterState.Loading,null);
            loadTopics()
        }
    }

    /**
     * Only an exact match with the compared string counts as success. On success the list is
     * emptied and the empty view is shown without a new request.
     */
    private fun onDeleteResultClearAll(result: String) {
        if (result == "删除成功"){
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
        }else{
            showToast("删除失败")
        }
    }

    /**
     * Rebuilds the list from page 1. data is cleared first because onTopicEntityChanged appends.
     */
    private fun onDeleteResultReload(result: String) {
        if (result == "删除成功"){
            data.clear()
            rvAdapter.notifyDataSetChanged()
            pageNum = 1
            loadTopics()
        }else{
            showToast("删除失败")
        }
    }

    /**
     * Same steps as onDeleteResultReload, driven by the reset live data.
     */
    private fun onDeleteResultRefresh(result: String) {
        if (result == "删除成功"){
            data.clear()
            rvAdapter.notifyDataSetChanged()
            pageNum = 1
            loadTopics()
        }else{
            showToast("删除失败")
        }
    }

    /**
     * A null entity is treated as a failed request, and an empty title list as no more rows. For
     * example, at pageNum 3 an empty list shows the TheEnd footer, while null shows the
     * NetWorkError footer and keeps pageNum at 3, so the footer retry asks for page 3 again. The
     * activity casts throw if the host is not QbankWrongTopicSetActivity.
     */
    private fun onTopicEntityChanged(it: WrongTopicNewsetEntity?) {
        if (it != null && it.getTitles().size != 0){
            if (pageNum == 1){
                (activity as QbankWrongTopicSetActivity).showMoreMenu()
            }
            newsetRv.visibility = View.VISIBLE
            notData.visibility = View.GONE
            netError.visibility = View.GONE
            backView.visibility = View.GONE
            // Appends, so page 1 shows only fresh rows if data was cleared before the request.
            data.addAll(it.getTitles())
            entity = it
            rvAdapter.notifyDataSetChanged()
            ListLoadingHelper.setFooterState(newsetRv, FooterState.Normal)
        }else {
            if (pageNum > 1){
                if (it == null){
                    netError.visibility = View.GONE
                    backView.visibility = View.GONE
                    ListLoadingHelper.showFooter(activity, newsetRv, pageSize, FooterState.NetWorkError, mFooterClick);
                }else{
                    notData.visibility = View.GONE
                    backView.visibility = View.GONE
                    ListLoadingHelper.showFooter(activity, newsetRv, pageSize, FooterState.TheEnd,null);
                }
            }else{
                // On the first page there are no rows to keep, so the full-page error or empty
                // view replaces the list.
                if (it == null){
                    netError.visibility = View.VISIBLE
                    backView.visibility = View.VISIBLE
                    (activity as QbankWrongTopicSetActivity).enterExportMode()
                }else{
                    notData.visibility = View.VISIBLE
                    backView.visibility = View.VISIBLE
                    (activity as QbankWrongTopicSetActivity).enterExportMode()
                }

            }
        }
    }

    /**
     * Same steps as onDeleteResultReload, driven by the delete live data.
     */
    private fun onDeleteSuccessReload(it: String) {
        if (it == "删除成功"){
            data.clear()
            rvAdapter.notifyDataSetChanged()
            pageNum = 1
            loadTopics()
        }else{
            showToast("删除失败")
        }
    }

    /**
     * Acts only when the manager's receiver is 1. It replaces the rows and takes the manager's
     * page number, so the next scroll load continues after the pages already held.
     */
    private fun onListLiveDataChanged(it: WrongTopicNewsetEntity) {
        if (1 == ListLiveDataManager.getInstance().getMReceiver()) {
            data.clear()
            data.addAll(it.getTitles())
            entity = it
            pageNum = ListLiveDataManager.getInstance().getMPageNum()
            rvAdapter.notifyDataSetChanged()
            // The target position equals the number of titles received.
            scrollToPosition(newsetRv, it.getTitles().size)
        }
    }


    // Scrolls to an off-screen position, or moves a visible one to the top
    private fun scrollToPosition(mRecyclerView: RecyclerView, position: Int) {
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1))
        if (position < firstItem || position > lastItem){
            mRecyclerView.smoothScrollToPosition(position)
        }else{
            // Example: with positions 4 to 9 on screen and position 6 as the target, movePosition
            // is 2. Scrolling by that child's top offset brings it to the top of the list.
            val movePosition = position - firstItem
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()){
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0,top)
            }
        }
    }

}
