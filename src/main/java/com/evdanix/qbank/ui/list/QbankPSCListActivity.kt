package com.evdanix.qbank.ui.list

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.ui.chapter.QbankTestChapterFragment
import com.evdanix.qbank.ui.points.QbankTestingPointsFragmentNew

/**
 * A practice module's list, opened from the home with the module ("code": 2 chapter practice,
 * 10 exam-point practice) and its name ("title"): the module's page (QbankTestChapterFragment or
 * QbankTestingPointsFragmentNew) under a title bar, the page showing its own empty and error
 * states. A module with no page here (8, special practice) shows the no-data state.
 */
class QbankPSCListActivity : QbankBaseActivity() {

    private val viewModel = BaseViewModel()

    override fun getLayoutId(): Int = R.layout.qbank_list_activity_psc

    override fun createViewModel(): BaseViewModel = viewModel

    override fun initView(view: View) {
        val code = intent.getIntExtra("code", 0)
        view.findViewById<TextView>(R.id.qbank_psc_title).text = intent.getStringExtra("title")
            ?: getString(if (code == 2) R.string.qbank_list_chapter_title else R.string.qbank_list_points_title)
        view.findViewById<View>(R.id.qbank_psc_back).setOnClickListener { finish() }
        val arguments = Bundle().apply { putBoolean("showTitle", false) }
        val page = when (code) {
            2 -> QbankTestChapterFragment().newInstance(arguments)
            10 -> QbankTestingPointsFragmentNew().newInstance(arguments)
            else -> null
        }
        if (page == null) {
            viewModel.showNoData()
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.qbank_psc_content, page).commit()
        }
    }
}
