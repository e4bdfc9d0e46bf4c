/*
 * Shows the top-level chapter list and, after a chapter is picked, that chapter's papers. In
 * chapterList, each non-empty list builds a ChapterAdapter whose clicks request level 2 for the
 * clicked id. chapterData then pushes the first entry's paperList into that adapter. Every
 * chapterList emission also asks QbankDescribeCommonViewModel for describe text, which
 * showDescribe turns into a popup anchored on the first row.
 */
package com.evdanix.qbank.ui.chapter

import adapter.ChapterAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.qbank.R
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.chapter.TestChapterEntity
import com.evdanix.qbank.bean.home.HomeDescribeEntity
import com.evdanix.qbank.listener.QbankHomeNotDataListener
import com.evdanix.qbank.utils.DescribePopup
import describe.QbankDescribeCommonViewModel
import listener.ChapterClickListener
import testchapter.QbankTestChapterViewModel

/**
 * 章节
 */
class QbankTestChapterFragment : QbankBaseFragment() {
    /**
     * Lazy because requireContext needs an attached fragment; it is built on the first popup
     * shown.
     */
    private val describePopupHelper by lazy { DescribePopup(requireContext()) }


    /**
     * Also decides whether empty and error states are shown when no chapters arrive.
     */
    private var showTitle = true

    lateinit var qbankTestChapterViewModel:QbankTestChapterViewModel
    private lateinit var rv: RecyclerView
    private var homeNotDataListener: QbankHomeNotDataListener? = null
    private var vipState: Boolean = false
    /**
     * Set only when a non-empty chapter list arrives. If data comes first, chapterDataObserver's
     * try catches the access error.
     */
    lateinit var oneAdapter: ChapterAdapter
    lateinit var qbankDescribeCommonViewModel: QbankDescribeCommonViewModel
    override fun getEmptyLayoutId(): Int {
        return R.layout.nqbank_fragment_not_title
    }

    lateinit var qbank_gv_vip: ImageView


    lateinit var ll_chapter_layout: LinearLayout

    lateinit var chapterCl: ConstraintLayout


    override fun initListener() {
    }

