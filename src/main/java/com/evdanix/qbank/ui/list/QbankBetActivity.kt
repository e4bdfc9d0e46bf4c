/*
 * Shows a paged list of papers of type 5 with a region filter, pull-to-refresh, endless scrolling
 * and a dismissible banner. Loads go through HistoryBetViewModel.loadRecords, and results come
 * back through the LiveData observers registered in initViewModel. papersObserver then appends to
 * data and updates the adapter, which is wrapped in a PullRefreshAdapter. The shared fields
 * pageIndex, isLoadMore and selectedPosition decide whether a response replaces the list, appends
 * a page or merges into one row. initViewModel must run before initData and initListener, and
 * initView and initData before initListener, because they use lateinit fields set there.
 */
package com.evdanix.qbank.ui.list

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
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
import com.evdanix.qbank.api.QbankConfig
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.bean.home.HomeDescribeEntity
import com.evdanix.qbank.bean.list.PapersEntity
import com.evdanix.qbank.bean.list.TerrainEntity
import com.evdanix.qbank.ui.home.QBankHomeSelectSubjectActivity
import com.evdanix.qbank.ui.wrongset.view.QbankWrongLoadingFooter
import com.evdanix.qbank.utils.ListLoadingHelper
import com.evdanix.qbank_transfer.QbankInitCallback
import com.evdanix.qbank_transfer.init.QbankInitManager

import popup.TerrainPopup
import viewmodel.HistoryBetViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import m.ColorHelper
import html.HtmlTextUtils
import listener.EndlessScrollListener

import java.util.concurrent.TimeUnit

class QbankBetActivity:QbankBaseActivity() {
    /**
     * Holds every row loaded so far across pages. It is cleared whenever paging restarts: on
     * refresh, region change, reload and resume.
     */
    lateinit var data:ArrayList<PapersEntity.Papers>
    lateinit var historyAndBetAdapter: QbankHistoryAndBetAdapter
    lateinit var historyBetViewMode: HistoryBetViewModel
    lateinit var terrainPop: TerrainPopup
    /**
     * Cached in initData and used by loadPage and the saved-region keys. requestRecords and region
     * changes read QbankApi.userId() afresh instead.
     */
    var userId: Long = 0
    /**
     * Tells papersObserver that the response is a further page, so the whole accumulated list is
     * handed to the adapter.
     */
    var isLoadMore = false
    /**
     * One-based page number, raised before each scroll load and lowered again when a page comes
     * back empty.
     */
    var pageIndex = 1
    var pageSize = 10
    var terrainPopOpen = false
    /**
     * While this is 0 or more, a successful response is merged into that single row instead of
     * being added to data; every other load path resets it to -1 first.
     */
    var selectedPosition:Int = -1//选中的item位置
    private var defaultTerrainName:String?=null
    /**
     * Stays -1 when no region was saved for this user.
     */
    var terrainCode = 0
    lateinit var historyPullAdapter: PullRefreshAdapter
    lateinit var qbank_list_describe:ConstraintLayout
    lateinit var qbank_list_describe_close:ImageView
    lateinit var qbank_list_describe_title:TextView
    lateinit var qbank_list_describe_content:TextView

