/*
 * Shared base for answer pages. initViewModel creates a per-fragment AnswerViewModel and fetches
 * the activity-scoped QbankAnswerViewModel, through which subclasses resolve their title and read
 * paper-wide values. initTitleEntity and every paper getter assert answerViewModel non-null, so
 * they must run after initViewModel.
 */
package com.evdanix.qbank.ui.answer

import androidx.lifecycle.ViewModelProviders

import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.answer.PaperEntity
import com.evdanix.qbank.bean.answer.TitleEntity
import com.evdanix.qbank.ui.answer.viewmodel.AnswerViewModel
import com.evdanix.qbank.ui.answer.viewmodel.AnswerViewModel2
import com.evdanix.qbank.ui.answer.viewmodel.QbankAnswerViewModel

abstract class QbankBaseAnswerFragment: QbankBaseFragment() {
    lateinit var viewModel: AnswerViewModel
    var answerViewModel: AnswerViewModel2? = null
        private set
    var titleEntity: TitleEntity? = null
        private set
    var childCount: Int = 0
        private set

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = ViewModelProviders.of(this).get(AnswerViewModel::class.java)
        // Scoping to the activity makes every answer fragment in one activity share this view
        // model instance.
        answerViewModel = ViewModelProviders.of(activity!!).get(QbankAnswerViewModel::class.java)
        return viewModel
    }


    /**
     * With typePage 1 this takes childTitles[position] of the outer title at fatherIndex and
     * records the child count. Example: fatherIndex 2 and position 1 give the second child of the
     * third title. Any other typePage reads the outer title at position.
     */
    fun initTitleEntity(position: Int, fatherIndex: Int = 0, typePage: Int = 0) {
        if (1 == typePage) {
            //代表是子题的页面
            titleEntity = answerViewModel!!.getTitle(fatherIndex).childTitles[position] as TitleEntity
            childCount = answerViewModel!!.getTitle(fatherIndex).childTitles.size
        } else {
            //代表是大题的页面,直接在第一层获取数据
            titleEntity = answerViewModel!!.getTitle(position)
        }
    }

    /**
     * Throws if the view model has no paper entity loaded.
     */
    val paperEntity: PaperEntity
        get() = answerViewModel!!.getPaperEntity()!!

    val paperType: Int
        get() = answerViewModel!!.getPaperType()

    val paperMode: Int
        get() = answerViewModel!!.getPaperMode()

    val answerStatus: Int
        get() = answerViewModel!!.getAnswerStatus()
}
