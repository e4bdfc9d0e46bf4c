/*
 * Shows an answer card for the paper in the activity-scoped view model and lets the user jump to a
 * question or submit. The card is built in initViews and rebuilt each time the fragment becomes
 * visible to the user, once the view model and views exist. Tapping an item asks the host
 * QbankAnswerActivity to show that title, and the submit button calls submitPaper.
 */
package com.evdanix.qbank.ui.answer

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.answer.PaperEntity
import com.evdanix.qbank.bean.answer.TitleEntity
import com.evdanix.qbank.ui.answer.viewmodel.AnswerViewModel2
import com.evdanix.qbank.ui.answer.viewmodel.QbankAnswerViewModel
import com.evdanix.qbank.view.answercard.QbankAnswerCardView
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class QbankTitleCardFragment : QbankBaseFragment() {
    /**
     * Obtained with ViewModelProviders.of(activity), so it is shared with the host activity.
     */
    lateinit var viewModel: AnswerViewModel2
    private var titleLayout: RelativeLayout? = null
    private var answerCard: QbankAnswerCardView? = null
    private var submitView: TextView? = null

    companion object {
        /**
         * Takes no arguments; the empty Bundle just makes arguments non-null.
         */
        fun newInstance(): QbankTitleCardFragment {
            val fragment =
                QbankTitleCardFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initListener() {
        // throttleFirst keeps only the first tap in any two-second window.
        RxView.clicks(submitView!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { onSubmitClicked(this, it) }
    }

    override fun initView(view: View) {
        titleLayout = view
            .findViewById(R.id.qbank_tika_rl_title)
        answerCard = view
            .findViewById(R.id.qbank_tika_acv_card)
        submitView = view
            .findViewById(R.id.qbank_tika_tv_submit)
    }

    override fun initViewModel(): BaseViewModel? {
        // activity!! throws if this runs while the fragment is detached.
        viewModel = ViewModelProviders.of(activity!!).get(
            QbankAnswerViewModel::class.java
        )
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.nqbank_fragment_title_card
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews() {
        titleLayout!!.visibility = View.GONE
        updateCard()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can arrive before the view exists, so the rebuild waits until the
        // view model and both views are set; the first build comes from initViews.
        if (isVisibleToUser && ::viewModel.isInitialized && answerCard != null && submitView != null) {
            updateCard()
        }
    }

    private fun onSubmitClicked(fragment: QbankTitleCardFragment, v: Any) {
        fragment.viewModel.submitPaper()
    }

    /**
     * 跟新布局
     */
    private fun updateCard() {
        // Status 100 switches the card to title type 1 and hides submit; any other status keeps
        // type 0. Nothing here makes submit visible again.
        var titleType = 0
        if (viewModel.paperStatus() == 100) {
            titleType = 1
            submitView!!.visibility = View.GONE
        }
        answerCard!!.setAnswerCardTitleType(titleType)
        val entity: PaperEntity? =
            viewModel.currentPaper()
        answerCard!!.setCardDataTitle(entity?.titleTypes)
        answerCard!!.setPaperStatus(viewModel.paperStatus())
        // Null entries are ignored. The cast throws ClassCastException if the host activity is not
        // a QbankAnswerActivity.
        answerCard!!.setOnItemClickListener(object : QbankAnswerCardView.CardItemClickListener {
            override fun onItemClick(
                view: View,
                position: Int,
                titleEntity: TitleEntity?
            ) {
                if (titleEntity != null) {
                    (activity as QbankAnswerActivity).showTitle(titleEntity.titleId)
                }
            }
        })
    }
}
