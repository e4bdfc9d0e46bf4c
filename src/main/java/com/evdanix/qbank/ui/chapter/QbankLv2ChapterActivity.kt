/*
 * Second-level chapter screen that reads chapterId from the intent and asks
 * QbankTestChapterViewModel for level-2 chapters of that id. chapterData feeds the first entry's
 * papers to a two-column grid. chapterList only installs an empty view when it is null. A
 * throttled back button closes the screen.
 */
package com.evdanix.qbank.ui.chapter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.qbank.R
import com.evdanix.qbank.adpater.chapter.QbankChapterTestLv2Adapter
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.bean.chapter.TestChapterEntity
import testchapter.QbankTestChapterViewModel
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 二级章节页面
 */
class QbankLv2ChapterActivity : QbankBaseActivity() {

    /**
     * Assigned in initViewModel; initListener and onResume need it set first.
     */
    lateinit var mViewModel:QbankTestChapterViewModel
    private var chapterId: Long = 0
    private var adapter: QbankChapterTestLv2Adapter? = null
    override fun getPlaceholderLayoutId(): Int {
        return R.layout.nqbank_fragment_not_title
    }
    private var backView: ImageView?=null
    private  var recyclerView: RecyclerView?=null

    /**
     * Overload for the Rx click stream; it ignores the click event and defers to the activity's
     * back handling.
     */
    private fun onBackPressed(it: Any) {
        onBackPressed()

    }

    /**
     * A null or empty list passes null to the adapter. Only the first entry's paperList reaches
     * the adapter.
     */
    private fun onChapterDataUpdated(list: ArrayList<TestChapterEntity>?) {
        adapter?.setNewData(list?.firstOrNull()?.paperList)
    }

    private fun onChapterListUpdated(list: ArrayList<TestChapterEntity>?) {
        // Only a null list sets the empty view; a non-null list, even an empty one, leaves the
        // adapter as it is.
        if (list==null){
            adapter?.setEmptyView(R.layout.nqbank_list_empty_view,recyclerView?.parent as ViewGroup)
        }
    }

    override fun initListener() {
        // Needs initView to have set backView, or the !! throws. throttleFirst passes only the
        // first click in each 2-second window.
        RxView.clicks(backView!!).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            onBackPressed(it)
        }


        mViewModel.chapterData.observe(this){
            onChapterDataUpdated(it)
        }
        mViewModel.chapterList.observe(this){
            onChapterListUpdated(it)
        }

    }

    override fun initView(view: View?) {
        backView=findViewById(R.id.bar_back)
        recyclerView=findViewById(R.id.qbank_rc_chapter_test_lev2)
    }

    override fun initViewModel(): BaseViewModel {
        mViewModel = ViewModelProviders.of(this).get(QbankTestChapterViewModel::class.java)
        return mViewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qbank_lv2_chapter
    }

    override fun initData(save: Bundle?) {
        // Is -1 when the intent has no chapterId, and that value is still sent to loadChapters.
        chapterId=intent.getLongExtra("chapterId",-1)
        adapter = QbankChapterTestLv2Adapter()



    }

    override fun onResume() {
        super.onResume()
        // Requests again on every resume, so returning to this screen refreshes the papers.
        mViewModel.loadChapters(QbankApi.UserConfig.token,chapterId,2)
    }

    override fun setupRecyclerView() {
        // The adapter created in initData is attached here, so initData must run first or a null
        // adapter is set.
        recyclerView?.layoutManager= GridLayoutManager(this, 2)
        recyclerView?.adapter=adapter
        mViewModel.loadChapters(QbankApi.UserConfig.token,chapterId,2)

    }


}