    var isVip:Boolean = false
    /**
     * 我的押题观察者
     */
    private val papersObserver = Observer<PapersEntity> {
        // A response with null papers is a failed load, an empty list means no more pages, and
        // anything else is data.
        if (it != null) {
            findViewById<RecyclerView>(R.id.qbank_rv_history_list).visibility = View.VISIBLE
            if (it?.papers == null) {//load网络失败
                ListLoadingHelper.apply { this.footer.showFooter(this@QbankBetActivity, findViewById<RecyclerView>(R.id.qbank_rv_history_list), pageSize, QbankWrongLoadingFooter.FooterState.NetWorkError, mFooterClick) }
                // The empty state replaces the list only on a first-page load with nothing yet
                // shown; a failed later page leaves the rows visible and keeps the retry footer.
                if(!isLoadMore&&data.size==0){
                    findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility=View.GONE
                    historyBetViewMode.showEmpty()
                }
            } else if (it?.papers!!.size == 0) {//没有更多数据
                ListLoadingHelper.apply { this.footer.showFooter(this@QbankBetActivity, findViewById<RecyclerView>(R.id.qbank_rv_history_list), pageSize, QbankWrongLoadingFooter.FooterState.TheEnd, null) }
                if(!isLoadMore&&data.size==0){
                    findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility=View.GONE
                    historyBetViewMode.showEmpty()
                }
                // Undoes the increment from the scroll listener, so that page can be requested
                // again; for example, an empty page 3 sets pageIndex back to 2.
                pageIndex--
            } else {
                // In merge mode the rows are not added, so data does not grow by the replacement
                // items.
                if(selectedPosition<0){
                    this.data.addAll(it.papers)
                }
                if (isLoadMore) {
                    // Load-more hands over the whole list, for example 20 rows after pages 1 and 2
                    // with pageSize 10.
                    historyAndBetAdapter.setNewData(this.data)
                }else if(selectedPosition>=0){
                    // The merged result replaces only the row at selectedPosition; a null result
                    // leaves the adapter as it is.
                    val papers = historyBetViewMode.mergeItem(selectedPosition,historyAndBetAdapter.data,it.papers)
                    if(papers!=null) historyAndBetAdapter.setData(selectedPosition,papers)
                }else{
                    // A first page replaces the adapter contents; the same items were already
                    // added to data above.
                    historyAndBetAdapter.setNewData(it.papers)
                }
                historyBetViewMode.showContent()
                // The list is attached through the wrapper, so the wrapper is notified after the
                // inner adapter changes.
                historyPullAdapter.notifyDataSetChanged()
                ListLoadingHelper.apply { this.footer.setFooterState(findViewById<RecyclerView>(R.id.qbank_rv_history_list), QbankWrongLoadingFooter.FooterState.Normal) }
            }
        }
    }
    private val terrainObserver = Observer< List<TerrainEntity>> {
        // The region picker appears only when there are at least two regions; with one or none it
        // stays hidden.
        if (it != null && it.size > 1) {
            findViewById<FrameLayout>(R.id.qbank_fl_history_terrain).visibility=View.VISIBLE
            // After 200 ms the scroll view is returned to the top once the picker row becomes
            // visible.
            findViewById<NestedScrollView>(R.id.qbank_sv_history).postDelayed(Runnable { findViewById<NestedScrollView>(R.id.qbank_sv_history).scrollTo(0,0) }, 200)
            terrainPop.setTerrains(it)
        } else {
            findViewById<FrameLayout>(R.id.qbank_fl_history_terrain).visibility=View.GONE
        }

    }
    /**
     * Hides the refreshable list while the view model reports loading and shows it again when
     * loading ends.
     */
    private val loadingObserver = Observer<Boolean> {
        if (it!=null){
            if (it){
                findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility=View.GONE
            }else{
                findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility=View.VISIBLE
            }
        }
    }
    /**
     * Does nothing if both the local flag and QbankConfig already report VIP. Otherwise it
     * registers a callback with the init manager, and once init reports true while QbankConfig
     * agrees, it stores the flag and recolors the title. Errors are ignored.
     */
    private fun checkVipState(){
        if(isVip&&QbankConfig.isVip()){
            return
        }
        QbankInitManager.instance.get().callbacks().register(object : QbankInitCallback<Boolean?> {
            override fun onSuccess(aBoolean: Boolean?) {
                onInitFinished(aBoolean!!)
            }

            override fun onError() {}
            private fun onInitFinished(isVip:Boolean) {
                if(isVip&&QbankConfig.isVip()){
                    this@QbankBetActivity.isVip =isVip
                    updateTitleColor()

                }
            }
        })
    }

    /**
     * Colors the subject text by VIP state and rebinds the whole list.
     */
    fun updateTitleColor(){
        findViewById<TextView>(R.id.qbank_tv_history_sub).setTextColor(ColorHelper.getColor(this@QbankBetActivity,if (QbankConfig.isVip()) R.color.qbank_c_9B7D3C else R.color.qbank_c_303133))
        historyPullAdapter.notifyDataSetChanged()
    }

