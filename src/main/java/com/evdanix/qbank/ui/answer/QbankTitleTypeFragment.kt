/*
 * Shows a paper name, a question-type name and its rules text on a simple page. newInstance stores
 * the three strings in the arguments under fixed keys, initData reads them back under the same
 * keys, and initViews copies them into three TextViews. The text appears only if initData runs
 * before initViews.
 */
package com.evdanix.qbank.ui.answer

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment

class QbankTitleTypeFragment : QbankBaseFragment() {
    private var paperNameView: TextView? = null
    private var titleNameView: TextView? = null
    private var titleRulesView: TextView? = null
    private var paperName: String? = null
    private var typeName: String? = null
    private var tiJudge: String? = null

    /**
     * The keys here must match those read in initData. paperName may be null, and TextView shows a
     * null text as empty.
     */
    companion object {
        fun newInstance(
            paperName: String?,
            typeName: String,
            tiJudge: String
        ): QbankTitleTypeFragment {
            val fragment =
                QbankTitleTypeFragment()
            val args = Bundle()
            args.putString("paperName", paperName)
            args.putString("typeName", typeName)
            args.putString("tiJudge", tiJudge)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initListener() {

    }

    override fun initView(view: View) {
        paperNameView = view
            .findViewById(R.id.qbank_tv_paper_name)
        titleNameView = view
            .findViewById(R.id.qbank_tv_title_name)
        titleRulesView = view
            .findViewById(R.id.qbank_tv_title_rules)
    }

    override fun initViewModel(): BaseViewModel? {
        // Returns null because this page uses no view model.
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.nqbank_fragment_title_type
    }

    override fun initData(savedInstanceState: Bundle?) {
        paperName = arguments?.getString("paperName")
        typeName = arguments?.getString("typeName")
        tiJudge = arguments?.getString("tiJudge")
    }

    override fun initViews() {
        // Safe calls skip any view whose id was not found in initView.
        paperNameView?.text = paperName
        titleNameView?.text = typeName
        titleRulesView?.text = tiJudge
    }
}
