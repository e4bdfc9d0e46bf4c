/*
 * Shows a paginated list of past exam papers for the current subject, filtered by a selectable
 * region, with pull-to-refresh, load-more at the end of the list and a dismissible description
 * panel. The activity sends requests through HistoryBetViewModel, and the answers come back
 * through four LiveData observers that update the list, the region picker, the loading state and
 * the description panel. The fields page, position, loading and data are shared between the
 * listeners and papersObserver, and together they decide whether a response replaces the list, is
 * appended to it or replaces a single item. initViewModel must run before initData, because
 * initData uses the lateinit view model straight away.
 */
package com.evdanix.qbank.ui.list

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.evdanix.onlineconfig.api.OnlineConfigAgent
import com.evdanix.qbank.R
import com.evdanix.qbank.adpater.list.QbankHistoryAndBetAdapter
import com.evdanix.qbank.adpater.wrongset.PullRefreshAdapter
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.bean.home.HomeDescribeEntity
import com.evdanix.qbank.bean.list.PapersEntity
import com.evdanix.qbank.bean.list.TerrainEntity
import com.evdanix.qbank.ui.wrongset.view.QbankWrongLoadingFooter
import com.evdanix.qbank.utils.ListLoadingHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import popup.TerrainPopup

import viewmodel.HistoryBetViewModel

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import com.jakewharton.rxbinding2.view.RxView

import html.HtmlTextUtils

import listener.EndlessScrollListener

/**
 * 历年真题试题列表Activity
 */
class QbankHistoryActivity : QbankBaseActivity(){

    lateinit var historyBetViewMode: HistoryBetViewModel

    lateinit var qbank_list_describe: ConstraintLayout
    lateinit var qbank_list_describe_close: ImageView
    lateinit var qbank_list_describe_title: TextView
    lateinit var qbank_list_describe_content: TextView

    /**
     * Region name restored from the "qbank-setting" preferences in initData and shown in the
     * picker label by setupViews.
     */
    private var terrainName: String? = null
    /**
     * Region sent with every paper request; 0 is used when no region has been saved.
     */
    var cityCode = 0
    /**
     * True while a load-more request or a footer retry is pending; papersObserver then shows the
     * whole accumulated list instead of only the new page.
     */
    var loading = false
    //城市列表弹窗
    lateinit var terrainPop: TerrainPopup
    //切换城市三角形旋转标志符
    var terrainShown = false
    lateinit var historyAndBetAdapter:QbankHistoryAndBetAdapter
    lateinit var historyPullAdapter:PullRefreshAdapter
    /**
     * All pages loaded so far; every reset path clears it before requesting page 1.
     */
    lateinit var data:ArrayList<PapersEntity.Papers>

    /**
     * Page number starting at 1; load-more adds one, and an empty response takes one away again.
     */
    var page = 1

    var pageSize = 10
    //试题列表项的索引
    var position = -1

    /**
     * Retry handler for the network-error footer. It requests the same page again, because a null
     * response does not change page.
     */
    var mFooterClick: View.OnClickListener = View.OnClickListener {
        if (NetworkUtils.isConnected()) {
            ListLoadingHelper.ListFooterController.setFooterViewState(this, findViewById(R.id.qbank_rv_history_list), pageSize, QbankWrongLoadingFooter.FooterState.Loading, null)
            loading = true
            position = -1
            reloadPapers()
        }
    }


    /**
     * 按当前城市和页码请求试题列表
     */
    private fun fetchPapers(refresh:Boolean) {
        loading = false
        historyBetViewMode.requestPapers(QbankApi.getSubjectCode(),3, cityCode, pageSize, page,refresh)
    }