    /**
     * Requests the current pageIndex as a non-refresh load and ends the pull-to-refresh animation
     * at once rather than when data arrives.
     */
    fun requestRecords(){
        historyBetViewMode.loadRecords(QbankApi.userId(), 5, terrainCode, pageSize, pageIndex, false)
        findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).finishRefresh()
    }

    /**
     * 加载分页数据
     * @param isRefresh 刷新列表
     */
    private fun loadPage(isRefresh: Boolean) {
        // Clearing this keeps the observer off the append path, so the response is treated as a
        // first page or a merge.
        isLoadMore = false
        historyBetViewMode.loadRecords(userId, 5, terrainCode, pageSize, pageIndex, isRefresh)
        historyBetViewMode.trackMode(5, "tikumode")
    }

    /**
     * Shows the banner only when the entity is present, its state is 200, and both title and
     * describe are non-empty; otherwise it is hidden. The describe text is rendered as HTML, and
     * the close icon, background and text colors follow the current VIP state.
     */
    fun showDescribe(entity: HomeDescribeEntity?){
        if(entity==null){
            qbank_list_describe.visibility=View.GONE
            return
        }
        if(200!=entity.state){
            qbank_list_describe.visibility=View.GONE
            return
        }
        if(!TextUtils.isEmpty(entity.title)){
            if(!TextUtils.isEmpty(entity.describe)){
                //展示
                qbank_list_describe.visibility=View.VISIBLE
                qbank_list_describe_title.text=entity.title
                qbank_list_describe_content.text=HtmlTextUtils.fromHtml(entity.describe,0)
                qbank_list_describe_close.setImageResource(if(QbankConfig.isVip()) R.drawable.qbank_list_describe_close_vip else R.drawable.qbank_list_describe_close_normal)
                qbank_list_describe.setBackgroundResource(if(QbankConfig.isVip()) R.drawable.qbank_special_list_describe_vip_bg else R.drawable.qbank_special_list_describe_normal_bg)
                qbank_list_describe_title.setTextColor(ColorHelper.getColor(this@QbankBetActivity,if(QbankConfig.isVip()) R.color.qbank_c_795A39 else R.color.qbank_c_0BC090))
                qbank_list_describe_content.setTextColor(ColorHelper.getColor(this@QbankBetActivity,if(QbankConfig.isVip()) R.color.qbank_c_B2B1A7 else R.color.qbank_c_A7ACB2))
            }else{
                qbank_list_describe.visibility=View.GONE
            }
        }else{
            qbank_list_describe.visibility=View.GONE
        }

    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.qbank_fl_history_back).setOnClickListener {
            this.finish()
        }
        // Each tap toggles terrainPopOpen, which drives the arrow image, and shows the dimmed
        // background behind the popup.
        findViewById<FrameLayout>(R.id.qbank_fl_history_terrain).setOnClickListener {
            terrainPop.show(findViewById(R.id.qbank_fl_history_terrain), findViewById<TextView>(R.id.qbank_tv_history_terrainname).text.toString())
            terrainPopOpen = !terrainPopOpen
            historyBetViewMode.updateArrow(findViewById<ImageView>(R.id.qbank_iv_history_arrow), terrainPopOpen)
            findViewById<View>(R.id.qbank_v_terrain_popbg).visibility = View.VISIBLE
        }
        terrainPop.setSureClick(object : TerrainPopup.TerrainSelectListener {
            // When offline, the list and saved region are left unchanged and a toast is shown.
            // With a region chosen, paging restarts from page 1 for its cityCode, and the name and
            // code are saved so that initData restores them next time. In every case the open flag
            // is toggled back.
            override fun onTerrainSelected(entity: TerrainEntity?) {

                    this@QbankBetActivity.findViewById<View>(R.id.qbank_v_terrain_popbg).visibility = View.GONE
                    if (NetworkUtils.isConnected()){
                        if (entity != null) {
                            this@QbankBetActivity.findViewById<TextView>(R.id.qbank_tv_history_terrainname).text = entity.cityName
                            pageIndex = 1
                            selectedPosition = -1
                            data.clear()
                            isLoadMore = false
                            historyPullAdapter.notifyDataSetChanged()
                            terrainCode=entity.cityCode
                            historyBetViewMode.loadRecords(QbankApi.userId(), 5, entity.cityCode, pageSize, pageIndex, true)
                            // Keys are prefixed with the cached userId; for example, user 42
                            // stores "42betterrain" and "42betterrainCode".
                            SPUtils.getInstance("qbank-setting").put("$userId" + "betterrain", entity.cityName)
                            SPUtils.getInstance("qbank-setting").put("$userId" + "betterrainCode", entity.cityCode)
                        }
                        this@QbankBetActivity.findViewById<ImageView>(R.id.qbank_iv_history_arrow).setImageResource(R.drawable.nqbank_terrain_pulldown_arrow)
                    }else{
                        Toast.makeText(baseContext,getString(R.string.qbank_nonetwork_toast),Toast.LENGTH_SHORT).show()
                    }
                    this@QbankBetActivity.terrainPopOpen = !terrainPopOpen
                    historyBetViewMode.updateArrow(findViewById<ImageView>(R.id.qbank_iv_history_arrow), terrainPopOpen)

            }
        })
        findViewById<RecyclerView>(R.id.qbank_rv_history_list).addOnScrollListener(object : EndlessScrollListener() {
            override fun onScrolledToEnd(view: View) {
                super.onScrolledToEnd(view)
                val state = ListLoadingHelper.footer.getFooterState(findViewById<RecyclerView>(R.id.qbank_rv_history_list))
                // Ignores the scroll while a page is still loading or after the end was reached.
                if (state === QbankWrongLoadingFooter.FooterState.Loading
                        || state === QbankWrongLoadingFooter.FooterState.TheEnd) return
                 if(NetworkUtils.isConnected()) {
                    // Pages on only when at least a full page is loaded; 7 rows with pageSize 10
                    // means the first page was short, so nothing more is requested.
                    if (data.size >= pageSize) {
                        ListLoadingHelper.footer.showFooter(this@QbankBetActivity, findViewById<RecyclerView>(R.id.qbank_rv_history_list), pageSize, QbankWrongLoadingFooter.FooterState.Loading, null)
                        selectedPosition=-1
                        pageIndex++
                        isLoadMore = true
                        requestRecords()
                    }
                }else{
                    ListLoadingHelper.footer.showFooter(this@QbankBetActivity, findViewById<RecyclerView>(R.id.qbank_rv_history_list), pageSize, QbankWrongLoadingFooter.FooterState.NetWorkError, mFooterClick)
                }
            }
        })
        // Pull-to-refresh restarts paging at page 1 with an empty list and also re-checks the VIP
        // state.
        findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).setOnRefreshListener {
                pageIndex = 1
                selectedPosition = -1
                data.clear()
                isLoadMore = false
                historyPullAdapter.notifyDataSetChanged()
            requestRecords()
            checkVipState()
            }
        // The adapter reports a selected row here; onResume later uses a non-negative value to
        // reload the list.
        historyAndBetAdapter.setPositionListener(object : QbankHistoryAndBetAdapter.PositionListener {
            override fun onSelect( position: Int) {
                Log.e("papersObserver","position:"+position)
                this@QbankBetActivity.selectedPosition = position
            }
        })
        // Opens subject selection with request code 0; a result code of 100 is handled in
        // onActivityResult.
        findViewById<TextView>(R.id.qbank_tv_history_sub).setOnClickListener {
            val intent = Intent(this@QbankBetActivity, QBankHomeSelectSubjectActivity::class.java)
            intent.putExtra("isBack2Home", false)
            startActivityForResult(intent, 0)
        }

    }
    /**
     * The footer retry repeats the request for the current pageIndex; pages after the first are
     * appended.
     */
    var mFooterClick = View.OnClickListener {
        // When offline the tap does nothing, so the error footer stays in place.
        if(NetworkUtils.isConnected()) {
            ListLoadingHelper.footer.showFooter(this@QbankBetActivity, findViewById<RecyclerView>(R.id.qbank_rv_history_list), pageSize, QbankWrongLoadingFooter.FooterState.Loading, null)
            isLoadMore = pageIndex > 1
            selectedPosition=-1
            requestRecords()
        }
    }
    /**
     * Binds the banner views and creates the region popup for type 5. Banner close taps are
     * throttled to one per second, and each accepted tap hides the banner and calls switchMode.
     */
    override fun initView(view: View?) {
        qbank_list_describe=view!!.findViewById(R.id.qbank_list_describe)
        qbank_list_describe_close=view!!.findViewById(R.id.qbank_list_describe_close)
        qbank_list_describe_title=view!!.findViewById(R.id.qbank_list_describe_title)
        qbank_list_describe_content=view!!.findViewById(R.id.qbank_list_describe_content)
        terrainPop = TerrainPopup(this, userId, 5)
        RxView.clicks(qbank_list_describe_close).throttleFirst(1000,TimeUnit.MILLISECONDS).subscribe {
            qbank_list_describe.visibility=View.GONE
            historyBetViewMode.switchMode(5,"tikumode")
        }

    }

    override fun stateLayoutId(): Int {
        return R.layout.nqbank_fragment_not_title
    }

    override fun layoutId(): Int {
        return R.layout.nqbank_activity_historyandbet
    }
    /**
     * The observers are bound to this activity's lifecycle, so they receive values only while the
     * activity is active.
     */
    override fun initViewModel(): BaseViewModel {
        historyBetViewMode = ViewModelProviders.of(this).get(HistoryBetViewModel::class.java)
        historyBetViewMode.papers().observe(this, papersObserver)
        historyBetViewMode.terrains().observe(this, terrainObserver)
        historyBetViewMode.loading().observe(this,loadingObserver)
        historyBetViewMode.describe().observe(this,
            androidx.lifecycle.Observer {
                showDescribe(it)
            })
        return historyBetViewMode
    }
    /**
     * Online, this restarts paging with a refresh load and reloads the first-load data; offline,
     * it shows the offline state instead.
     */
    override fun reload() {
        super.reload()
        if(NetworkUtils.isConnected()) {
            pageIndex = 1
            selectedPosition = -1
            data.clear()
            historyPullAdapter.notifyDataSetChanged()
            loadPage(true)
            historyBetViewMode.loadFirst(userId, 5)
            checkVipState()
        }else{
            historyBetViewMode.showOffline()
        }
    }
    /**
     * Restores the saved region name, falling back to the default string, and the region code,
     * falling back to -1. It builds a fresh list and adapter, wrapping the adapter for
     * pull-to-refresh, then starts the first-load and page-1 requests. Because it replaces data
     * and the adapter, callers must rebind anything that holds the old ones.
     */
    override fun initData(bundle: Bundle?) {
        data = ArrayList<PapersEntity.Papers>()
        userId = QbankApi.userId()
        defaultTerrainName =SPUtils.getInstance("qbank-setting").getString("$userId" + "betterrain", baseContext.getString(R.string.qbank_list_terrain_default))
        terrainCode=SPUtils.getInstance("qbank-setting").getInt("$userId" + "betterrainCode", -1)
        historyAndBetAdapter = QbankHistoryAndBetAdapter()
        historyPullAdapter=PullRefreshAdapter(historyAndBetAdapter)
        historyAndBetAdapter.setType(5)
        historyBetViewMode.loadFirst(userId, 5)
        loadPage(true)
    }

    /**
     * The region row stays hidden until terrainObserver receives at least two regions.
     */
    override fun initUi() {
        isVip=QbankConfig.isVip()
        findViewById<TextView>(R.id.qbank_tv_history_title).text = baseContext.getString(R.string.qbank_list_bet_title)
        findViewById<FrameLayout>(R.id.qbank_fl_history_terrain).visibility = View.GONE
        findViewById<TextView>(R.id.qbank_tv_history_terrainname).setText(defaultTerrainName)
        val layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.qbank_rv_history_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.qbank_rv_history_list).adapter = historyPullAdapter
        var skus = OnlineConfigAgent.getInstance()
                .getConfigParams(this, "simulatedTipsSkus")
        // The tips text is shown when the current subject id appears in the comma-separated online
        // value; for example, "12,34" matches subject 34.
        for (sku in skus.split(",")) {
            if(sku==QbankApi.subjectId().toString()){
                findViewById<TextView>(R.id.qbank_tv_history_tips).visibility=View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.qbank_tv_history_sub).visibility=View.VISIBLE
        findViewById<TextView>(R.id.qbank_tv_history_sub).setTextColor(ColorHelper.getColor(this@QbankBetActivity,if (QbankConfig.isVip()) R.color.qbank_c_9B7D3C else R.color.qbank_c_303133))
    }
    /**
     * After a new subject is chosen, initData builds a new adapter, so its position listener is
     * set again here before initUi reattaches the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(100==resultCode){
            initData(null)
            historyAndBetAdapter.setPositionListener(object : QbankHistoryAndBetAdapter.PositionListener {
                override fun onSelect( position: Int) {
                    this@QbankBetActivity.selectedPosition = position
                }
            })
            initUi()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        if(data != null){
            data.clear()
        }
    }

    /**
     * Re-checks VIP on every resume. If a row was selected and the device is online, the list is
     * made visible again and reloaded from page 1 with a cleared selection, so the response fills
     * the list anew.
     */
    override fun onResume() {
        super.onResume()
        checkVipState()
        if(NetworkUtils.isConnected()&&selectedPosition>=0){
            if(findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility==View.GONE) findViewById<SmartRefreshLayout>(R.id.qbank_srl_betandhistroy).visibility=View.VISIBLE
            pageIndex = 1
            selectedPosition = -1
            data.clear()
            isLoadMore = false
            historyPullAdapter.notifyDataSetChanged()
            loadPage(false)
        }
    }
}