    override fun initView(view: View) {
        ll_chapter_layout = view.findViewById(R.id.ll_chapter_layout)
        qbank_gv_vip = view.findViewById(R.id.qbank_gv_vip)
        // If reading throws, any value not yet read keeps its default of null or false.
        arguments?.let {
            try {
                homeNotDataListener = it.getParcelable("flistener")
                vipState = it.getBoolean("model_vip_state",false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Defaults to true when there are no arguments.
        showTitle=  arguments?.getBoolean("showTitle",true) ?: true
        if (showTitle){
            ll_chapter_layout.visibility=View.VISIBLE
        }
        else{
            ll_chapter_layout.visibility=View.GONE
        }
        if (vipState){
            qbank_gv_vip.visibility=View.VISIBLE
        }
        else{
            qbank_gv_vip.visibility=View.GONE
        }


        rv = view.findViewById(R.id.qbank_fragment_list_chapter_rv)
        chapterCl = view.findViewById(R.id.qbank_fragment_list_chapter_cl)
        rv.layoutManager = LinearLayoutManager(activity)

        stateLayout.setTopMargin(150f)
    }

    override fun initViewModel(): BaseViewModel {
        qbankTestChapterViewModel = ViewModelProviders.of(this).get(QbankTestChapterViewModel::class.java)
        qbankDescribeCommonViewModel = ViewModelProviders.of(this).get(QbankDescribeCommonViewModel::class.java)
        qbankTestChapterViewModel.chapterList.observe(this, chapterListObserver)
        qbankTestChapterViewModel.chapterData.observe(this, chapterDataObserver)
        // Level 1 with id 0 loads the top chapters; reloadData repeats this exact request.
        qbankTestChapterViewModel.loadChapters(QbankApi.UserConfig.token, 0, 1)
        qbankDescribeCommonViewModel.describeData.observe(this) {
            onDescribeChanged(it)
        }

        return qbankTestChapterViewModel
    }

    private fun onDescribeChanged(describe: HomeDescribeEntity?) {
        showDescribe(describe)
    }

    override fun getLayoutId(): Int = R.layout.nqbank_fragment_list_chapter


    override fun initAdapter() {
    }

    override fun reloadData() {
        super.reloadData()
        qbankTestChapterViewModel.loadChapters(QbankApi.UserConfig.token,0,1)
    }

    override fun initData(save: Bundle?) {


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Starts at 0 and changes only through updateChapterId, which item clicks call.
     */
    private var chapterId: Long = 0

    fun updateChapterId(id: Long) {
        chapterId = id
    }

    override fun onResume() {
        super.onResume()

        // Requests level 2 on every resume, for the last clicked chapter or for id 0 before any
        // click.
        qbankTestChapterViewModel.loadChapters(QbankApi.UserConfig.token,chapterId,2)
    }

    /**
     * Builds a separate fragment with the bundle as its arguments; the receiver fragment is not
     * used.
     */
    fun newInstance(bundle: Bundle): QbankTestChapterFragment {
        val fragment = QbankTestChapterFragment()

        fragment.setArguments(bundle)
        return fragment
    }

    private val chapterClickListener = object : ChapterClickListener {
        override fun onItemClick(id:Long,position: Int) {


            // Stores the id first so that a later onResume reloads the same chapter's papers.
            updateChapterId(id)
            qbankTestChapterViewModel.loadChapters(QbankApi.UserConfig.token,id,2)

        }
    }


    /**
     * 章节列表 - 观察者
     */
    private val chapterListObserver = Observer<ArrayList<TestChapterEntity>?> { chapterList ->
        chapterList?.let {
            // A non-empty list rebuilds the adapter each time, passing vipState and the click
            // listener.
            if (it.size != 0) {
                qbankTestChapterViewModel.showContent()
                chapterCl.visibility = View.VISIBLE
                oneAdapter = ChapterAdapter(it,
                    chapterClickListener, vipState,fragmentManager)
                rv.adapter = oneAdapter
            } else {
                homeNotDataListener?.onNoData()
                // The listener hears about empty data either way, but the empty state appears only
                // when the title row is hidden.
                if (!showTitle)   qbankTestChapterViewModel.showEmptyState()

                chapterCl.visibility = View.GONE
            }
        } ?: run {
            // A null list is handled like a failed load and shows the network error, under the
            // same title rule.
            homeNotDataListener?.onNoData()
            if (!showTitle)       qbankTestChapterViewModel.showNetworkError()
            chapterCl.visibility = View.GONE
        }

        // 加载描述信息
        qbankDescribeCommonViewModel.loadDescribe(2,"tikumodelevel")
    }

    /**
     * 章节详情 - 观察者
     */
    private val chapterDataObserver = Observer<ArrayList<TestChapterEntity>?> { chapterData ->
        try {

            // A null chapterData throws at !! and an empty list throws at [0]. The catch below
            // handles both, leaving the adapter unchanged.
            val dataList= chapterData!![0]?.paperList
            oneAdapter.updateData(dataList)
            oneAdapter.notifyDataSetChanged()


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDescribe(describe: HomeDescribeEntity?) {
        if (describe != null) {
            // A popup appears only when state is 200, the text is non-empty and row 0 has a
            // laid-out view holder. Otherwise nothing is shown and nothing retries.
            if (200 == describe.state) {
                if (describe.describe?.isNotEmpty() == true) {
                    val viewHolder = rv.findViewHolderForAdapterPosition(0) as? ChapterAdapter.ChapterViewHolder
                    if (viewHolder != null) {
                        describePopupHelper.show(viewHolder.anchorView, describe.describe) {
                            // Runs through the callback given to the popup and records the same
                            // type 2 and key that loadDescribe used.
                            qbankDescribeCommonViewModel.markDescribeShown(2,"tikumodelevel")
                        }
                    }
                }
            }
        }
    }


}
