/*
 * Shows one recite entry from the ReciteDataManager list, chosen by the index and page type passed
 * in its arguments. Type 1 only renders the entry text. Type 2 adds a button that submits the
 * remembered state directly. Type 3 adds a button that switches between a memorize view and a
 * check view, plus a remember button behind a confirm dialog. Remember requests go to
 * ReciteDetailPresenter and come back through onReciteStateChanged. Results are written onto the
 * shared entry (whetherRember, isBtnState), so a page the pager rebuilds shows them again in
 * initView.
 */
package com.evdanix.qbank.ui.recite

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.evdanix.qbank.R
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.recite.ReciteDetailVo
import com.evdanix.qbank.view.richtext.QbankRichTextView
import nb.ReciteDetailView
import ob.ConfirmDialog
import qb.ReciteDetailPresenter
import rb.ReciteDataManager
import java.util.HashMap

class QbankRecitePageDetailFragment : QbankBaseFragment(), ReciteDetailView, View.OnClickListener {
    private var presenter: ReciteDetailPresenter? = null
    private var titleIndex = 0
    private var reciteType = 0
    private var btnText: TextView? = null
    private var rememberBtn: TextView? = null
    private var describeText: TextView? = null
    /**
     * Same object as held in the shared list, so flags changed here are seen by any later page
     * built for that entry.
     */
    private var reciteDetail: ReciteDetailVo? = null
    /**
     * Both dialogs are created up front but only get their texts and listeners in initView, and
     * only when an entry exists.
     */
    private var rememberDialog: ConfirmDialog? = null
    private var cancelRememberDialog: ConfirmDialog? = null
    private var richTextView: QbankRichTextView? = null

    override fun initParams(savedInstanceState: Bundle?) {
        presenter = ReciteDetailPresenter(this)
        titleIndex = arguments!!.getInt("QBANK_TITLE_INDEX", 0)
        reciteType = arguments!!.getInt("QBANK_RECITE_PAGE_TYPE", 3)
        val recites: List<ReciteDetailVo>? = ReciteDataManager.getInstance().getRecites()
        // reciteDetail stays null when the list is null or empty or the index is out of range.
        // initView and the click handlers then skip it.
        if (!recites.isNullOrEmpty()) {
            reciteDetail = recites.getOrNull(titleIndex)
        }
        rememberDialog = ConfirmDialog(context)
        cancelRememberDialog = ConfirmDialog(context)
    }

    /**
     * Status 0 means not remembered and 1 means remembered. It restyles the button for types 2 and
     * 3 and records the flag on the entry. Any other status only shows a toast and keeps the flag.
     * reciteDetail is non-null here because submits start only from clicks or dialogs that require
     * an entry.
     */
    override fun onReciteStateChanged(status: Int) {
        when (status) {
            0 -> {
                if (reciteType == 2) {
                    btnText!!.setText(R.string.qbank_recite_rember)
                    btnText!!.setBackgroundResource(R.drawable.qbank_recite_btn)
                } else if (reciteType == 3) {
                    rememberBtn!!.setTextColor(resources.getColor(R.color.qbank_c_666666))
                    rememberBtn!!.setBackgroundResource(R.drawable.qbank_shape_recite_rember_btn_gray_bg)
                }
                reciteDetail!!.whetherRember = 0
            }

            1 -> {
                if (reciteType == 2) {
                    btnText!!.setText(R.string.qbank_recite_cancel_rember)
                    btnText!!.setBackgroundResource(R.drawable.qbank_recite_btn_gray)
                } else if (reciteType == 3) {
                    rememberBtn!!.setTextColor(resources.getColor(R.color.qbank_c_47c88a))
                    rememberBtn!!.setBackgroundResource(R.drawable.qbank_shape_recite_rember_btn_bg)
                }
                reciteDetail!!.whetherRember = 1
            }

            else -> showToast("异常状态")
        }
    }

    override fun onNoNetwork() {
        showToast(getString(R.string.qbank_nonetwork_toast))
    }