    /**
     * Unlike fetchPapers, this leaves loading as it is and always passes refresh=false; it also
     * ends the pull-to-refresh animation.
     */
    fun reloadPapers() {
        historyBetViewMode.requestPapers(QbankApi.getSubjectCode(),3, cityCode, pageSize, page,false)
        findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).finishRefresh()
    }



    /**
     * 请求出来的数据展示在UI上
     */
    private val papersObserver = Observer<PapersEntity> {

        // A null list means the request failed and gets a retry footer; an empty list means there
        // are no more pages. In both cases the whole list area is hidden only when nothing has
        // been loaded yet and this is not a load-more.
        it?.let {
            findViewById<RecyclerView>(R.id.qbank_rv_history_list).visibility = View.VISIBLE
            val list = it.papers
            if(list == null){
                ListLoadingHelper.ListFooterController.setFooterViewState(this, findViewById(R.id.qbank_rv_history_list), pageSize, QbankWrongLoadingFooter.FooterState.NetWorkError, mFooterClick)
                //首次加载且没有数据时隐藏列表
                if (!loading && data.size == 0) {
                    findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility = View.GONE
                    historyBetViewMode.showEmpty()
                }
                Log.e("papersObserver", "pa null")
            }else{
                if(list.size == 0){
                    ListLoadingHelper.ListFooterController.setFooterViewState(this, findViewById(R.id.qbank_rv_history_list), pageSize, QbankWrongLoadingFooter.FooterState.TheEnd, null)
                    //首次加载且没有数据时隐藏列表
                    if (!loading && data.size == 0) {
                        findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility = View.GONE
                        historyBetViewMode.showEmpty()
                    }
                    // Undoes the page increment from load-more, so with pageSize 10 an empty page
                    // 3 leaves page at 2.
                    page--
                }else{
                    // New items are added to data unless a single item is being refreshed.
                    if(position<0){
                        data.addAll(list)
                    }
                    // Example: page 1 gives 10 items, so data holds 10; load-more gets page 2 with
                    // 10 more, data holds 20, and the adapter receives all 20. On a first load the
                    // adapter only gets this page, which then equals data.
                    if(loading){
                        //加载更多，请求到的数据加载到列表数据上
                        historyAndBetAdapter.setNewData(data)
                    }else{
                        // position was set by an item click, so only that item is replaced with
                        // the matching paper taken from the response.
                        if(position>=0){
                            //刷新list中某一项的试题数据
                            val d = historyBetViewMode.getUpdatedPaper(position,historyAndBetAdapter.data,list)
                            d?.let {
                                historyAndBetAdapter.setData(position,it)
                            }
                        }else{
                            historyAndBetAdapter.setNewData(list)
                        }
                    }
                    // The adapter is wrapped by historyPullAdapter, so the wrapper is the one
                    // notified.
                    historyPullAdapter.notifyDataSetChanged()
                    ListLoadingHelper.ListFooterController.updateFooterState(findViewById(R.id.qbank_rv_history_list), QbankWrongLoadingFooter.FooterState.Normal)
                }
            }
        }
    }

    private val terrainObserver = Observer<List<TerrainEntity>> {
        // The region picker only appears when there are at least two regions; with one region or
        // none there is nothing to choose from.
        if (it != null && it.size > 1) {
            findViewById<FrameLayout>(R.id.qbank_fl_history_terrain).visibility = View.VISIBLE
            terrainPop.setTerrainList(it)
        } else {
            findViewById<FrameLayout>(R.id.qbank_fl_history_terrain).visibility = View.GONE
        }
    }

    private val loadingObserver = Observer<Boolean> {

        it?.let {
            // While a request is loading, the whole list area is hidden.
            if (it) {
                findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility = View.GONE
            } else {
                findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility = View.VISIBLE
            }
        }
    }


    private val describeObserver = Observer<HomeDescribeEntity> {
        showDescribe(it)
    }

    fun showDescribe(it: HomeDescribeEntity?) {
        // The panel is shown only when state is 200 and both the title and the text are non-empty;
        // in every other case its visibility is left unchanged.
        if (it != null && 200 == it.state) {
            if (!it.title.isNullOrEmpty() && !it.describe.isNullOrEmpty()) {
                qbank_list_describe.visibility = View.VISIBLE
                qbank_list_describe_title.setText(it.title)
                qbank_list_describe_content.text  = HtmlTextUtils.fromHtml(it.describe,Html.FROM_HTML_MODE_LEGACY)
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.nqbank_fragment_not_title

    override fun initListener() {
        findViewById<FrameLayout>(R.id.qbank_fl_history_back).setOnClickListener {
            finish()
        }

        // Each tap flips terrainShown and turns the arrow to match; the dim background stays
        // visible until a region is confirmed.
        findViewById<FrameLayout>(R.id.qbank_fl_history_terrain).setOnClickListener {
            terrainPop.show(findViewById(R.id.qbank_fl_history_terrain), findViewById<TextView>(R.id.qbank_tv_history_terrainname).text.toString())
            terrainShown = !terrainShown
            historyBetViewMode.rotateArrow(findViewById(R.id.qbank_iv_history_arrow), terrainShown)
            findViewById<View>(R.id.qbank_v_terrain_popbg).visibility = View.VISIBLE
        }
        // If the device is offline or entity is null, the list and the saved region stay as they
        // are, but the arrow is still turned back.
        terrainPop.setSureClick( object : TerrainPopup.TerrainSelectListener{
            override fun onSureClick(entity: TerrainEntity?) {
                findViewById<View>(R.id.qbank_v_terrain_popbg).visibility = View.GONE
                if (NetworkUtils.isConnected()) {
                    if (entity != null) {
                        findViewById<TextView>(R.id.qbank_tv_history_terrainname).text = entity.cityName
                        page = 1
                        position = -1
                        data.clear()
                        historyPullAdapter.notifyDataSetChanged()
                        loading = false
                        cityCode = entity.cityCode
                        historyBetViewMode.requestPapers(QbankApi.getSubjectCode(),3, entity.cityCode, pageSize, page,true)
                        // The region is saved under keys made from the subject code, so initData
                        // restores it for this subject on the next launch.
                        SPUtils.getInstance("qbank-setting").put(QbankApi.getSubjectCode().toString()+"historyterrain",entity.cityName)
                        SPUtils.getInstance("qbank-setting").put(QbankApi.getSubjectCode().toString()+"historyterrainCode", entity.cityCode)
                    }
                } else {
                    Toast.makeText(baseContext, getString(R.string.qbank_nonetwork_toast), Toast.LENGTH_SHORT).show()
                }
                terrainShown = !terrainShown
                historyBetViewMode.rotateArrow(findViewById(R.id.qbank_iv_history_arrow), terrainShown)
            }
        })
        // Load-more stops while the footer shows Loading or TheEnd, so only one page request is
        // pending at a time and nothing is requested after the last page.
        findViewById<RecyclerView>(R.id.qbank_rv_history_list).addOnScrollListener(object : EndlessScrollListener() {
            override fun onScrolledToEnd(recyclerView: View) {
                super.onScrolledToEnd(recyclerView)
                val state = ListLoadingHelper.ListFooterController.getFooterViewState(findViewById(R.id.qbank_rv_history_list))
                if (state == QbankWrongLoadingFooter.FooterState.Loading || state == QbankWrongLoadingFooter.FooterState.TheEnd) {
                    return
                }

                if (NetworkUtils.isConnected()) {
                    // If the first page had fewer than pageSize items, for example 7 out of 10,
                    // there cannot be another page.
                    if (data.size < pageSize) {
                        return
                    }
                    ListLoadingHelper.ListFooterController.setFooterViewState(this@QbankHistoryActivity, findViewById(R.id.qbank_rv_history_list), pageSize, QbankWrongLoadingFooter.FooterState.Loading, null)
                    page += 1
                    position = -1
                    loading = true
                    reloadPapers()
                } else {
                    ListLoadingHelper.ListFooterController.setFooterViewState(this@QbankHistoryActivity, findViewById(R.id.qbank_rv_history_list), pageSize, QbankWrongLoadingFooter.FooterState.NetWorkError, mFooterClick)
                }
            }
        })
        // Pull-to-refresh starts again from page 1 as a first load.
        findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).setOnRefreshListener{
            page = 1
            position = -1
            data.clear()
            historyPullAdapter.notifyDataSetChanged()
            loading = false
            reloadPapers()
        }
        //recyclerview点击索引的更新
        historyAndBetAdapter.setOnPositionClickListener(object : QbankHistoryAndBetAdapter.OnPositionClickListener{
            override fun onItemClick(position: Int) {
                Log.e("papersObserver", "position:$position")
                this@QbankHistoryActivity.position = position
            }
        })
    }

    override fun initView(view: View?) {
        qbank_list_describe = view!!.findViewById(R.id.qbank_list_describe)
        qbank_list_describe_close = view.findViewById(R.id.qbank_list_describe_close)
        qbank_list_describe_title = view.findViewById(R.id.qbank_list_describe_title)
        qbank_list_describe_content = view.findViewById(R.id.qbank_list_describe_content)
        terrainPop = TerrainPopup(this, QbankApi.getSubjectCode(), 3)
        // throttleFirst ignores any further taps for 1000 ms after the first one, so closeDescribe
        // is called once per burst of taps.
        RxView.clicks(qbank_list_describe_close).throttleFirst(1000,TimeUnit.MILLISECONDS).subscribe {
            qbank_list_describe.visibility = View.GONE
            historyBetViewMode.closeDescribe(3, "tikumode")
        }

        historyBetViewMode.requestDescribe(3, "tikumode")
    }

    /**
     * All four observers are registered before the view model is returned, so responses to the
     * requests made in initData are delivered.
     */
    override fun initViewModel(): BaseViewModel = run {

        historyBetViewMode = ViewModelProviders.of(this).get(HistoryBetViewModel::class.java)
        historyBetViewMode.getPapersLiveData().observe(this, papersObserver)
        historyBetViewMode.getTerrainLiveData().observe(this, terrainObserver)
        historyBetViewMode.getLoadingLiveData().observe(this, loadingObserver)
        historyBetViewMode.getDescribeLiveData().observe(this, describeObserver)
        historyBetViewMode
    }

    override fun getLayoutId(): Int = R.layout.nqbank_activity_historyandbet

    override fun reloadData() {
        super.reloadData()
        // When offline, pagination is left as it is and the view model shows its no-network state
        // instead.
        if (NetworkUtils.isConnected()) {
            page = 1
            position = -1
            data.clear()
            historyPullAdapter.notifyDataSetChanged()
            fetchPapers(true)
            historyBetViewMode.requestTerrains(QbankApi.getSubjectCode(),3)
        } else {
            historyBetViewMode.showNoNetwork()
        }
    }

    /**
     * Creates data and the adapters before any request is sent, since papersObserver and the
     * listeners use them.
     */
    override fun initData(savedInstanceState: Bundle?) {
        data = ArrayList()
        terrainName = SPUtils.getInstance("qbank-setting").getString(QbankApi.getSubjectCode().toString()+"historyterrain",baseContext.getString(R.string.qbank_list_terrain_default))
        cityCode = SPUtils.getInstance("qbank-setting").getInt(QbankApi.getSubjectCode().toString()+"historyterrainCode",0)
        historyAndBetAdapter = QbankHistoryAndBetAdapter()
        historyPullAdapter = PullRefreshAdapter(historyAndBetAdapter)
        historyAndBetAdapter.setType(3)
        historyBetViewMode.requestTerrains(QbankApi.getSubjectCode(),3)
        fetchPapers(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (data != null) {
            data.clear()
        }
    }

    override fun onResume() {
        super.onResume()
        //点击过列表项后返回时重新加载列表
        if (NetworkUtils.isConnected() && position >= 0) {
            if (findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility == View.GONE) {
                findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility = View.VISIBLE
            }
            page = 1
            position = -1
            data.clear()
            loading = false
            historyPullAdapter.notifyDataSetChanged()
            fetchPapers(false)
        }
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.qbank_tv_history_title).text = baseContext.getString(R.string.qbank_list_zt_title)
        // Stays hidden until terrainObserver receives more than one region.
        findViewById<FrameLayout>(R.id.qbank_fl_history_terrain).visibility = View.GONE
        findViewById<TextView>(R.id.qbank_tv_history_terrainname).text = terrainName
        val layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.qbank_rv_history_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.qbank_rv_history_list).adapter = historyPullAdapter

        // The online config value is a comma-separated list of SKU codes; the tips text appears
        // when the current SKU code equals one of the entries.
        val tipsSkus: List<String> = OnlineConfigAgent.getInstance().getConfigParams(this, "simulatedTipsSkus").split(",")
        tipsSkus.forEach {
            if (it == QbankApi.getSkuCode().toString()) {
                findViewById<TextView>(R.id.qbank_tv_history_tips).visibility = View.VISIBLE
            }
        }
    }
}