    // Sets up buttons and content according to the page type and the entry's state.
    override fun initView(view: View?) {
        richTextView = view!!.findViewById(R.id.tv_questions_stems)
        if (richTextView != null) richTextView!!.setup()
        btnText = view.findViewById(R.id.tv_recite_btn_text)
        rememberBtn = view.findViewById(R.id.tv_rember_btn)
        describeText = view.findViewById(R.id.rv_btn_describe)
        if (reciteDetail == null) return
        // The remember button's colours follow whetherRember for every type, even where a branch
        // below hides it.
        if (reciteDetail!!.whetherRember == 0) {
            rememberBtn?.setTextColor(resources.getColor(R.color.qbank_c_666666))
            rememberBtn?.setBackgroundResource(R.drawable.qbank_shape_recite_rember_btn_gray_bg)
        } else {
            rememberBtn?.setTextColor(resources.getColor(R.color.qbank_c_47c88a))
            rememberBtn?.setBackgroundResource(R.drawable.qbank_shape_recite_rember_btn_bg)
        }
        if (reciteType == 2) {
            rememberBtn?.setVisibility(View.GONE)
            describeText?.setVisibility(View.INVISIBLE)
            // Type 2 always draws the text with filInfo. The button offers the opposite of the
            // current state: whetherRember 1 shows the cancel label, anything else shows the
            // remember label.
            if (richTextView != null) richTextView!!.setRichText(reciteDetail!!.entryInfo, null, emptyList<String?>(), reciteDetail!!.filInfo, -100, true)
            if (1 == reciteDetail!!.whetherRember) {
                btnText?.setText(R.string.qbank_recite_cancel_rember)
                btnText?.setBackgroundResource(R.drawable.qbank_recite_btn_gray)
            } else {
                btnText?.setText(R.string.qbank_recite_rember)
                btnText?.setBackgroundResource(R.drawable.qbank_recite_btn)
            }
        } else if (reciteType == 1) {
            if (richTextView != null) richTextView!!.setRichText(reciteDetail!!.entryInfo, null, emptyList<String?>(), reciteDetail!!.filInfo, -100, true)
            btnText?.setVisibility(View.GONE)
            rememberBtn?.setVisibility(View.GONE)
            describeText?.setVisibility(View.GONE)
        } else if (reciteType == 3) {
            btnText?.setText(R.string.qbank_recite_memorization)
            btnText?.setBackgroundResource(R.drawable.qbank_recite_btn)
            // isBtnState true restores the check view, drawing the text without filInfo and
            // showing the remember button. False restores the memorize view with filInfo and the
            // remember button hidden.
            if (reciteDetail!!.isBtnState) {
                if (richTextView != null) richTextView!!.setRichText(reciteDetail!!.entryInfo, null, emptyList<String?>(), null, -100, false)
                showCheckState()
            } else {
                if (richTextView != null) richTextView!!.setRichText(reciteDetail!!.entryInfo, null, emptyList<String?>(), reciteDetail!!.filInfo, -100, true)
                showMemorizeState()
            }
        }
        // Both positive buttons call submitRememberState, which reads whetherRember at click time
        // to pick the request direction.
        rememberDialog!!.setMessage("是否确认记牢？")
        rememberDialog!!.setNegativeButton("否", null)
        rememberDialog!!.setPositiveButton("是") { dialog -> submitRememberState() }
        cancelRememberDialog!!.setMessage("是否取消记牢？")
        cancelRememberDialog!!.setNegativeButton("否", null)
        cancelRememberDialog!!.setPositiveButton("是") { dialog -> submitRememberState() }
    }

    override fun initListener() {
        btnText!!.setOnClickListener(this)
        rememberBtn!!.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.nqbank_fragment_recite_answer
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun loadData() {
    }

    override fun onClick(v: View?) {
        if (reciteDetail == null) return
        val id = v!!.id
        if (id == R.id.tv_recite_btn_text) {
            // Type 2 submits at once with no dialog, type 1 does nothing, and type 3 swaps between
            // the two views.
            if (reciteType == 2) submitRememberState() else if (reciteType == 1) {
            } else if (reciteType == 3) toggleContentState()
        } else if (id == R.id.tv_rember_btn) {
            // An entry already remembered asks through cancelRememberDialog; any other state shows
            // rememberDialog.
            if (1 == reciteDetail!!.whetherRember) {
                rememberDialog!!.setMessage("是否取消记牢？")
                cancelRememberDialog!!.show()
            } else {
                rememberDialog!!.setMessage("是否确认记牢？")
                rememberDialog!!.show()
            }
        }
    }

    override fun hideProgress() {
    }

    /**
     * In the memorize view the remember button is hidden, so a type 3 entry can only be marked
     * from the check view.
     */
    private fun showMemorizeState() {
        btnText!!.setText(R.string.qbank_recite_memorization)
        rememberBtn!!.visibility = View.GONE
        describeText!!.text = "点击按钮，开始默记"
    }

    private fun showCheckState() {
        btnText!!.setText(R.string.qbank_recite_check)
        rememberBtn!!.visibility = View.VISIBLE
        describeText!!.text = "点击按钮，查看答案"
    }

    /**
     * Requests the opposite of the current flag: whetherRember 1 sends type 0, and anything else
     * sends type 1. The flag itself changes only when onReciteStateChanged reports back.
     */
    private fun submitRememberState() {
        val params: HashMap<String, Any> = HashMap()
        params["lemmaId"] = reciteDetail!!.entryId
        params["aiPointId"] = reciteDetail!!.examPointId
        params["type"] = if ((1 == reciteDetail!!.whetherRember)) 0 else 1
        presenter!!.submit(this, params)
    }

    /**
     * isBtnState is flipped on the shared entry before the redraw, so the new view is kept even
     * when there is no rich text view to update.
     */
    private fun toggleContentState() {
        if (reciteDetail!!.isBtnState) {
            showMemorizeState()
            reciteDetail!!.isBtnState = false
            if (richTextView == null) return
            richTextView!!.setRichText(reciteDetail!!.entryInfo, null, emptyList<String?>(), reciteDetail!!.filInfo, -100, true)
        } else {
            showCheckState()
            reciteDetail!!.isBtnState = true
            if (richTextView == null) return
            richTextView!!.setRichText(reciteDetail!!.entryInfo, null, emptyList<String?>(), null, -100, false)
        }
    }
}
